/*
 * Holds one shop's detail: name, logo, location, telephone, grade, coupon and goods counts,
 * campaign text and detail, a collected flag and a list of popular entries. The only constructor
 * takes all eleven values, so every instance starts fully populated, and setters can then replace
 * single fields. Counts, grade and the collected flag are strings, so callers must parse them
 * before use.
 */
package com.pritalio.weizi.bean;

import java.util.List;

public class ShopDetailBean {
    private String campaign;
    private String campaigndetail;
    /**
     * couponNum and goodsNum are kept as text, so a null or non-numeric value reaches the caller
     * unchanged.
     */
    private String couponNum;
    private String goodsNum;
    private String grade;
    private String isCollect;
    private String location;
    private String logo;
    private String name;
    /**
     * Stored by reference: the constructor and setter keep the list passed in, so later edits to
     * that list show up here.
     */
    private List<String> popularList;
    private String telephone;
    /**
     * Prints fields in an order unlike both the declaration and the constructor, and shows
     * popularList through the list's own toString.
     */
    @Override
    public String toString() {
        return "ShopDetailBean{" +
                "campaign='" + campaign + '\'' +
                ", logo='" + logo + '\'' +
                ", location='" + location + '\'' +
                ", telephone='" + telephone + '\'' +
                ", name='" + name + '\'' +
                ", grade='" + grade + '\'' +
                ", couponNum='" + couponNum + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                ", isCollect='" + isCollect + '\'' +
                ", popularList=" + popularList +
                ", campaigndetail='" + campaigndetail + '\'' +
                '}';
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getCampaigndetail() {
        return campaigndetail;
    }

    public void setCampaigndetail(String campaigndetail) {
        this.campaigndetail = campaigndetail;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPopularList() {
        return popularList;
    }

    public void setPopularList(List<String> popularList) {
        this.popularList = popularList;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }


    /**
     * No empty constructor exists, so any code that creates this bean must supply all eleven
     * values. Ten of them are String and in alphabetical order, so swapped string arguments
     * compile without error.
     */
    public ShopDetailBean(String campaign, String campaigndetail, String couponNum, String goodsNum, String grade, String isCollect, String location, String logo, String name, List<String> popularList, String telephone) {
        this.campaign = campaign;
        this.campaigndetail = campaigndetail;
        this.couponNum = couponNum;
        this.goodsNum = goodsNum;
        this.grade = grade;
        this.isCollect = isCollect;
        this.location = location;
        this.logo = logo;
        this.name = name;
        this.popularList = popularList;
        this.telephone = telephone;
    }
}
