/*
 * Holds one page of follow entries as a list on an OeElement subclass; the list stays null until
 * setContentList is called.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class UserAttentionPageBean extends OeElement {
    private ArrayList<UserAttentionContentBean> contentList;

    public ArrayList<UserAttentionContentBean> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<UserAttentionContentBean> contentList) {
        this.contentList = contentList;
    }
}
