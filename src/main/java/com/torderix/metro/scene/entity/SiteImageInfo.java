/*
 * Gson model of one image in a site's detail: the image address under image_url and the link to
 * open under jump_link, both read-only after parsing.
 */
package com.torderix.metro.scene.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 站点详情中的一张图片及其跳转链接
 */
public class SiteImageInfo {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("jump_link")
    private String jumpLink;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }
}
