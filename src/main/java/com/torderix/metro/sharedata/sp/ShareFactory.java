/*
 * Creates settings stores: each newInstance call returns a new ShareImpl for the given context and
 * store name.
 */
package com.torderix.metro.sharedata.sp;

import android.content.Context;

public final class ShareFactory {

    private ShareFactory(){}

    public static ShareSettings newInstance(Context context, String storeName) {
        return new ShareImpl(context, storeName);
    }
}
