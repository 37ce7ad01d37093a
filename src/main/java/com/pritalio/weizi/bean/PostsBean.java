/*
 * Carries one post as shown in lists: author profile values, text, images, counts, tag, scene and
 * position data, plus its comments and image URLs. Nearly every value is a string, except isLike
 * and hasmore, which are ints that start at 0. Each instance comes from one of two constructors
 * that fill the core text fields. The rest, such as scene, location, lists and picture sizes, are
 * set later through setters. Getters and setters only read and write fields, with no checks or
 * conversion.
 */
package com.pritalio.weizi.bean;

import java.util.List;

public class PostsBean {
    private String headimg;
    private String authtype;
    private String sex;
    private String nickname;
    /**
     * Like and comment counts are kept as strings, so any arithmetic needs the caller to parse
     * them first, and a missing value stays null.
     */
    private String likenum;
    private String content;
    private String id;
    private String commentnum;
    private String type;
    private String title;
    private String isauth;
    private String image;
    private String userId;
    private String tagName;
    /**
     * minpic and maxpic are picture strings stored apart from image and listImg, and nothing in
     * this class links them.
     */
    private String minpic;
    private String maxpic;
    private String tagId;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean; it is null
     * until setListTag is called.
     */
    public List<PubPostsBean.Tag> getListTag() {
        return listTag;
    }

    public void setListTag(List<PubPostsBean.Tag> listTag) {
        this.listTag = listTag;
    }

    /**
     * Neither constructor touches this field, so it stays null until its setter runs.
     */
    private List<PubPostsBean.Tag> listTag;

    public String getMaxpic() {
        return maxpic;
    }

    public void setMaxpic(String maxpic) {
        this.maxpic = maxpic;
    }

    public String getMinpic() {
        return minpic;
    }

    public void setMinpic(String minpic) {
        this.minpic = minpic;
    }
    /**
     * Latitude and longitude are strings, not numbers, so a caller must parse them before any
     * distance math.
     */
    private String latitude;   // latitude   纬度
    private String longitude ;//Longitude 经度
    /**
     * The scene values are independent strings: setting one does not update the others, so
     * sceneType, sceneTypeId and sceneTypeName only agree if callers set them together.
     */
    private String sceneTypeName;//sceneTypeName 场景类型
    private String sceneTypeId;//sceneTypeId 场景ID
    private String sceneType;
    /**
     * Unlike the string flags isauth and authtype, isLike is an int, so it cannot be null and
     * starts at 0 when never set.
     */
    private int isLike;
    private String sceneId;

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

    public String getSceneTypeName() {
        return sceneTypeName;
    }

    public void setSceneTypeName(String sceneTypeName) {
        this.sceneTypeName = sceneTypeName;
    }

    public String getSceneTypeId() {
        return sceneTypeId;
    }

    public void setSceneTypeId(String sceneTypeId) {
        this.sceneTypeId = sceneTypeId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    private String lcoation;
   /**
    * createtime is kept as the raw string received, and no date parsing happens here.
    */
   private String createtime;
    /**
     * hasmore is an int that defaults to 0; in this class only its accessors and toString use it.
     */
    private  int hasmore;
    /**
     * Both lists are stored by reference and stay null until their setters run.
     */
    private List<SceneCommentBean> listComment;
    private List<String> listImg;

    public String getLcoation() {
        return lcoation;
    }

    public void setLcoation(String lcoation) {
        this.lcoation = lcoation;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getHasmore() {
        return hasmore;
    }

    public void setHasmore(int hasmore) {
        this.hasmore = hasmore;
    }

    public List<SceneCommentBean> getListComment() {
        return listComment;
    }

    public void setListComment(List<SceneCommentBean> listComment) {
        this.listComment = listComment;
    }

    public List<String> getListImg() {
        return listImg;
    }

    public void setListImg(List<String> listImg) {
        this.listImg = listImg;
    }

    public String getUserId() {
        return userId;

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthtype() {
        return authtype;
    }

    public void setAuthtype(String authtype) {
        this.authtype = authtype;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public PostsBean setCommentnum(String commentnum) {
        this.commentnum = commentnum;
        return null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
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

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists all thirty fields in alphabetical order; list fields are rendered by their own
     * toString, and null values print as null.
     */
    @Override
    public String toString() {
        return "PostsBean{" +
                "authtype='" + authtype + '\'' +
                ", commentnum='" + commentnum + '\'' +
                ", content='" + content + '\'' +
                ", createtime='" + createtime +'\'' +
                ", hasmore=" + hasmore +
                ", headimg='" + headimg + '\'' +
                ", id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", isauth='" + isauth + '\'' +
                ", isLike=" + isLike +
                ", latitude='" + latitude + '\'' +
                ", lcoation='" + lcoation + '\'' +
                ", likenum='" + likenum + '\'' +
                ", listComment=" + listComment +
                ", listImg=" + listImg +
                ", listTag=" + listTag +
                ", longitude='" + longitude + '\'' +
                ", maxpic='" + maxpic + '\'' +
                ", minpic='" + minpic + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", sceneType='" + sceneType + '\'' +
                ", sceneTypeId='" + sceneTypeId + '\'' +
                ", sceneTypeName='" + sceneTypeName + '\'' +
                ", sex='" + sex + '\'' +
                ", tagId='" + tagId + '\'' +
                ", tagName='" + tagName + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +

                ", userId='" + userId + '\'' +
                '}';
    }

    /**
     * Fills the thirteen core text fields, including isauth. userId, tagId, listTag, minpic,
     * maxpic, createtime, the coordinates, the scene fields and both lists stay null, and isLike
     * and hasmore stay 0. No no-argument constructor is declared, so every instance goes through
     * this or the next overload.
     */
    public PostsBean(String authtype, String commentnum, String content, String headimg, String id, String image, String isauth, String likenum, String nickname, String sex, String tagName, String title, String type) {
        this.authtype = authtype;
        this.commentnum = commentnum;
        this.content = content;
        this.headimg = headimg;
        this.id = id;
        this.image = image;
        this.isauth = isauth;
        this.likenum = likenum;
        this.nickname = nickname;
        this.sex = sex;
        this.tagName = tagName;
        this.title = title;
        this.type = type;
    }

    /**
     * Works like the thirteen-argument form, except that isauth is not a parameter and stays null.
     * Every parameter is a String, so the two overloads differ only in argument count, and swapped
     * arguments compile silently.
     */
    public PostsBean(String authtype, String commentnum, String content, String headimg, String id, String image, String likenum, String nickname, String sex, String tagName, String title, String type) {
        this.authtype = authtype;
        this.commentnum = commentnum;
        this.content = content;
        this.headimg = headimg;
        this.id = id;
        this.image = image;
        this.likenum = likenum;
        this.nickname = nickname;
        this.sex = sex;
        this.tagName = tagName;
        this.title = title;
        this.type = type;
    }


}
