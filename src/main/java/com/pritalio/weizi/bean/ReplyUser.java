/*
 * Holds one user's profile for a reply: identity, nickname, contact values, avatar, personal
 * details and account data such as channels, authentication flags and login time. Coded details
 * like area, blood, emotional, constellation, country, province, city, sex and sexual orientation
 * are ints, while texts and times are strings. No constructor is declared, so the default one
 * leaves ints at 0 and strings null until setters run. The class has no toString.
 */
package com.pritalio.weizi.bean;

public class ReplyUser{

		private  String   birthday;

		/**
		 * Each of these int codes starts at 0, so a profile where the value was never set cannot
		 * be told apart from one explicitly set to 0.
		 */
		private  int   area;
		private  int 	 blood;
		private  int emotional;//情感
		private  int  constellation;//星座
		private  int  country;//国家
		private  int 	 province;//省
		private  int   city;//城市
	   /**
	    * sex is an int here, while PostsBean and PostsDatailBean keep sex as a string, so values
	    * moved between them need conversion.
	    */
	   private  int sex;
		private  String  introduction;

		private  String  brief;
		/**
		 * createtime, birthday and lastlogintime are raw strings, with no date parsing or format
		 * checks.
		 */
		private  String   createtime;
		private  String   cid;

		private  String   hid;
		private  String   qq;
		private  String   homepage;
		private  String   id;
		private  String   nickname;
		private  int  sexualorientation;
		private  String mobile;
  private  String hxpwd;
	/**
	 * Channel values and authentication flags are ints that default to 0.
	 */
	private  int createchannel;
	private  int  lastloginchannel;
    /**
     * isauth and authtype are ints here but strings in PostsBean.
     */
    private  int isauth;
	private  int authtype;
	  private  String email;
	  private  String lastlogintime;

	public int getCreatechannel() {
		return createchannel;
	}

	public void setCreatechannel(int createchannel) {
		this.createchannel = createchannel;
	}

	public int getLastloginchannel() {
		return lastloginchannel;
	}

	public void setLastloginchannel(int lastloginchannel) {
		this.lastloginchannel = lastloginchannel;
	}

	public int getIsauth() {
		return isauth;
	}

	public void setIsauth(int isauth) {
		this.isauth = isauth;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHxpwd() {
		return hxpwd;
	}

	public void setHxpwd(String hxpwd) {
		this.hxpwd = hxpwd;
	}

	/**
	 * realname and headimg are declared after methods that use realname; Java does not care about
	 * field order, so this changes no behaviour.
	 */
	private  String realname;
	  private  String headimg;

	/**
	 * Accessors come in setter-then-getter pairs and do nothing beyond storing or returning the
	 * field.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq() {
		return qq;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setSexualorientation(int sexualorientation) {
		this.sexualorientation = sexualorientation;
	}

	public int getSexualorientation() {
		return sexualorientation;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public void setBlood(int blood) {
		this.blood = blood;
	}

	public int getBlood() {
		return blood;
	}

	public void setEmotional(int emotional) {
		this.emotional = emotional;
	}

	public int getEmotional() {
		return emotional;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public int getCountry() {
		return country;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getProvince() {
		return province;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getCity() {
		return city;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getArea() {
		return area;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getBrief() {
		return brief;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return cid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getHid() {
		return hid;
	}

}
