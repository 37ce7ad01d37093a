/*
 * Describes one group of photos for display: the UserPhotoBean list plus an int type, a scene name
 * and a flag for showing a header. The list reference is stored and returned as given.
 */
package com.pritalio.weizi.bean;

import java.util.ArrayList;

public class UserPhotoBeans {
    private ArrayList<UserPhotoBean> arrayList;
    private int type;
    private String sceneName;
    private int number;
    /**
     * Starts false, so a header stays off until setShowHeader(true) is called.
     */
    private boolean isShowHeader;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
    }

    private void setNumbers(int numbers) {
        this.number = numbers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<UserPhotoBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<UserPhotoBean> arrayList) {
        this.arrayList = arrayList;
    }
}
