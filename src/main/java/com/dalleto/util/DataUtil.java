/*
 * Static helpers for Android screens. They check EditText input and show a Toast, turn server
 * strings into display text or numbers, and build a query-string view of request parameters. No
 * method keeps state. The numeric formatters share one pattern: null gives "", a parse failure
 * falls through to a fallback, and success returns the reformatted value. The fallback is the
 * input itself for formatString and the scaling methods, and "" for the range-checked ones.
 */
package com.dalleto.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

/*数据工具类*/
public class DataUtil {
	
	/**
	 * 检查编辑框数据是否为空
	 * @param edit 编辑框
	 * @param hintStr 字符串
	 * @param context
	 * @return 当edit为空时,返回true
	 */
	public static boolean viewIsNull(EditText edit,String hintStr,Context context){
		// Trimming makes input of only spaces count as empty. The Toast text is hintStr followed
		// by a fixed suffix, so hintStr should be the field's label.
		if(edit.getText().toString().trim().equals("")){
			Toast.makeText(context, hintStr+"不能为空！",Toast.LENGTH_SHORT).show();
			return true;
		}else{		
			return false;
		}
	}
	
	/**
	 * 为HTTP请求参数有序排列添加"?" "&"
	 * @param valuePairs
	 * @return
	 */
	public static String formatParams(List<NameValuePair> valuePairs){
		// Relies on each pair printing as name=value. So [a=1, b=2] becomes ?a=1&b=2, an empty
		// list gives just ?, and null gives "". Values are not URL-encoded, and a ", " inside a
		// value would also turn into &.
		String params = (valuePairs == null ? "" : valuePairs.toString()
				.replace("[", "?").replace(", ", "&").replace("]", "")); 
		return params;
	}
	
	public static String dealNull(String str){
		// Both null and the four-letter text "null" become ""; any other input is returned
		// unchanged.
		if(str==null){
			str="";
		}else if(str.equals("null")){
			str="";
		}
		return str;
	}
	
