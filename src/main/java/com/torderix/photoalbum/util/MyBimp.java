/*
 * Process-wide static lists shared between album screens and their callers, read and written
 * directly as plain ArrayLists. clearAll empties every list but leaves max unchanged.
 */
package com.torderix.photoalbum.util;

import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.bean.ImageBean;

import java.util.ArrayList;

/**
 * 相册页面与调用方共享的图片列表：已选图片、扫描到的全部图片和相册目录
 */
public class MyBimp {

    /** 已选图片 */
    public static ArrayList<ImageBean> tempSelectBitmap = new ArrayList<>();
    /** 扫描到的全部图片 */
    public static ArrayList<ImageBean> AblumBitmap = new ArrayList<>();
    /** 相册目录 */
    public static ArrayList<AlbumBean> AblumAll = new ArrayList<>();
    /** 上传用的图片路径 */
    public static ArrayList<String> uploadPathList = new ArrayList<>();
    /** 最多可选数量 */
    public static int max = 9;

    public static void setMax(int max) {
        MyBimp.max = max;
    }

    /**
     * Clears the lists in place rather than replacing them, so any reference held elsewhere sees
     * them empty.
     */
    public static void clearAll() {
        tempSelectBitmap.clear();
        AblumBitmap.clear();
        AblumAll.clear();
        uploadPathList.clear();
    }
}
