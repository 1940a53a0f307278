/*
 * Backs the picker grid: it draws one square thumbnail cell per ImageBean and handles taps in one
 * of three modes chosen by action. Mode 0 toggles checks up to Config.limit and keeps
 * MyBimp.tempSelectBitmap in step, mode 1 starts a square crop, and any other value returns one
 * image and closes the activity. Thumbnails come from NativeImageLoader. Each cell's ImageView is
 * tagged with its image path, so a bitmap that arrives later lands only on a cell that still shows
 * that path. The activity supplies the item list through setmImageBeans, and two listeners read
 * and refresh its selection count.
 */
package com.torderix.photoalbum.album;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torderix.R;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.AlbumUtil;
import com.torderix.photoalbum.util.Config;
import com.torderix.photoalbum.util.MyBimp;
import com.torderix.photoalbum.util.NativeImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Functions：展示图片的适配器
 */
public class PicSelectAdapter extends BaseAdapter{

    private Context mContext;
    private List<ImageBean> mImageBeans;
    private GridView mGridView;
    /**
     * Passed to the image loader as a size of half the cell width; a 243px cell gives (121, 121).
     */
    private Point mPoint = new Point(0, 0);
    private int action = 0;
    /**
     * 键值对对象，宽和高等于itemWidth
     */
    private RelativeLayout.LayoutParams mParams;

    public PicSelectAdapter(Context context, GridView gridView,
                            int itemWidth, final int action, BwtPicSelectActivity.OnImageSelectedCountListener listener) {
        mContext = context;
        this.action = action;
        this.mGridView = gridView;
        mPoint.set(itemWidth / 2, itemWidth / 2);
        onImageSelectedCountListener = listener;
        mParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
    }

    /**
     * action stays at its default 0, which selects multi-select mode.
     */
    public PicSelectAdapter(Context context, GridView gridView,
                            int itemWidth, BwtPicSelectActivity.OnImageSelectedCountListener listener) {
        mContext = context;
        this.mGridView = gridView;
        mPoint.set(itemWidth / 2, itemWidth / 2);
        onImageSelectedCountListener = listener;
        mParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
    }

    /**
     * The list is kept by reference, not copied, so isChecked changes made here are seen by the
     * activity and the shared cache.
     */
    public void setmImageBeans(List<ImageBean> mImageBeans) {
        this.mImageBeans = mImageBeans;
        notifyDataSetChanged();
    }

    public void setOnImageSelectedListener(BwtPicSelectActivity.OnImageSelectedListener listener) {
        onImageSelectedListener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero cells, so getView is never asked for a position in an
        // empty list.
        return mImageBeans == null || mImageBeans.size() == 0 ? 0 : mImageBeans.size();
    }


