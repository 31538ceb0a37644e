/*
 * Plain holder of three strings with getters and setters. Any field may be null until it is set.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 运营配置：论坛地址、广告图与广告链接
 */
public class DybConfigBean {
    private String bbs;
    private String img;
    private String link;

    public String getBbs() {
        return bbs;
    }

    public void setBbs(String bbs) {
        this.bbs = bbs;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
