/*
 * Extends OeElement with a list of community entries, added to whatever that base type carries.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class ExploreFragmentCommunityBeans  extends OeElement{
    /**
     * Null until set, so check before iterating.
     */
    private ArrayList<ExploreFragmentCommunityBean> communityBeanArrayList;

    public ArrayList<ExploreFragmentCommunityBean> getCommunityBeanArrayList() {
        return communityBeanArrayList;
    }

    public void setCommunityBeanArrayList(ArrayList<ExploreFragmentCommunityBean> communityBeanArrayList) {
        this.communityBeanArrayList = communityBeanArrayList;
    }

}
