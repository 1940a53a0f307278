/*
 * Builds one carousel page by inflating the banner layout and pointing its drawee at the given
 * image address, applying the supplied hierarchy when there is one.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.torderix.metro.bwtadui.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class ViewFactory {

    /**
     * 创建显示指定图片地址的轮播页视图
     */
    public static View getImageView(Context context, String url, GenericDraweeHierarchy hierarchy) {
        // Inflated without a parent, because the pager adapter adds it to its container later.
        View view = LayoutInflater.from(context).inflate(R.layout.bwtad_cycleview_banner, null);
        SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.im_cycle);
        // A null hierarchy leaves the layout's own hierarchy in place.
        if (hierarchy != null) {
            sdv.setHierarchy(hierarchy);
        }
        sdv.setImageURI(Uri.parse(url));
        return view;
    }
}
