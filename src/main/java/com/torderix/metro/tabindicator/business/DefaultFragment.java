/*
 * Fragment whose view is an empty FrameLayout built in code, with no layout resource, so it can
 * stand in for any tab page.
 */
package com.torderix.metro.tabindicator.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * tab 对应的页面类找不到或无法创建时显示的空白页。
 */
public class DefaultFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the inflater's context so the view takes the hosting Activity's theme. The view has
        // no children and no state to restore.
        return new FrameLayout(inflater.getContext());
    }
}
