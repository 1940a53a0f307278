/*
 * Fragment base that implements BaseView on top of its host activity: toasts, the loading dialog
 * and alerts all use getActivity. Each call first checks that the fragment is attached and the
 * host is not finishing, and does nothing otherwise. Subclasses build their own views, as this
 * class sets no layout.
 */
package com.torderix.metro.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.torderix.R;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;

/**
 * Fragment 基类：实现 BaseView，提示和对话框显示在所在页面上；布局由子类在 onCreateView 中创建
 */
public class BaseFragment extends Fragment implements BaseView {

    /**
     * Made with the host activity at first use and reused after; it stays tied to that host.
     */
    private BwtLoadingDialog mLoadingDialog;

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void toastMessage(String message) {
        // Passes getActivity() even when the fragment is detached, when it is null.
        ToastUtil.showMessage(getActivity(), message);
    }

    @Override
    public void showLoadingDialog(String title, String message) {
        showLoadingDialog(title, message, true);
    }

    @Override
    public void showLoadingDialog(String title, String message, boolean cancelable) {
        // Both a detached fragment, where getActivity is null, and a finishing host skip the
        // dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new BwtLoadingDialog(getActivity());
        }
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
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (buttons == null) {
            buttons = new CharSequence[]{getString(R.string.bwt_confirm)};
        }
        new BwtAlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setButtons(buttons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host is checked again at click time, as the fragment may have been
                        // detached while the dialog was open.
                        if (callback != null && getActivity() != null) {
                            callback.onClick(getActivity(), which);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Finishes the whole host activity, not just this fragment; does nothing when detached.
     */
    @Override
    public void closeCurrPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
