/*
 * Holder for one folder's name and the images the media scan found in it.
 */
package com.torderix.photoalbum.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册目录及其中的图片
 */
public class AlbumBean {

    public List<ImageBean> sets = new ArrayList<>();
    public String folderName;
}
