/*
 * Base for pages: it builds each page with the user's language, sets its layout and binds its
 * fields, and gives the top bar the page title. It also reports page start and end to TraceManager
 * and implements BaseView with toasts, one reused loading dialog and alert dialogs. Subclasses
 * supply getLayoutId and getPageTitle. Both run inside onCreate, and the title also runs on each
 * resume and pause.
 */
package com.torderix.metro.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.torderix.R;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;

import butterknife.ButterKnife;
import org.greenrobot.eventbus.EventBus;

/**
 * 页面基类：设置布局并绑定控件（ButterKnife），按用户语言创建，统计页面，实现 BaseView
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Created on first use and reused, so only one loading dialog exists per page.
     */
    private BwtLoadingDialog mLoadingDialog;

    /**
     * 页面布局
     */
    public abstract int getLayoutId();

    /**
     * 页面名称，用于统计
     */
    public abstract String getPageTitle();

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = LocaleUtil.initLocale(newBase);
        // Falls back to the plain context when LocaleUtil returns null, so the page still starts.
        super.attachBaseContext(context == null ? newBase : context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before setContentView so the layout is placed under a translucent
        // status bar.
        if (ActivityManager.isNeedSeftStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView; before it the views are not in the page yet.
        ButterKnife.bind(this);
        View topBar = findViewById(R.id.topbar_header);
        // The title is set only when the view with that id is a BwtTopBarView; layouts without it
        // are left alone.
        if (topBar instanceof BwtTopBarView) {
            ((BwtTopBarView) topBar).setTitle(getPageTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TraceManager.getInstance().onPageStart(getPageTitle());
        TraceManager.getInstance().onResume(this);
        // 页面到前台：广告模块弹出该页面的弹窗广告
        EventBus.getDefault().post(new CommBizEvent("BWTPopBanner", getClass().getName()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume using the same title, so getPageTitle should return
        // the same text both times.
        TraceManager.getInstance().onPageEnd(getPageTitle());
        TraceManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the page's window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void toastMessage(String message) {
        ToastUtil.showMessage(this, message);
    }

    @Override
    public void showLoadingDialog(String title, String message) {
        // The two-argument form always gives a cancelable dialog.
        showLoadingDialog(title, message, true);
    }

    @Override
    public void showLoadingDialog(String title, String message, boolean cancelable) {
        // Once the page is finishing, nothing is shown.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new BwtLoadingDialog(this);
        }
        // A call while the dialog is already showing only updates its message and cancelable flag.
        mLoadingDialog.setLoadingMessage(message);
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showAlertDialog(CharSequence title, CharSequence message, CharSequence[] buttons,
                                final OnAlertDialogCallback callback) {
        if (isFinishing()) {
            return;
        }
        // Null buttons become a single confirm button, so which is 0 for it.
        if (buttons == null) {
            buttons = new CharSequence[]{getString(R.string.bwt_confirm)};
        }
        new BwtAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setButtons(buttons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button index is forwarded only when a callback is given.
                        if (callback != null) {
                            callback.onClick(BaseActivity.this, which);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void closeCurrPage() {
        finish();
    }
}
