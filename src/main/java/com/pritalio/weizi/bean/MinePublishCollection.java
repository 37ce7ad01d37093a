/*
 * Extends OeElement with a list of MinePublicCollectionItem; toString prints the list, which in
 * turn prints each item's own fields.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class MinePublishCollection  extends OeElement {
    private ArrayList<MinePublicCollectionItem> list;

    public ArrayList<MinePublicCollectionItem> getList() {
        return list;
    }

    public void setList(ArrayList<MinePublicCollectionItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "MinePublishCollection{" +
                "list=" + list +
                '}';
    }
}
