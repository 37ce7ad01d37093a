/*
 * Combines a UserMessageBean with a distance, a last time, a Collection.Scene and a reation string
 * for one friend entry; toString prints the user's nickname and head image.
 */
package com.pritalio.weizi.bean;

import com.hyphenate.easeui.model.UserMessageBean;

public class ExploreFragmentFriendBean {
    /**
     * distance and lasttime are kept as raw strings with no parsing.
     */
    private String distance;
    private UserMessageBean userMessageBean;
    private String lasttime;
    /**
     * Collection is not imported, so it resolves to the Collection type in this package, not
     * java.util.Collection.
     */
    private Collection.Scene scene;
    private String reation;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public Collection.Scene getScene() {
        return scene;
    }

    public void setScene(Collection.Scene scene) {
        this.scene = scene;
    }

    public UserMessageBean getUserMessageBean() {
        return userMessageBean;
    }

    public void setUserMessageBean(UserMessageBean userMessageBean) {
        this.userMessageBean = userMessageBean;
    }

    public String getReation() {
        return reation;
    }

    public void setReation(String reation) {
        this.reation = reation;
    }

    @Override
    public String toString() {
        // Reads through userMessageBean, so calling toString before setUserMessageBean throws
        // NullPointerException.
        return userMessageBean.getNickname() + " --- "+userMessageBean.getHeadimg();
    }
}
