/*
 * Holds one shop review: text, reviewer icon URL and name, time, thumbs-up value and a number, all
 * strings. It can be built empty and filled through setters, or filled at once through the
 * six-argument constructor.
 */
package com.pritalio.weizi.bean;

public class ShopEvaluationBean {
   private String evaluationContent;

    /**
     * Prints fields in declaration order, which differs from the constructor's parameter order.
     */
    @Override
    public String toString() {
        return "ShopEvaluationBean{" +
                "evaluationContent='" + evaluationContent + '\'' +
                ", evaluationImageUserIconUrl='" + evaluationImageUserIconUrl + '\'' +
                ", evaluationUserName='" + evaluationUserName + '\'' +
                ", evaluationTime='" + evaluationTime + '\'' +
                ", evaluationThumbsUp='" + evaluationThumbsUp + '\'' +
                ", evaluationNum='" + evaluationNum + '\'' +
                '}';
    }

    /**
     * Leaves all six fields null for filling through setters.
     */
    public ShopEvaluationBean() {
    }

    /**
     * Parameter order is content, icon URL, num, thumbs-up, time and user name, which differs from
     * both the declaration and toString order. All six are String, so swapped arguments compile
     * silently.
     */
    public ShopEvaluationBean(String evaluationContent, String evaluationImageUserIconUrl, String evaluationNum, String evaluationThumbsUp, String evaluationTime, String evaluationUserName) {
        this.evaluationContent = evaluationContent;
        this.evaluationImageUserIconUrl = evaluationImageUserIconUrl;
        this.evaluationNum = evaluationNum;
        this.evaluationThumbsUp = evaluationThumbsUp;
        this.evaluationTime = evaluationTime;
        this.evaluationUserName = evaluationUserName;
    }

    /**
     * These fields are declared after the constructors that assign them; Java sets fields up
     * before any constructor body runs, so the order changes nothing.
     */
    private String evaluationImageUserIconUrl;

    private String evaluationUserName;
    private String evaluationTime;

    private String evaluationThumbsUp;
    private String evaluationNum;


    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }

    public void setEvaluationImageUserIconUrl(String evaluationImageUserIconUrl) {
        this.evaluationImageUserIconUrl = evaluationImageUserIconUrl;
    }

    public void setEvaluationNum(String evaluationNum) {
        this.evaluationNum = evaluationNum;
    }

    public void setEvaluationThumbsUp(String evaluationThumbsUp) {
        this.evaluationThumbsUp = evaluationThumbsUp;
    }

    public void setEvaluationTime(String evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    public void setEvaluationUserName(String evaluationUserName) {
        this.evaluationUserName = evaluationUserName;
    }



    /**
     * Getters only return the stored value, and none of them converts time or counts.
     */
    public String getEvaluationUserName() {

        return evaluationUserName;
    }

    public String getEvaluationTime() {
        return evaluationTime;
    }

    public String getEvaluationThumbsUp() {
        return evaluationThumbsUp;
    }

    public String getEvaluationNum() {
        return evaluationNum;
    }

    public String getEvaluationImageUserIconUrl() {
        return evaluationImageUserIconUrl;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }
}
