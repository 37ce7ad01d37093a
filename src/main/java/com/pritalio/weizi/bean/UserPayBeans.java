/*
 * Same shape for UserPayBean: a single list on an OeElement subclass, null until it is set.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class UserPayBeans extends OeElement{
    private ArrayList<UserPayBean> list;

    public ArrayList<UserPayBean> getList() {
        return list;
    }

    public void setList(ArrayList<UserPayBean> list) {
        this.list = list;
    }
}
