/*
 * Pairs a coupon, held as ExploreFragmentFavourableCouponBean, with its distance string for one
 * favourable entry.
 */
package com.pritalio.weizi.bean;

public class ExploreFramentFavourableBean {
    private String distance;
    /**
     * Both fields start null; the coupon is stored by reference, so edits made to it after setting
     * show up here.
     */
    private ExploreFragmentFavourableCouponBean favourableCouponBean;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ExploreFragmentFavourableCouponBean getFavourableCouponBean() {
        return favourableCouponBean;
    }

    public void setFavourableCouponBean(ExploreFragmentFavourableCouponBean favourableCouponBean) {
        this.favourableCouponBean = favourableCouponBean;
    }
}
