/*
 * Contract that presenters use to show toasts, loading and alert dialogs and to close the page,
 * without touching Android UI classes themselves.
 */
package com.torderix.metro.base.mvp;

import android.content.Context;

/**
 * 视图层公共接口：提示、对话框、加载框、关闭页面
 */
public interface BaseView {

    void toastMessage(String message);

    void showLoadingDialog(String title, String message);

    void showLoadingDialog(String title, String message, boolean cancelable);

    void dismissLoadingDialog();

    /**
     * @param buttons  按钮文字，为 null 时只有一个“确定”按钮
     * @param callback 点击按钮的回调，可为 null
     */
    void showAlertDialog(CharSequence title, CharSequence message, CharSequence[] buttons, OnAlertDialogCallback callback);

    void closeCurrPage();

    /**
     * Receives the position of the clicked button in the buttons array, plus a Context for any
     * follow-up UI work.
     */
    interface OnAlertDialogCallback {
        /**
         * @param index 点击的按钮序号
         */
        void onClick(Context context, int index);
    }
}
