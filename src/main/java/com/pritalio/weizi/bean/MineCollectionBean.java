/*
 * Groups three collection lists under one OeElement subtype: entries of MineCollectionDeclearBean,
 * MineCollectionGoodBean and MineCollectionStoreBean, each set and read on its own.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class MineCollectionBean extends OeElement{
   /**
    * Each list starts null, so a caller that fills only one kind leaves the other two null rather
    * than empty; getters return the stored lists themselves, not copies.
    */
   private ArrayList<MineCollectionDeclearBean> declearBeanArrayList;
   private ArrayList<MineCollectionGoodBean> goodBeanArrayList;
   private ArrayList<MineCollectionStoreBean> storeBeanArrayList;

    public ArrayList<MineCollectionDeclearBean> getDeclearBeanArrayList() {
        return declearBeanArrayList;
    }

    public void setDeclearBeanArrayList(ArrayList<MineCollectionDeclearBean> declearBeanArrayList) {
        this.declearBeanArrayList = declearBeanArrayList;
    }

    public ArrayList<MineCollectionGoodBean> getGoodBeanArrayList() {
        return goodBeanArrayList;
    }

    public void setGoodBeanArrayList(ArrayList<MineCollectionGoodBean> goodBeanArrayList) {
        this.goodBeanArrayList = goodBeanArrayList;
    }

    public ArrayList<MineCollectionStoreBean> getStoreBeanArrayList() {
        return storeBeanArrayList;
    }

    public void setStoreBeanArrayList(ArrayList<MineCollectionStoreBean> storeBeanArrayList) {
        this.storeBeanArrayList = storeBeanArrayList;
    }
}
