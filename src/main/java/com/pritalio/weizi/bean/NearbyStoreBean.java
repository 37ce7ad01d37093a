/*
 * Holds one nearby store's name, logo, business area and like and comment counts, all as strings.
 * It is filled either through the five-argument constructor or through the empty constructor
 * followed by setters, and the getters return the stored values unchanged.
 */
package com.pritalio.weizi.bean;

public class NearbyStoreBean {
   private String businessarea;
    private String commentnum;
    private String likenum;
    private String logo;
    private String name;
 /**
  * Prints the fields in a different order from the constructor's parameters, and a null field
  * appears as the text null inside quotes.
  */
 @Override
    public String toString() {
        return "NearbyStoreBean{" +
                "businessarea='" + businessarea + '\'' +
                ", logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", likenum='" + likenum + '\'' +
                ", commentnum='" + commentnum + '\'' +
                '}';
    }

    public void setBusinessarea(String businessarea) {
        this.businessarea = businessarea;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusinessarea() {
        return businessarea;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public String getLikenum() {
        return likenum;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public NearbyStoreBean() {

    }

    /**
     * All five parameters are strings in alphabetical order, so swapped arguments still compile
     * without error.
     */
    public NearbyStoreBean(String businessarea, String commentnum, String likenum, String logo, String name) {
        this.businessarea = businessarea;
        this.commentnum = commentnum;
        this.likenum = likenum;
        this.logo = logo;
        this.name = name;
    }


}
