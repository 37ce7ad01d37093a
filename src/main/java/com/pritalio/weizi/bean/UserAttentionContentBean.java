/*
 * One entry in a follow list: a relation and a creation time, both kept as strings, plus the
 * profile of the user involved.
 */
package com.pritalio.weizi.bean;

import com.hyphenate.easeui.model.UserMessageBean;

public class UserAttentionContentBean {
    private String relation;
    private String createtime;
    /**
     * The setter stores the profile reference it is given, and the getter returns that same
     * object.
     */
    private UserMessageBean userMessageBean;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public UserMessageBean getUserMessageBean() {
        return userMessageBean;
    }

    public void setUserMessageBean(UserMessageBean userMessageBean) {
        this.userMessageBean = userMessageBean;
    }
}
