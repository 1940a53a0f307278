/*
 * Shows an advert image in a centred dialog on top of a host activity. The intent carries an
 * AdvertInfo bundle and the name of the calling page, and the activity finishes when the dialog
 * goes away. onCreate reads the advert, turns its ad-space size into pixel dimensions and calls
 * showImgDialog. That method builds the dialog, fits the image area to the screen, logs a display
 * and records the popup count before showing it. Tapping the image logs a click and routes to the
 * jump link; any dismiss runs close, so dialog and activity end together.
 */
package com.torderix.metro.bwtadui.business.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.R;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * description:弹窗广告页
 */
public class PopDialogFixActivity extends BaseActivity {

    /**
     * Key used twice: once for the bundle extra on the intent and once for the serialized
     * AdvertInfo inside that bundle.
     */
    public static String ADVERTINFO = "advertinfo";
    /**
     * Intent key for the name of the page that opened this popup, later stored through
     * BwtAdvertSpUtil.addPopUpShowPage.
     */
    public static String CLASSNAME = "classname";

    private AdvertInfo mAdvertInfo;

    /**
     * Created in showImgDialog; onclickImage and the close button dismiss it, and the dismiss
     * listener then finishes the activity.
     */
    private Dialog mDialog;

    /**
     * 上一级的页面名
     */
    private String mClassName;

    @Override
    public int getLayoutId() {
        return R.layout.bwtad_activity_popdialog;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(ADVERTINFO);
        // A missing bundle or advert finishes the activity at once, without building any dialog.
        if (bundle == null) {
            close();
        } else {
            mAdvertInfo = (AdvertInfo) bundle.getSerializable(ADVERTINFO);
            mClassName = getIntent().getStringExtra(CLASSNAME);
            if (mAdvertInfo == null) {
                close();
            } else {
                // The ad-space size is halved before dp conversion, and integer division drops odd
                // remainders: a width of 601 becomes 300 dp, which at density 3 gives 900 px.
                int w = mAdvertInfo.getAdspaceWide();
                int h = mAdvertInfo.getAdspaceHigh();
                mBitmapWidth = DensityUtil.dp2px(this, w/2);
                mBitmapHeight = DensityUtil.dp2px(this, h/2);
                showImgDialog();
            }
        }
    }

    /**
     * Target size in pixels for the image area, set in onCreate before showImgDialog reads them.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;


    /**
     * Guarded by isFinishing so that repeated calls, such as the dismiss listener firing after
     * finish has begun, do not finish or start the fade transition again.
     */
    private void close() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here also runs the dismiss listener and thus close, which checks isFinishing
        // first.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    private void onclickImage() {
        final String mTargetUrl = mAdvertInfo.getJumpLink();
        // With an empty jump link a tap does nothing: no click log, no navigation, and the dialog
        // stays open.
        if (!TextUtils.isEmpty(mTargetUrl)) {
            // 点击
            TorderixAdManager.getInstance().addLogs(2,
                    mAdvertInfo.getAdvertisementId(), mAdvertInfo.getAdspaceCode(), mAdvertInfo.getAdMaterielId());
            // Links containing a scheme separator are routed as URLs; anything else is treated as
            // a route name. The dismiss afterwards closes this activity.
            if (mTargetUrl.contains("://")) {
                Router.getInstance().buildWithUrl(mTargetUrl).navigation(PopDialogFixActivity.this);
            } else {
                Router.getInstance().buildWithName(mTargetUrl).navigation(PopDialogFixActivity.this);
            }
            mDialog.dismiss();
        }
    }

    /**
     * description 无标题图片广告
     */
    public void showImgDialog() {
        mDialog = new Dialog(PopDialogFixActivity.this, R.style.BwtAlertDialogStyle);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
        mDialog.setContentView(R.layout.bwtad_dialog_img);
        // Makes the dialog window the screen width minus 40 dp, centred, with the alpha animation;
        // the image area sized below sits inside it.
        windowDeploy(mDialog, Gravity.CENTER, R.style.BwtCenterAlphaAnimation, 40);
        Dialog dialog = mDialog;
        Window window = dialog.getWindow();
        SimpleDraweeView imageView = (SimpleDraweeView) window.findViewById(R.id.sdv_main);
        imageView.setImageURI(Uri.parse(mAdvertInfo.getResourceUploadPatch()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickImage();
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mwidth = dm.widthPixels;
        int mheigh = dm.heightPixels;
        int margin = 40;

        // The image area must fit the window width. For example, a 1080 px screen at density 3
        // gives 1080 - 120 = 960, so a 1200x600 px image is scaled to 960x480, while an 800x400
        // one keeps its size.
        int widthafter = mwidth - DensityUtil.dp2px(this, margin);
        int heightafter = mBitmapHeight;
        if (mBitmapWidth > widthafter) {
            heightafter = (int) ((float) mBitmapHeight * widthafter / mBitmapWidth);
        } else {
            widthafter = mBitmapWidth;
        }
        // Height is capped at screen height less the status bar and 98 dp, and when it is over the
        // cap the width shrinks in proportion, e.g. 960x2400 with a cap of 1800 becomes 720x1800.
        int maxHeight = mheigh - ScreenUtil.getStatusBarHeight(this) - DensityUtil.dp2px(this, 98);
        if (heightafter > maxHeight) {
            int heighttemp = maxHeight;
            widthafter = widthafter * heighttemp / heightafter;
            heightafter = heighttemp;
        }
        RelativeLayout ll = (RelativeLayout) window.findViewById(R.id.ll_parent);
        // A zero or negative size, such as when the advert gives no ad-space size, falls back to
        // MATCH_PARENT.
        if (widthafter <= 0) {
            widthafter = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        if (heightafter <= 0) {
            heightafter = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthafter, heightafter);
        ll.setLayoutParams(layoutParams);

        final ImageView cancel = (ImageView) window.findViewById(R.id.iv_close);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Touches outside the dialog do not dismiss it; the close button or an image tap with a
        // link ends the popup.
        mDialog.setCanceledOnTouchOutside(false);
        //显示
        TorderixAdManager.getInstance().addLogs(1, mAdvertInfo.getAdvertisementId(),
                mAdvertInfo.getAdspaceCode(), mAdvertInfo.getAdMaterielId());
        //广告弹窗次数统计
        BwtAdvertSpUtil.addPopupShow(this, CityManager.getCurrCityId() + "", mAdvertInfo.getAdspaceCode(), mAdvertInfo.getAdvertisementId());
        BwtAdvertSpUtil.addPopUpShowPage(this, CityManager.getCurrCityId() + "", mClassName);
        // The check avoids showing a dialog for an activity that is already finishing.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Configures a dialog window: animation style, zero decor padding and gravity. When margin is
     * positive the width becomes the screen width minus margin dp; with margin zero or less the
     * window keeps its existing width.
     */
    public static void windowDeploy(Dialog dialog, int gravity, int anima, int margin) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(anima);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (margin > 0) {
            DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
            int mwidth = dm.widthPixels;
            wl.width = mwidth - DensityUtil.dp2px(dialog.getContext(), margin);
        }
        wl.gravity = gravity;
        window.setAttributes(wl);
    }
}
