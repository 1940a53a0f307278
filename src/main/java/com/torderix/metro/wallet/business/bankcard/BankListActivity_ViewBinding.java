/*
 * Connects BankListActivity's annotated fields to views in a root view. The constructor looks up
 * each view by id, checks its type and assigns it to the matching field. unbind later sets all
 * eleven fields back to null and forgets the activity, so it can succeed only once.
 */
package com.torderix.metro.wallet.business.bankcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.widget.WalletVerticalSwipeRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class BankListActivity_ViewBinding<T extends BankListActivity> implements Unbinder{

    protected T target;

    @UiThread
    public BankListActivity_ViewBinding(T target, View view){
        this.target = target;
        // findRequiredViewAsType fails immediately when the id is absent or the view has a
        // different type, naming the field in the message. Later code can therefore assume every
        // bound field is non-null.
        target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(view, R.id.swipeLayout, "field 'mSwipeLayout'", WalletVerticalSwipeRefreshLayout.class);
        target.rvList = Utils.findRequiredViewAsType(view, R.id.rvList, "field 'rvList'", RecyclerView.class);
        target.mIcvBanner = Utils.findRequiredViewAsType(view, R.id.cyc_banner, "field 'mIcvBanner'", ImageCycleView.class);
        target.mLLGuide = Utils.findRequiredViewAsType(view, R.id.llGuide, "field 'mLLGuide'", LinearLayout.class);
        target.mIvLogo = Utils.findRequiredViewAsType(view, R.id.ivLogo, "field 'mIvLogo'", SimpleDraweeView.class);
        target.mIvLogoBg = Utils.findRequiredViewAsType(view, R.id.wallet_sdv_bg, "field 'mIvLogoBg'", SimpleDraweeView.class);
        target.mTvCardName = Utils.findRequiredViewAsType(view, R.id.tvCardName, "field 'mTvCardName'", TextView.class);
        target.mTvCardNo = Utils.findRequiredViewAsType(view, R.id.tvCardNo, "field 'mTvCardNo'", TextView.class);
        target.mTvCardType = Utils.findRequiredViewAsType(view, R.id.tvCardType, "field 'mTvCardType'", TextView.class);
        target.mIvKnow = Utils.findRequiredViewAsType(view, R.id.ivKnow, "field 'mIvKnow'", ImageView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTopBar = null;
        target.mSwipeLayout = null;
        target.rvList = null;
        target.mIcvBanner = null;
        target.mLLGuide = null;
        target.mIvLogo = null;
        target.mIvLogoBg = null;
        target.mTvCardName = null;
        target.mTvCardNo = null;
        target.mTvCardType = null;
        target.mIvKnow = null;

        // Dropping the activity reference marks these bindings as cleared.
        this.target = null;
    }
}
