/*
 * Groups a user's profile with the figures shown alongside it: follower, following and post
 * counts, relation, credits, coupons, a black-list flag and a list of AlwayGoBean items. Every
 * figure is a String, so callers parse the numbers themselves and must handle null for any field
 * that was never set.
 */
package com.pritalio.weizi.bean;

import com.hyphenate.easeui.model.UserMessageBean;

import java.util.ArrayList;

public class UserMessageBeans {
    private UserMessageBean bean;
    private String followernum;
    private String followingnum;
    private String postnum;
    private String relation;
    private String credits;
    private String coupons;
    /**
     * Kept as text rather than a boolean, so the values it can hold are set by whatever code fills
     * it.
     */
    private String isblack;

    public String getIsblack() {
        return isblack;
    }

    public void setIsblack(String isblack) {
        this.isblack = isblack;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getCoupons() {
        return coupons;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public ArrayList<AlwayGoBean> getListAlwaysGo() {
        return listAlwaysGo;
    }

    public void setListAlwaysGo(ArrayList<AlwayGoBean> listAlwaysGo) {
        this.listAlwaysGo = listAlwaysGo;
    }

    /**
     * Java allows this field to be declared after its accessors. Like the others, it starts null
     * and holds whatever reference was passed to the setter.
     */
    private ArrayList<AlwayGoBean> listAlwaysGo;

    public UserMessageBean getBean() {
        return bean;
    }

    public void setBean(UserMessageBean bean) {
        this.bean = bean;
    }

    public String getFollowernum() {
        return followernum;
    }

    public void setFollowernum(String followernum) {
        this.followernum = followernum;
    }

    public String getFollowingnum() {
        return followingnum;
    }

    public void setFollowingnum(String followingnum) {
        this.followingnum = followingnum;
    }

    public String getPostnum() {
        return postnum;
    }

    public void setPostnum(String postnum) {
        this.postnum = postnum;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

}
