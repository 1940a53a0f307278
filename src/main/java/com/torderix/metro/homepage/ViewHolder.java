/*
 * Holds a supplied view without binding any data to it.
 */
package com.torderix.metro.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 占位模块：显示自定义view
 *
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
