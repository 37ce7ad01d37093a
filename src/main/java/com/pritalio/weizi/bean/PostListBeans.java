/*
 * Wraps a list of MinePublicCollectionItem objects on top of whatever OeElement provides. The
 * setter stores the caller's list reference, and the getter hands back that same reference.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class PostListBeans extends OeElement {
    ArrayList<MinePublicCollectionItem> minePublicCollectionItemArrayList;

    public ArrayList<MinePublicCollectionItem> getMinePublicCollectionItemArrayList() {
        return minePublicCollectionItemArrayList;
    }

    public void setMinePublicCollectionItemArrayList(ArrayList<MinePublicCollectionItem> minePublicCollectionItemArrayList) {
        this.minePublicCollectionItemArrayList = minePublicCollectionItemArrayList;
    }
}
