package com.dalleto.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 类说明：新闻内容的html处理，图片宽度适应屏幕
 */
public class HtmlFormat {

	public static String getNewContent(String htmltext) {
		Document doc = Jsoup.parse(htmltext);
		for (Element img : doc.getElementsByTag("img")) {
			img.attr("width", "100%").attr("height", "auto");
		}
		return doc.toString();
	}
}
