/*
 * Wraps a single image URL string, set by the only constructor and replaceable through the setter;
 * toString prints it in quotes.
 */
package com.pritalio.weizi.bean;

public class SceneDetailConentBean {

    private String imageUrl;

    public SceneDetailConentBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "SceneDetailConentBean{" +
                "imageUrl='" + imageUrl + '\'' +
                '}';
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {

        return imageUrl;
    }


}
