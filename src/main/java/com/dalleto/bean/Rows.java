/*
 * Flat record of mostly text fields plus a few int and double ones, with no setters or
 * constructor, so code outside the class can only read it through the getters. Some getters return
 * the raw field. Others reshape it on read: DataUtil helpers handle null cleanup, "0.##" number
 * formatting and time formatting, while the two grade getters and getCreateuser map codes or
 * placeholder text themselves.
 */
package com.dalleto.bean;

import com.dalleto.util.DataUtil;

public class Rows {

	private String provincename;
	private String provinceid;
	private String cityname;
	private String cityid;
	private String countyname;
	private String countyid;
	private String reason;// 拒绝原因
	
	private String effective;
	private String typecode;
	private String content;// 公告内容
	private String url;
	private String author;
	private String realname;
	private String telphone;
	private String lxdh;// 联系电话
	private String grainarea;
	private String address;
	private String username;
	private String userphone;
	private String createuser;
	private String password;
	private String subjecticon;
	private String subject;// 公告标题
	private String isup;// 是否启用 1 启用 0 禁用
	private String uptimestr;// 更新时间
	private String typename;// 分类名称
	private String version;
	private String versioninfo;
	private String grade;// 小麦等级
	private String appointmentid;// 预约ID
	private String count;
	private String grainname;// 粮食种子名称 小麦名称
	private String appselltimestr;// 预约出售时间
	private String appprice;// 期望价格
	private String appweight;// 预约重量
	private String appsize;// 预约的样式
	private String appgrade;// 预约的等级
	private String appstatus;// 预约的状态
	private String comptypename;// 企业类型名称
	private String zliang;// 总量
	private String zjia;
	/**
	 * A primitive int, so it reads 0 until something assigns it; the int and double fields below
	 * work the same way and never come back null.
	 */
	private int comptypeid;// 企业分类id
	private String quantity;// 种田面积
	private int isghkd;
	private String xxdz;// 详细地址
	private String djia;
	private double ygzcr;
	private double cfzcr;
	private String shjcr;
	private String sjcr;
	private String yxcr;
	private String zdmj;
	private String kdbm;
	private String kdqmpath;//签名地址
	private String apptype;
	private String zyprice;
	private double qywd;// 纬度
	private double qyjd;// 经度
	private String companyid;
	private String companyname;
	private String qyzzjgdm;// 企业组织机构代码
	private String compnaturename;// 企业经济成分
	private String lsgx;
	private String jyywlxbh;// 经营业务许可类型编号
	private String kdmc;
	private String klv;
	private String kliang;
	private String jszl;
	private String graindepotid;// 收粮库点ID
	private String newscatestr;// 公告分类名称
	private String newscate;// 公告分类名字

	public String getApptype() {
		return apptype;
	}
	public String getVersion() {
		return version;
	}
	public String getVersioninfo() {
		return versioninfo;
	}
	public String getAppsize() {
		return appsize;
	}

	public String getUrl() {
		return url;
	}

	public String getPassword() {
		return password;
	}

	public String getRealname() {
		return realname;
	}

	public String getTelphone() {
		return telphone;
	}

	/**
	 * Returns the DataUtil.formatString result for pattern "0.##", not the stored text.
	 * getAppprice, getAppweight, getZdmj, getSjcr, getShjcr, getYxcr and getQuantity use the same
	 * pattern, so changing how one numeric value is shown means editing each of those getters
	 * separately.
	 */
	public String getGrainarea() {
		return DataUtil.formatString(grainarea, "0.##");
	}

	public String getAddress() {
		return address;
	}

	public String getProvincename() {
		// The region and reason getters pass through DataUtil.dealNull, while getUsername and
		// getUserphone use DataUtil.removeNull; these are separate helpers, so swapping one for
		// the other can change what callers get.
		return DataUtil.dealNull(provincename);
	}

	public String getProvinceid() {
		return DataUtil.dealNull(provinceid);
	}

	public String getCityname() {
		return DataUtil.dealNull(cityname);
	}

	public String getCityid() {
		return DataUtil.dealNull(cityid);
	}

	public String getCountyname() {
		return DataUtil.dealNull(countyname);
	}

	public String getCountyid() {
		return DataUtil.dealNull(countyid);
	}

	public String getReason() {
		return DataUtil.dealNull(reason);
	}

