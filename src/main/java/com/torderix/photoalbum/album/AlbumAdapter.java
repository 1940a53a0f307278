/*
 * Binds album folders to rows showing a cover thumbnail, a name and an image count. Row 0 is
 * special: it reads its images from the shared MyBimp.AblumBitmap list and a fixed string name
 * instead of its own AlbumBean, but the list passed to setData still needs an entry at index 0.
 * Covers come from NativeImageLoader. A cached bitmap is shown at once; otherwise the default icon
 * stays until the asynchronous callback arrives, and the ImageView's tag decides whether that late
 * result still belongs to the row.
 */
package com.torderix.photoalbum.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torderix.R;
import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.MyBimp;
import com.torderix.photoalbum.util.NativeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录列表：封面、名称、张数。第0项是"所有图片"占位，显示全部图片
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListView mListView;
    private final int mItemWidth;
    private final Point mPoint;
    private List<AlbumBean> mData = new ArrayList<>();

    public AlbumAdapter(Context context, int itemWidth, ListView listView) {
        mContext = context;
        mItemWidth = itemWidth;
        mListView = listView;
        // The decode target is half the cover size on each side, so thumbnails are sampled down
        // toward that size.
        mPoint = new Point(itemWidth / 2, itemWidth / 2);
    }

    public void setData(List<AlbumBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.album_item_dir, null);
            // The cover is made square at itemWidth only when a row is first inflated; recycled
            // rows keep that size.
            view.findViewById(R.id.album_iv_cover).setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, mItemWidth));
        }
        final ImageView cover = (ImageView) view.findViewById(R.id.album_iv_cover);
        AlbumBean album = mData.get(position);
        List<ImageBean> images = position == 0 ? MyBimp.AblumBitmap : album.sets;
        String name = position == 0 ? mContext.getString(R.string.album_all_photo) : album.folderName;
        ((TextView) view.findViewById(R.id.album_tv_name)).setText(name);
        ((TextView) view.findViewById(R.id.album_tv_count)).setText(String.valueOf(images.size()));
        // Resetting is needed because the row may be recycled. Without it the row would show the
        // previous album's cover, and clearing the tag stops a pending load for the old path from
        // landing here.
        cover.setImageResource(R.mipmap.album_ic_default);
        cover.setTag(null);
        if (!images.isEmpty()) {
            final ImageBean first = images.get(0);
            // The tag records which path this row now waits for.
            cover.setTag(first.path);
            Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(first, mPoint, new NativeImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    // Applies the result only if the view still waits for this path; a row
                    // recycled for another album ignores it.
                    if (bitmap != null && path != null && path.equals(cover.getTag())) {
                        cover.setImageBitmap(bitmap);
                    }
                }
            });
            // Non-null only on a cache hit, and in that case the loader schedules no callback.
            if (bitmap != null) {
                cover.setImageBitmap(bitmap);
            }
        }
        return view;
    }
}
