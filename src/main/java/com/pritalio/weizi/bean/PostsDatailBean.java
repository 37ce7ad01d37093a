/*
 * Carries the full detail of one post: author avatar and nickname, text, creation time, counts,
 * like and collection flags, location and coordinates, scene values, tag and two image lists. All
 * scalar values are strings, so flags and counts arrive unparsed. The twelve-argument constructor
 * fills the basic detail. Scene, coordinate, tag name and tag list fields are filled only by their
 * setters, and the empty constructor leaves everything null.
 */
package com.pritalio.weizi.bean;

import java.util.List;

public class PostsDatailBean {
    private String commentnum;
    private String content;
    private String createtime;
    private String headimg;
    private String nickname;
    private String sex;
    private String likenum;



    /**
     * iscollection and islike are strings here, unlike the int isLike in PostsBean, so any check
     * against them must compare text.
     */
    private String iscollection;
    private String  islike;
    private String location;
    /**
     * imagePosts and imageUser are separate lists of strings; the constructor and setters keep the
     * caller's list reference rather than a copy.
     */
    private List<String> imagePosts;
    private List<String> imageUser;
    private String longitude;
    private String tagName;
    /**
     * Latitude and longitude are strings, and neither constructor sets them.
     */
    private String latitude;
    private String sceneType;
    private String sceneTypeId;
    private String sceneTypeName;
    /**
     * Holds PubPostsBean.Tag objects and is null until setListTag runs.
     */
    private List<PubPostsBean.Tag> listTag;

    public List<PubPostsBean.Tag> getListTag() {
        return listTag;
    }

    public void setListTag(List<PubPostsBean.Tag> listTag) {
        this.listTag = listTag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneTypeId() {
        return sceneTypeId;
    }

    public void setSceneTypeId(String sceneTypeId) {
        this.sceneTypeId = sceneTypeId;
    }

    public String getSceneTypeName() {
        return sceneTypeName;
    }

    public void setSceneTypeName(String sceneTypeName) {
        this.sceneTypeName = sceneTypeName;
    }

    /**
     * Covers only the twelve fields the long constructor sets. tagName, listTag, latitude,
     * longitude and the three scene fields never appear in its output, so when debugging they must
     * be read through getters.
     */
    @Override
    public String toString() {
        return "PostsDatailBean{" +
                "commentnum='" + commentnum + '\'' +
                ", headimg='" + headimg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex='" + sex + '\'' +
                ", iscollection='" + iscollection + '\'' +
                ", islike='" + islike + '\'' +
                ", content='" + content+ '\'' +
                ", location='"+location+'\''+
                ", createtime='"+createtime+'\''+
                ", likenum='"+likenum+'\''+
                ", imagePosts=" + imagePosts +
                ", imageUser=" + imageUser +
                '}';
    }

    /**
     * Leaves every field null, for building the bean field by field through setters.
     */
    public PostsDatailBean() {
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public List<String> getImagePosts() {
        return imagePosts;
    }

    public void setImagePosts(List<String> imagePosts) {
        this.imagePosts = imagePosts;
    }

    public List<String> getImageUser() {
        return imageUser;
    }

    public void setImageUser(List<String> imageUser) {
        this.imageUser = imageUser;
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

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Parameters run in alphabetical order, and ten of the twelve are String, so two swapped
     * string arguments compile without complaint. Only the two list parameters can be told apart
     * from the rest by the type checker.
     */
    public PostsDatailBean(String commentnum, String content, String createtime, String headimg, List<String> imagePosts, List<String> imageUser, String iscollection, String islike, String likenum, String location, String nickname, String sex) {
        this.commentnum = commentnum;
        this.content = content;
        this.createtime = createtime;
        this.headimg = headimg;
        this.imagePosts = imagePosts;
        this.imageUser = imageUser;
        this.iscollection = iscollection;
        this.islike = islike;
        this.likenum = likenum;
        this.location = location;
        this.nickname = nickname;
        this.sex = sex;
    }
}
