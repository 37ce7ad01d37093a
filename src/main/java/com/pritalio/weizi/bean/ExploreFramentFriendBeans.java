/*
 * Extends OeElement with a list of ExploreFragmentFriendBean entries; the list is shared by
 * reference with whoever set it and is null until then.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class ExploreFramentFriendBeans  extends OeElement{
    private ArrayList<ExploreFragmentFriendBean> friendBeanArrayList;

    public ArrayList<ExploreFragmentFriendBean> getFriendBeanArrayList() {
        return friendBeanArrayList;
    }

    public void setFriendBeanArrayList(ArrayList<ExploreFragmentFriendBean> friendBeanArrayList) {
        this.friendBeanArrayList = friendBeanArrayList;
    }
}