    @Override
    public Object getItem(int i) {
        return mImageBeans == null || mImageBeans.size() == 0 ? null : mImageBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ImageBean ib = (ImageBean) getItem(i);
        final ViewHolder viewHolder;
        // Cells are recycled through a ViewHolder stored as the view's tag; a recycled view keeps
        // its old tag, check icon and click listener until the code below resets them.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.album_item_picture_selection, null);
            viewHolder.mImageView = (ImageView) view.findViewById(R.id.child_image);
            viewHolder.gouxuan = (ImageView) view.findViewById(R.id.child_gouxuan);
            viewHolder.mImageView.setLayoutParams(mParams);//设置item中图片的宽高
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //holder中的ImageView为空时重新获取
        if (viewHolder.mImageView == null) {
            viewHolder.mImageView = (ImageView) view.findViewById(R.id.child_image);
            viewHolder.mImageView.setLayoutParams(mParams);//设置item中图片的宽高
        }
        if (ib != null) {
            if (viewHolder.mImageView != null) {
                // The path tag is what the loader callback searches for. Retagging a recycled cell
                // means a late bitmap for its previous image no longer finds it.
                viewHolder.mImageView.setTag(ib.path);
            }
        }

        viewHolder.mImageView.setVisibility(View.VISIBLE);
        // Any mode other than multi-select hides the check mark but keeps its space in the layout.
        if (action != 0) {
            viewHolder.gouxuan.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.gouxuan.setVisibility(View.VISIBLE);
        }
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(action == BwtPicSelectActivity.ACTION_SUGGSTION){
                    // Reads the count before the toggle. At exactly Config.limit, only unchecking
                    // is allowed; for example, with a limit of 9 and 9 checked, tapping an
                    // unchecked image shows the warning and changes nothing.
                    mCount = onImageSelectedCountListener.getImageSelectedCount();
                    if ((mCount == Config.limit) && !ib.isChecked) {
                        Toast.makeText(mContext, String.format(mContext.getString(R.string.album_limit_warning), Config.limit), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!ib.isChecked) {
                            addAnimation(viewHolder.gouxuan);
                            ib.isChecked = true;
                            // Adds to and removes from the shared temporary selection in step with
                            // isChecked, so the two agree after each tap.
                            MyBimp.tempSelectBitmap.add(ib);
                        } else {
                            MyBimp.tempSelectBitmap.remove(ib);
                            ib.isChecked = false;
                        }
                    }
                    // Called even when the limit rejected the tap, so the activity recount runs on
                    // every tap in this mode.
                    onImageSelectedListener.notifyChecked();

                    if (ib.isChecked == true) {
                        // Uses the count from before the toggle: with two already selected,
                        // checking a third stores 2.
                        ib.position = mCount;
                        viewHolder.gouxuan.setImageResource(R.mipmap.bwt_ic_check_selected);
                    } else {
                        viewHolder.gouxuan.setImageResource(R.mipmap.album_weigouxuan);
                    }
                }else if(action == BwtPicSelectActivity.ACTION_HEAD_IMG){

                    File targetFile = null;
                    // A timestamp-based name gives each crop its own output file. If creating the
                    // file throws, targetFile stays null and the else branch cancels.
                    String imgname = System.currentTimeMillis() + "aftercrop.jpg";
                    try {
                        targetFile = AlbumUtil.createImageFile(mContext, imgname);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(targetFile != null){
                        Uri targetUri = AlbumUtil.getUriForFile(mContext, targetFile);
                        File imgFile = new File(ib.path);
                        Uri imgUri = AlbumUtil.getUriForFile(mContext, imgFile);
                        TorderixAlbum.setCropName(imgname);
                        // Asks an external crop activity for a 1:1 crop scaled to 600x600 JPEG,
                        // written to targetUri instead of returned as data; the activity receives
                        // the outcome under request code 1013.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(imgUri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY",1);
                        intent.putExtra("outputX",600);
                        intent.putExtra("outputY",600);
                        intent.putExtra("scale",true);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,targetUri);//将剪切的图片保存到文件系统中
                        intent.putExtra("return-data",false);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("noFaceDetection",true);

                        // On API levels above 23, each activity that can handle the crop intent
                        // gets write access to the target URI and read access to the source URI.
                        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                mContext.grantUriPermission(packageName, targetUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                mContext.grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        }
                        ((Activity)mContext).startActivityForResult(intent, 1013);
                        return;
                    }else{
                        ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                        ((Activity) mContext).finish();
                        return;
                    }
                }else{
                    //单选图片，返回所选图片路径
                    File imgFile = new File(ib.path);
                    Uri imgUri = AlbumUtil.getUriForFile(mContext, imgFile);
                    // The chosen path is handed over through TorderixAlbum; the result intent itself
                    // carries no data.
                    TorderixAlbum.setSingleChoosePath(ib.path);
                    Intent intent = new Intent();
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            mContext.grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    ((Activity)mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity)mContext).finish();
                    return;
                }
            }
        });

        // Redraws the check icon from the bean on every bind, so a recycled cell never shows its
        // previous item's state.
        if (ib != null && ib.isChecked == true) {
            viewHolder.gouxuan.setImageResource(R.mipmap.bwt_ic_check_selected);
        } else {
            viewHolder.gouxuan.setImageResource(R.mipmap.album_weigouxuan);
        }

        // A non-null return is drawn at once; otherwise the default image shows until the callback
        // delivers a bitmap. That bitmap is applied only if some cell in the grid still carries
        // this path as its tag.
        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(ib, mPoint,
                new NativeImageLoader.NativeImageCallBack() {

                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        if (mGridView != null) {
                            ImageView mImageView = (ImageView) mGridView.findViewWithTag(ib.path);
                            if (bitmap != null && mImageView != null) {
                                mImageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
        if (bitmap != null) {
            viewHolder.mImageView.setImageBitmap(bitmap);
        } else {
            viewHolder.mImageView.setImageResource(R.mipmap.album_ic_default);
        }
        return view;
    }

    /**
     * 监听当前勾选的图片数量
     */
    BwtPicSelectActivity.OnImageSelectedCountListener onImageSelectedCountListener;
    /**
     *图片勾选监听器
     */
    BwtPicSelectActivity.OnImageSelectedListener onImageSelectedListener;
    /**
     * The count read at the start of the latest multi-select tap; it is also stored as the new
     * item's position.
     */
    private int mCount;

    public static class ViewHolder {
        ImageView mImageView;
        ImageView gouxuan;
    }

    private void addAnimation(View view) {
        // Fourteen keyframes played together on both axes over 150ms: the mark grows from half
        // size to 1.3x, then settles back to 1x.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f,
                1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

}