	public String getAppointmentid() {
		return DataUtil.dealNull(appointmentid);
	}
	public String getNewscatestr() {
		return newscatestr;
	}
	public String getNewscate() {
		return newscate;
	}
	/**
	 * 品种的等级
	 */
	public String getGrade() {
		// Maps codes "1" to "5" to 一等 through 五等, any other non-null code to 等外 and null to empty
		// text, so both "6" and "9" give 等外. getAppgrade differs: there only "6" gives 等外, and "9"
		// gives empty text.
		return grade != null ? (grade.equals("1") ? "一等" : (grade.equals("2")
				? "二等" : (grade.equals("3") ? "三等" : (grade.equals("4") ? "四等"
						: (grade.equals("5") ? "五等" : "等外")))))
				: "";
	}

	public String getZliang() {
		return zliang;
	}

	public String getKdqmpath() {
		return kdqmpath;
	}

	public String getEffective() {
		return DataUtil.dealNull(effective);
	}

	public String getZyprice() {
		return DataUtil.dealNull(zyprice);
	}

	public String getTypecode() {
		return typecode;
	}

	public String getUsername() {
		return DataUtil.removeNull(username);
	}

	public String getUserphone() {
		return DataUtil.removeNull(userphone);
	}

	public String getCreateuser() {
		// Handles nulls here rather than through DataUtil: a null field and the literal text
		// "null" both come back as empty text, and any other value is returned unchanged.
		return createuser!=null?(!createuser.equals("null")?createuser:""):"";
	}

	public String getLxdh() {
		return DataUtil.dealNull(lxdh);
	}

	public String getSubjecticon() {
		return subjecticon;
	}

	public String getSubject() {
		return subject;
	}

	public String getIsup() {
		// Returns the raw flag string unchanged, possibly null, so callers compare against the
		// text codes themselves.
		return isup;
	}

	public String getUptimestr() {
		// Shown through DataUtil.formatTime, while getAppselltimestr uses the separate helper
		// formatTimeMinute; the two timestamps do not share one formatter.
		return DataUtil.formatTime(uptimestr);
	}

	public String getTypename() {
		return typename;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getAppselltimestr() {
		return DataUtil.formatTimeMinute(appselltimestr);
	}

	public String getAppprice() {
		return DataUtil.formatString(appprice, "0.##");
	}

	public String getAppweight() {
		return DataUtil.formatString(appweight, "0.##");
	}

	public String getAppgrade() {
		// Each check needs an exact text match, so codes outside "1" to "6", padded codes such as
		// " 1", and null all fall through to the empty result at the end.
		if (appgrade != null) {
			if (appgrade.equals("1")) {
				return "一等";
			}
			if (appgrade.equals("2")) {
				return "二等";
			}
			if (appgrade.equals("3")) {
				return "三等";
			}
			if (appgrade.equals("4")) {
				return "四等";
			}
			if (appgrade.equals("5")) {
				return "五等";
			}
			if (appgrade.equals("6")) {
				return "等外";
			}
		}
		return "";
	}

	public String getAppstatus() {
		return DataUtil.dealNull(appstatus);
	}

	public String getGrainname() {
		return grainname;
	}

	public String getDjia() {
		return djia;
	}
	public String getJszl() {
		return jszl;
	}

	public String getKlv() {
		return klv;
	}

	public String getKliang() {
		return kliang;
	}

	public String getZjia() {
		return zjia;
	}

	public String getGraindepotid() {
		return graindepotid;
	}

	public String getComptypename() {
		return comptypename;
	}

	public String getCount() {
		return count;
	}

	public String getZdmj() {
		return DataUtil.formatString(zdmj, "0.##");
	}

	public String getSjcr() {
		return DataUtil.formatString(sjcr, "0.##");
	}

	public String getShjcr() {
		return DataUtil.formatString(shjcr, "0.##");
	}

	public String getYxcr() {
		return DataUtil.formatString(yxcr, "0.##");
	}

	public String getQuantity() {
		return DataUtil.formatString(quantity, "0.##");
	}

	public String getCompanyid() {
		return companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	/**
	 * Returns the raw coordinate with no formatting; per the field comments qyjd holds longitude
	 * and qywd latitude, so callers must not swap the two getters.
	 */
	public double getQyjd() {
		return qyjd;
	}

	public double getQywd() {
		return qywd;
	}

	public int getComptypeid() {
		return comptypeid;
	}

	public int getIsghkd() {
		return isghkd;
	}

	public String getQyzzjgdm() {
		return qyzzjgdm;
	}

	public String getCompnaturename() {
		return compnaturename;
	}

	public String getJyywlxbh() {
		return jyywlxbh;
	}

	public String getLsgx() {
		return lsgx;
	}

	public double getCfzcr() {
		return cfzcr;
	}

	public double getYgzcr() {
		return ygzcr;
	}

	public String getKdbm() {
		return kdbm;
	}

	public String getXxdz() {
		return xxdz;
	}

	public String getKdmc() {
		return kdmc;
	}
	
}
