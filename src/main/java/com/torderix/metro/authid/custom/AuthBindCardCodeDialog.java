/*
 * A dialog for entering a six-character code. Keystrokes go into the EditText, and each change is
 * copied into the PayPsdInputView display. When the text is exactly six characters long, the code
 * is passed to the OnInputPwListener. Builder collects the content text, the reset text and the
 * listener, and packs them into a BuildInfo. create() then wires the callbacks through
 * applyBuildInfo, makes the dialog non-cancelable and shifts its window upward. A listener must be
 * set before create(), because every callback calls it without a null check.
 */
package com.torderix.metro.authid.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.metro.authid.R;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.uikit.dialog.BaseDialog;
import com.torderix.pekeyboard.widget.PayPsdInputView;

public class AuthBindCardCodeDialog extends BaseDialog {
    private ImageView mIvDialogClose;
    //数字键盘
    private PayPsdInputView mPpiViewDialog;
    //文本输入框
    private EditText mEtCode;
    /**
     * Kept so the touch handler can pass a Context when it opens the soft keyboard for mEtCode.
     */
    private Context mContext;
    private TextView mTvContent;
    private TextView mTvReset;

    /**
     * returnPassword gets the six-character code, or "" when the close icon is tapped. clickReset
     * comes from the reset text, and dialogDismiss comes from every dismissal.
     */
    public interface OnInputPwListener {
        void returnPassword(String pwdStr);
        void clickReset();
        void dialogDismiss();
    }

    /**
     * Only inflates the layout and looks up views. No listeners exist until applyBuildInfo runs,
     * so a dialog built directly with this constructor reports nothing.
     */
    public AuthBindCardCodeDialog(Context context) {
        super(context);
        this.mContext = context;
        setContentView(R.layout.authid_dialog_bind_card_code);
        mIvDialogClose = (ImageView) findViewById(R.id.authid_iv_dialog_close);
        mEtCode = (EditText) findViewById(R.id.authid_et_code);
        mPpiViewDialog = (PayPsdInputView) findViewById(R.id.authid_ppi_view);
        mTvContent = (TextView) findViewById(R.id.authid_dialog_content);
        mTvReset = (TextView) findViewById(R.id.authid_tv_dialog_reset);
    }

    /**
     * 设置再次发送按钮的文字
     * @param content
     */
    public void setResetStr(String content){
        mTvReset.setText(content);
    }

    /**
     * 设置 内容
     * @param contentStr
     */
    public void setContentStr(String contentStr){
        mTvContent.setText(contentStr);
    }

    /**
     * 重置按钮是否可点击
     * @param states
     */
    public void setResetBtnClickable(boolean states){
        // View.setOnClickListener turns clickable back on, so call this after create() or
        // applyBuildInfo will overwrite a false value.
        mTvReset.setClickable(states);
    }
    /**
     * 清空之前输入的密钥
     * */
    public void clearInputContent(){
        // Setting mEtCode to "" runs afterTextChanged with length 0, which also blanks the display
        // and fires no callback; the second line clears the display directly as well.
        mEtCode.setText("");
        mPpiViewDialog.setText("");
    }

    private void applyBuildInfo(final BuildInfo buildInfo){
        // A null content keeps whatever text the layout defines.
        if(buildInfo.contentStr != null){
            mTvContent.setText(buildInfo.contentStr);
        }
        //点击密码显示框时聚焦到输入框并弹出软键盘
        mPpiViewDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mEtCode.requestFocus();
                        CommonUtil.showSoftKeyboard(mContext, mEtCode);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch, so the display never handles input itself;
                // only ACTION_UP moves focus to mEtCode and opens the keyboard.
                return true;
            }
        });
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildInfo.listener.clickReset();
            }
        });
        mIvDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener first sees returnPassword(""), then dialogDismiss through the
                // dismiss listener.
                buildInfo.listener.returnPassword("");
                dismiss();
            }
        });
        // Runs on every dismissal, whether from the close icon or an outside dismiss() call.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                buildInfo.listener.dialogDismiss();
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Mirrors the whole text on every change, so deleting a character also shortens
                // the display.
                mPpiViewDialog.setText(s.toString());
                // Fires each time the length becomes exactly six. For example, typing "123456"
                // fires, deleting to "12345" does not, and retyping a sixth character fires again.
                if(s.length() == 6){
                    buildInfo.listener.returnPassword(s.toString());
                }
            }
        });
        //关闭密码键盘的焦点
        mPpiViewDialog.setKeyListener(null);

    }

    /**
     * Carries the Builder's values into the dialog for the single applyBuildInfo call.
     */
    private static class BuildInfo{
        String contentStr;
        String resetStr;
        OnInputPwListener listener;
    }

    public static class Builder{
        private Context mContext;
        private String mContentHint;
        private String mResetContent;
        private OnInputPwListener mListener;

        public Builder(Context context){
            mContext = context;
        }

        public Builder setContentHint(String content){
            this.mContentHint = content;
            return this;
        }

        public Builder setResetStr(String content){
            this.mResetContent = content;
            return this;
        }

        public Builder setInputListeren(OnInputPwListener listeren){
            this.mListener = listeren;
            return this;
        }


        /**
         * The dialog is constructed first, so its views exist before applyBuildInfo attaches
         * listeners to them.
         */
        public AuthBindCardCodeDialog create(){
            AuthBindCardCodeDialog codeDialog = new AuthBindCardCodeDialog(mContext);
            BuildInfo info = new BuildInfo();
            info.resetStr = mResetContent;
            info.listener = mListener;
            info.contentStr = mContentHint;
            codeDialog.applyBuildInfo(info);
            // With both outside touches and the back key disabled, the dialog closes only through
            // the close icon or a dismiss() call.
            codeDialog.setCanceledOnTouchOutside(false);
            codeDialog.setCancelable(false);
            Window dialogWindow = codeDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // A y offset of -100 pixels moves the window above its default centred position.
            params.y = -100;
            dialogWindow.setAttributes(params);
            return codeDialog;
        }
    }
}
