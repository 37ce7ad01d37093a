/*
 * Extends OeElement with a list of ExploreFragmentStoreBean; the getter hands back the same list
 * object that was set, or null before that.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class ExploreFragmentStoreBeans  extends OeElement{
    private ArrayList<ExploreFragmentStoreBean> list;

    public ArrayList<ExploreFragmentStoreBean> getList() {
        return list;
    }

    public void setList(ArrayList<ExploreFragmentStoreBean> list) {
        this.list = list;
    }

}
