/*
 * Extends OeElement with a list of UserMessageBean from the easeui model, set and returned by
 * reference and null until set.
 */
package com.pritalio.weizi.bean;

import com.hyphenate.easeui.model.UserMessageBean;

import java.util.ArrayList;

public class MoreNearByFriendBeans extends OeElement{
    private ArrayList<UserMessageBean> list;

    public ArrayList<UserMessageBean> getList() {
        return list;
    }

    public void setList(ArrayList<UserMessageBean> list) {
        this.list = list;
    }
}
