/*
 * Holds a home screen response: three arrays of items plus the call's result and message strings.
 * The arrays start empty, so readers can iterate them without null checks unless a setter is given
 * null.
 */
package com.ph.bean;

public class HomeBean {

    private TopList[] topList = new TopList[0];
    private BannerInfo[] bannerInfo = new BannerInfo[0];
    private HomeListBean[] recommendedActivity = new HomeListBean[0];
    private String result;// 接口返回结果
    private String message;// 错误描述信息

    public TopList[] getTopList() {
        return topList;
    }

    public void setTopList(TopList[] topList) {
        this.topList = topList;
    }

    public BannerInfo[] getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(BannerInfo[] bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    /**
     * The accessors named getHomeList and setHomeList read and write the recommendedActivity
     * field.
     */
    public HomeListBean[] getHomeList() {
        return recommendedActivity;
    }

    public void setHomeList(HomeListBean[] homeList) {
        this.recommendedActivity = homeList;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
