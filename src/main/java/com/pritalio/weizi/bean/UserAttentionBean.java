/*
 * Pairs follower and following counts, kept as strings, with a nested UserAttentionPageBean. No
 * constructor is declared, so all three start null until their setters are called, and getters
 * return the stored references.
 */
package com.pritalio.weizi.bean;

public class UserAttentionBean {

 private   String followernum;
 private   String followingnum;
    public UserAttentionPageBean getUserAttentionPageBean() {
        return userAttentionPageBean;
    }

    public void setUserAttentionPageBean(UserAttentionPageBean userAttentionPageBean) {
        this.userAttentionPageBean = userAttentionPageBean;
    }

    private   UserAttentionPageBean userAttentionPageBean;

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


}
