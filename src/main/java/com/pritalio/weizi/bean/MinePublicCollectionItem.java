/*
 * Bundles one list item: a MinePublisCollectionBean, the ChannelBean it belongs to, three flag
 * strings, an int type, and two comment lists, one of ElementComent and one of
 * PostsDetailCommentBean. Every field has a plain getter and setter with no cross-checks, so the
 * two comment lists can be filled independently of each other and of type.
 */
package com.pritalio.weizi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MinePublicCollectionItem implements Serializable {
    private MinePublisCollectionBean minePublisCollectionBean;
    /**
     * iscollection, islike and hasmore are strings, not booleans, so callers have to compare their
     * text.
     */
    private String iscollection;
    private String islike;
    private String hasmore;
    private ChannelBean channelBean;

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    /**
     * Both comment lists start null, and their getters return the stored lists themselves.
     */
    private ArrayList<ElementComent> listComments;
    private ArrayList<PostsDetailCommentBean> postsDetailCommentList;

    public ArrayList<PostsDetailCommentBean> getPostsDetailCommentList() {
        return postsDetailCommentList;
    }

    public void setPostsDetailCommentList(ArrayList<PostsDetailCommentBean> postsDetailCommentList) {
        this.postsDetailCommentList = postsDetailCommentList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type is declared after its accessors; as an int, it reads 0 until setType is called.
     */
    private int type;
    public ArrayList<ElementComent> getListComments() {
        return listComments;
    }

    public void setListComments(ArrayList<ElementComent> listComments) {
        this.listComments = listComments;
    }

    public MinePublisCollectionBean getMinePublisCollectionBean() {
        return minePublisCollectionBean;
    }

    public void setMinePublisCollectionBean(MinePublisCollectionBean minePublisCollectionBean) {
        this.minePublisCollectionBean = minePublisCollectionBean;
    }

    public String getIscollection() {
        return iscollection;
    }

    public void setIscollection(String iscollection) {
        this.iscollection = iscollection;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getHasmore() {
        return hasmore;
    }

    public void setHasmore(String hasmore) {
        this.hasmore = hasmore;
    }

    @Override
    public String toString() {
        // Prints the nested bean and lists through their own toString but leaves out channelBean.
        return "MinePublicCollectionItem{" +
                "minePublisCollectionBean=" + minePublisCollectionBean +
                ", iscollection='" + iscollection + '\'' +
                ", islike='" + islike + '\'' +
                ", hasmore='" + hasmore + '\'' +
                ", listComments=" + listComments +
                ", postsDetailCommentList=" + postsDetailCommentList +
                ", type=" + type +
                '}';
    }
}