	/**
	 * 在字符串数组中查找某个字符串的角标
	 * @param array 字符串数组
	 * @param str 指定字符串
	 * @return 当该字符串数组内没有指定字符串，返回-1。
	 */
	public static int indexOf(String[] array,String str){
		// Linear search that returns the first match. A null element in array throws
		// NullPointerException, while a null str simply never matches.
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 当字符串开头为*号时候，改变颜色
	 * @param str
	 * @param textView
	 */
	public static void changeColor(String str,TextView textView){
		// Only the leading * is coloured red; the rest keeps the TextView's own colour. An empty
		// string fails startsWith and is set as plain text.
		if(str.startsWith("*")){
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		}else{
			textView.setText(str);
		}
	}
	
	/**
	 * 获取手机现在的时间
	 * @param format 时间格式
	 * @return
	 */ 
	public static String getPresentTime(String format){
		// Uses the device's default locale and time zone. An invalid pattern makes the
		// SimpleDateFormat constructor throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);       
		Date   curDate  =   new Date(System.currentTimeMillis());//获取当前时间       
		String   str   =   sdf.format(curDate);
		return str;
		
	}
	
	/* 格式化为年-月-日
	*/
	public static String formatTime(String time){
		String timeStr = "";
		if(time != null){
			// Dashed input is cut to its first 10 characters; other input takes its first 8 digits
			// and gets dashes added. Input shorter than those lengths throws
			// StringIndexOutOfBoundsException.
			if(time.contains("-")){
				timeStr = time.substring(0, 10);
			}else{
				timeStr = time.substring(0, 8);
				StringBuilder sb = new StringBuilder(timeStr);
				// Inserting at 6 before 4 keeps the second index valid. Inserting at 4 first would
				// shift the later boundary one place to the right.
				sb.insert(6, "-");
				sb.insert(4, "-");
				timeStr = sb.toString();
			}
		}
		
		return timeStr;
		
	}
	
	// 格式年月日到分
	public static String formatTimeMinute(String time){
		String timeStr = time;
		if(time != null){
			// Only dashed input is cut, to 16 characters. Other non-null input comes back
			// unchanged.
			if(time.contains("-")){
				timeStr = time.substring(0, 16);
			}
		}else{
			timeStr = "";
		}
		
		return timeStr;
		
	}
	
	
     // 进行时间和日的格式化
	public static String formatTime(int t){
		String date = "";
		// Zero-pads single digits: 7 gives "07", and 12 gives "12".
		if(t < 10){
			date = "0" + String.valueOf(t);
		}else{
			date = String.valueOf(t);
		}
		return date;
	}
	
	// 处理返回的字符串中如果是null取为""
	public static String removeNull(String str){
		if(str != null){
			if(str.equals("null")){
				str = "";
			}
		}else{
			str = "";
		}
		return str;
	}
	
	/*
	 * 该方法是用来将5.120000转化成 5.12
	 */
	public static String formatString(String str,String format){
		if(str != null){
			try {
				// With the pattern "0.00", "5.120000" parses to 5.12 and prints as "5.12". Text
				// that fails to parse falls through and is returned as given.
				Double db = Double.parseDouble(str);
				DecimalFormat de = new DecimalFormat (format);  
				String pr = de.format(db);
				return pr;
				
			} catch (NumberFormatException e) {
				
			}
		}else{
			return "";
		}
		return str;
		
	}
	
	/*
	 * 将数字转成百分比
	 */
	public static String percentString(String str){
		if(str != null){
			try {
				// Divides by 100 and prints with String.valueOf, so "512" gives "5.12" and "50"
				// gives "0.5". No % sign is added.
				Double db = Double.parseDouble(str);
				db = db / 100.0;
				str = String.valueOf(db.doubleValue());
				return str;
			} catch (NumberFormatException e) {
				
			}
		}else{
			return "";
		}
		return str;
		
	}
	
	/*
	 * 将数字转成指定的倍数
	 */
	public static String zoomString(String str,double n){
		if(str != null){
			try {
				Double db = Double.parseDouble(str);
				// Divides rather than multiplies: an n of 1000 turns "2500" into "2.5". An n of 0
				// gives "Infinity", or "NaN" for "0", instead of throwing.
				db = db / n;
				str = String.valueOf(db.doubleValue());
				return str;
			} catch (NumberFormatException e) {
				
			}
		}else{
			return "";
		}
		return str;
		
	}
	
	/*
	 * 该方法是用来将5.120000转化成 5.12并判定范围
	 */
	public static String formatTemperature(String str,String format){
		if(str != null){
			try {
				Double db = Double.parseDouble(str);
				// Accepts -50 to 100 inclusive. An out-of-range or unparsable value returns "",
				// not the raw input.
				if(!(db < -50) && !(db > 100)){
					DecimalFormat de = new DecimalFormat (format);  
					String pr = de.format(db);
					return pr;
				}
				
			} catch (NumberFormatException e) {
				
			}
		}else{
			return "";
		}
		return "";
		
	}
	/*
	 * 该方法是用来将5.120000转化成 5.12并判定范围
	 */
	public static String formatHumidity(String str,String format){
		if(str != null){
			try {
				Double db = Double.parseDouble(str);
				// Same as formatTemperature, but the accepted range is 0 to 100 inclusive.
				if(!(db < 0) && !(db > 100)){
					DecimalFormat de = new DecimalFormat (format);  
					String pr = de.format(db);
					return pr;
				}
				
			} catch (NumberFormatException e) {
				
			}
		}else{
			return "";
		}
		return "";
		
	}
	
	/* 将字符串转成double
	*/
	public static double stringToDouble(String str){
		double num = 0.0d;
		if(str != null){
			StringBuilder str_stringBuilder = new StringBuilder(str);
			// Walks backwards so that deleteCharAt never shifts a character not yet visited.
			// Everything except digits, '.' and '-' is stripped, so "12.5℃" yields 12.5.
			for(int i = str_stringBuilder.length()-1;i >= 0;i--){
				char c = str_stringBuilder.charAt(i);
				if(!Character.isDigit(c) && c != '.' && c != '-'){
					str_stringBuilder.deleteCharAt(i);
				}	
			}
			try {
				// Leftovers that still fail to parse, such as "" or "1-2", leave the result at
				// 0.0.
				num = Double.parseDouble(str_stringBuilder.toString());
			} catch (NumberFormatException e) {
				
			} 
		}
		return num;
		
	}
	
	/* 将字符串转成int
	*/
	public static int stringToInt(String str){
		int num = 0;
		if(str != null){
			StringBuilder str_stringBuilder = new StringBuilder(str);
			for(int i = str_stringBuilder.length()-1;i >= 0;i--){
				char c = str_stringBuilder.charAt(i);
				// '.' is stripped too, so "3.7" becomes "37" and returns 37. Empty leftovers or
				// values outside the int range return 0.
				if(!Character.isDigit(c) && c != '-'){
					str_stringBuilder.deleteCharAt(i);
				}
			}
			try {
				num = Integer.parseInt(str_stringBuilder.toString());
			} catch (NumberFormatException e) {
				
			} 
		}
		return num;
		
	}
	

	public static String  formatString(String str){
		if(str != null){
			StringBuilder str_stringBuilder = new StringBuilder(str);
			for(int i = str_stringBuilder.length()-1;i >= 0;i--){
				char c = str_stringBuilder.charAt(i);
				// Unlike stringToDouble, this also drops '-', so "-5.1 m" gives "5.1". The result
				// is never parsed.
				if(!Character.isDigit(c) && c != '.'){
					str_stringBuilder.deleteCharAt(i);
				}	
			}
			return str_stringBuilder.toString();
		}
		return "";
		
	}
	
	/**
	 * 消息是否为空
	 * @param str 字符串
	 * @param context
	 * @return 当str不为空,返回ture;
	 */
	public static boolean messageIsFull(String str,Context context){
		// Any non-empty string counts as full, including one made only of spaces.
		if(str!=null&&!str.equals("")){
			
			return true;
		}else{		
			return false;
		}
	}
}
