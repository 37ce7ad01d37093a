/*
 * Carries a list of UserMoodBean on an OeElement subclass; the list is null until setList is
 * called.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class UserMoodBeans extends OeElement {
    private ArrayList<UserMoodBean> list;

    public ArrayList<UserMoodBean> getList() {
        return list;
    }

    public void setList(ArrayList<UserMoodBean> list) {
        this.list = list;
    }
}
