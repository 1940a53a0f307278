/*
 * Floating draggable button that starts a free-wifi connect through its presenter when tapped,
 * logging a "wifi" trace event first. It shows whatever icon the presenter chooses. On failure it
 * offers a dialog whose second button retries the same connect. Status queries and stopping are
 * passed straight to the presenter.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.homepage.common.widget.DragFloatActionButton;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

/**
 * @Description: 悬浮Wifi View
 */

public class WifiView extends DragFloatActionButton implements WifiViewContract.View {


    private WifiViewContract.Presenter mPresenter;
    private Context mContext;

    /**
     * Set on detach and never reset in this class, so a failure report after the first detach
     * never shows the dialog, even if the view is attached again.
     */
    private boolean mOnDetached = false;

    public WifiView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public WifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOnDetached = true;
    }

    /**
     * Each constructor calls this, so every instance gets its own presenter and click handler.
     */
    private void init() {
        mPresenter = new WifiViewPresenter(mContext);
        mPresenter.attachView(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TraceManager.getInstance().onEvent("wifi");
                connectWifi();
            }
        });
    }

    @Override
    public void showWifiImgSrc(int imgSrc) {
        setImageResource(imgSrc);
    }

    @Override
    public void showWifiFail() {
        // Skips the dialog once the view has left the window.
        if (!mOnDetached) {
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                    .setMessage(mContext.getResources().getString(R.string.hp_wifi_verify_fail))
                    .setButtons(mContext.getResources().getStringArray(R.array.hp_wifi_dialog_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 1 is the second entry of the button array resource, which
                            // retries with the same empty arguments as a tap.
                            if (1 == which) {
                                mPresenter.connectFreeWifi("", 0);
                            }
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * 连接Wifi点击事件
     */
    public void connectWifi() {
        // Same call the failure dialog's retry button makes.
        mPresenter.connectFreeWifi("", 0);
    }


    public void getWifiStatus(){
        mPresenter.getWifiStatus();
    }

    public void stopWifiConnect() {
        mPresenter.wifiStopConnect();
    }

}
