/*
 * Mutable record of one local image path plus its selection state, with helpers to wrap the path
 * as a File or to decode it.
 */
package com.torderix.photoalbum.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 一张本地图片：路径、是否选中、在已选列表中的序号
 */
public class ImageBean {

    public String path;
    public boolean isChecked;
    public int position;

    public ImageBean(String path) {
        this.path = path;
    }

    public File getImageFile() {
        return new File(path);
    }

    /**
     * 解码整张图片，无法解码时为 null
     */
    public Bitmap getBitmap() {
        // Decodes at full resolution with no sampling, unlike the thumbnail loader.
        return BitmapFactory.decodeFile(path);
    }
}
