/*
 * Module entry point whose init keeps the given context and initializes the SharePreference
 * singleton; getPriority always reports 7.
 */
package com.torderix.metro.sharedata;

import android.content.Context;

import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.modulemanager.BwtModule;

public class ShareDataModule extends BwtModule {

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
        SharePreference.init(mContext);
    }


    @Override
    public int getPriority() {
        return 7;
    }
}
