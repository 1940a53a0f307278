/*
 * Connects the twelve view fields of ParkingResultActivity to the views with matching ids under
 * the given root. The constructor looks up each field through Butterknife's
 * findRequiredViewAsType, which throws an exception naming the field when a view is missing or has
 * the wrong type. unbind sets all of them back to null and forgets the target.
 */
package torderix.com.bwtonpay.business.parkingresult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.widget.CircularProgressBar;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;

public class ParkingResultActivity_ViewBinding<T extends ParkingResultActivity> implements Unbinder {
    /**
     * The activity whose fields are filled; it is set to null by unbind, which marks the binding
     * as cleared.
     */
    protected T target;

    /**
     * Runs on the UI thread with the inflated layout as source; the quoted field names appear only
     * in error messages.
     */
    @UiThread
    public ParkingResultActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Lookups use R.id, the same ids the activity's R2.id annotations refer to.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'",
                BwtTopBarView.class);
        target.mLoadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'mLoadView'",
                CircularProgressBar.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'mTvDesc'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tvFinish, "field 'mTvFinish'", TextView.class);
        target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv404, "field 'mIvError'", ImageView.class);
        target.mIcvBanner = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mIcvBanner'",
                ImageCycleView.class);
        target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'mIvStatus'", ImageView.class);
        target.mLLSecond = Utils.findRequiredViewAsType(
                source, R.id.llSecond,
                "field 'mLLSecond'",
                LinearLayout.class
        );
        target.mTvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'mTvSecond'", TextView.class);

        target.mRlCountDownLayout = Utils.findRequiredViewAsType(
                source,
                R.id.rl_countdown_layout,
                "field 'mRlCountDownLayout'",
                RelativeLayout.class
        );

        target.mIvResultImageView = Utils.findRequiredViewAsType(
                source,
                R.id.iv_result,
                "field 'mIvResultImageView'",
                ImageView.class
        );

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After these lines the activity's view fields hold null.
        target.mTopBar = null;
        target.mLoadView = null;
        target.mTvDesc = null;
        target.mTvTitle = null;
        target.mTvFinish = null;
        target.mIvError = null;
        target.mIcvBanner = null;
        target.mIvStatus = null;
        target.mLLSecond = null;
        target.mTvSecond = null;
        target.mRlCountDownLayout = null;
        target.mIvResultImageView = null;

        this.target = null;
    }
}
