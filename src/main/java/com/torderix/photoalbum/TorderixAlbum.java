/*
 * Static entry points and shared state for the photo album module. Callers open a page with a
 * to...Page method and match the result against the request-code constants. After RESULT_OK they
 * read results from static fields that AlbumIndexActivity and the picker filled: getTakePhotoPath,
 * getCropPicPath, getSinglePath and the MyBimp lists. All state is static and lives for the whole
 * process, so each new capture or crop overwrites the previous names. onDestroy hands cleanup to
 * MyBimp, AlbumHelper and NativeImageLoader and clears mSinglePath.
 */
package com.torderix.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.photoalbum.album.BwtPicSelectActivity;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.AlbumHelper;
import com.torderix.photoalbum.util.AlbumUtil;
import com.torderix.photoalbum.util.Config;
import com.torderix.photoalbum.util.MyBimp;
import com.torderix.photoalbum.util.NativeImageLoader;

import java.io.File;
import java.util.ArrayList;

public class TorderixAlbum {

    /**
     * Request codes passed to startActivityForResult; the caller's onActivityResult compares
     * against them.
     */
    public static final int MULTISELECT_REQUEST = 1001;//多选
    public static final int TAKEPHOTO_REQUEST = 1011;//拍照
    /**
     * Used by AlbumIndexActivity for its inner camera launch, never returned to the caller.
     */
    public static final int TAKEPHOTO_REQUEST_TEMP = 1021;//拍照 临时
    public static final int SINGLE_SELECT_REQUEST = 1012;//单选

    /**
     * Used both for the caller's crop launches and for AlbumIndexActivity's inner cropper launch.
     */
    public static final int SINGLE_CROP_REQUEST = 1013;//单选裁剪



    private static String mSinglePath;

    /**
     * Set by AlbumIndexActivity.toCamara and read by toCrop as the image to crop.
     */
    private static Uri mTakePhotoUri;

    private static File mOutFile;

    private static String mTakePhotoName;



    /**
     * File name only; getCropPicPath joins it with the file root.
     */
    private static String mCropName;

    public static void setCropName(String cropName) {
        mCropName = cropName;
    }

    public static void setTakePhotoName(String takePhotoName) {
        mTakePhotoName = takePhotoName;
    }

    public static void setSingleChoosePath(String singleChoosePath) {
        TorderixAlbum.mSinglePath = singleChoosePath;
    }

    public static String getSinglePath() {
        return mSinglePath;
    }

    public static Uri getTakePhotoUri() {
        return mTakePhotoUri;
    }

    public static void setTakePhotoUri(Uri takePhotoUri) {
        mTakePhotoUri = takePhotoUri;
    }

    public static File getmOutFile() {
        return mOutFile;
    }

    public static void setmOutFile(File outFile) {
        TorderixAlbum.mOutFile = outFile;
    }

    /**
     * 图片bean列表
     */
    public static ArrayList<ImageBean> getPics() {
        // Returns MyBimp's list object itself, so caller changes alter the shared selection.
        return MyBimp.tempSelectBitmap;
    }

    /**
     * 上传Path列表
     */
    public static ArrayList<String> getUploadPics() {
        return MyBimp.uploadPathList;
    }

    /**
     * 删除选择图片 以及状态
     */
    public static void onDestroy() {
        MyBimp.clearAll();
        AlbumHelper.onDestroy();
        NativeImageLoader.getInstance().onDestroy();
        mSinglePath = null;
        System.gc();
    }

    /**
     * 相册允许选择的最大数量
     */
    public static int getSelectMax() {
        return MyBimp.max;
    }

    /**
     * 跳转相册 多选页面
     */
    public static void toMultiSelectPage(Activity activity, int lenght) {
        // The same limit goes to both Config and MyBimp before the picker opens.
        Config.setLimit(lenght);
        MyBimp.setMax(lenght);
        Intent intent = new Intent(activity, BwtPicSelectActivity.class);
        activity.startActivityForResult(intent, MULTISELECT_REQUEST);
    }

    /**
     * 跳转相册 单选页面
     */
    public static void toSingleSelectPage(Activity activity) {
        Intent intent = new Intent();
        // Sends action 2, against 1 in toSingleSelectAndCropPage, to tell the two picker modes
        // apart.
        intent.putExtra("action",2);
        intent.setClass(activity, BwtPicSelectActivity.class);
        activity.startActivityForResult(intent, SINGLE_SELECT_REQUEST);
    }

    /**
     * 跳转相册 单选裁剪页面
     */
    public static void toSingleSelectAndCropPage(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("action",1);
        intent.setClass(activity, BwtPicSelectActivity.class);
        activity.startActivityForResult(intent, SINGLE_CROP_REQUEST);
    }

    public static void toTakePhotoPage(Activity activity) {
        Intent intent = new Intent(activity, AlbumIndexActivity.class);
        intent.putExtra("action",1);
        activity.startActivityForResult(intent, TAKEPHOTO_REQUEST);
    }

    public static void toCropPage(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, AlbumIndexActivity.class);
        // The cropper's source is the URI saved by the most recent camera run, from
        // getTakePhotoUri.
        intent.putExtra("action",2);
        activity.startActivityForResult(intent, SINGLE_CROP_REQUEST);
    }

    public static String getCropPicPath(Context context){
        // With root "R" and crop name "123aftercrop.jpg" this yields "R/123aftercrop.jpg" on a "/"
        // file system.
        return AlbumUtil.getFileRoot(context) + File.separator  + mCropName;
    }

    public static Uri getCropPicPathUri(Context context){
        return Uri.parse("file://" + getCropPicPath(context));
    }

    public static String getTakePhotoPath(Context context){
        // Joins the root with the name stored by the last toCamara, e.g. "R/123.jpg".
        return AlbumUtil.getFileRoot(context) + File.separator  + mTakePhotoName;
    }
}
