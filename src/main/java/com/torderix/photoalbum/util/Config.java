/*
 * Holds a mutable static cap on selectable images, default 9, shared by every caller.
 */
package com.torderix.photoalbum.util;

/**
 * 多选页面最多可选的图片数
 */
public class Config {

    public static int limit = 9;

    public static void setLimit(int limit) {
        Config.limit = limit;
    }
}
