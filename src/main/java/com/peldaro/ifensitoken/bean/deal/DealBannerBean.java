/*
 * One banner entry with plain serializable getters and setters; every value, including the type
 * and link id, stays a raw string with no conversion or checks.
 */
package com.peldaro.ifensitoken.bean.deal;

import java.io.Serializable;

/**
 * 广告栏
 */

public class DealBannerBean implements Serializable {

    private String id; //ID
    private String title; //标题
    private String banner_type; //类型
    private String linkid; //动态id、股权id、介绍
    private String link_url; //自定义链接
    private String focusimage; //图片

    /**
     * Accessors pass values straight through, so a field that was never set reads as null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    /**
     * link_url and linkid are stored independently; nothing here decides which one applies for a
     * given banner_type.
     */
    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getFocusimage() {
        return focusimage;
    }

    public void setFocusimage(String focusimage) {
        this.focusimage = focusimage;
    }
}
