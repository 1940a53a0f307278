/*
 * Runs the real-name verification screen as the view for its presenter, with name and ID edits, a
 * list of verification channels and a confirm button. The presenter is created and attached in
 * onCreate and asked for the channel list on every resume. Each list it delivers rebuilds the
 * adapter and triggers a query for an existing verification result. The selected channel code is
 * kept in mChannelCode and passed to the presenter with every text change and with the verify
 * request. The presenter drives button state, dialogs and prefilled fields back through the view
 * methods.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.custom.ALiLoadingDialog;
import com.torderix.metro.authid.entity.ChannelListInfo;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 芝麻认证
 *
 */

public class AutonymVerifyActivity extends BaseActivity implements AutonymVerifyContract.View {


    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.authid_autonym_name)
    BwtEditText mEtName;
    @BindView(R.id.authid_autonym_idno)
    BwtEditText mEtIdno;
    @BindView(R.id.authid_recyclerview)
    RecyclerView mRecycleview;
    @BindView(R.id.authid_btn_confirm)
    Button mBtnConfirm;

    private AutonymVerifyAdapter mVerifyAdapter;
    private AutonymVerifyContract.Presenter mPresenter;
    private ALiLoadingDialog mALiDialog;
    /**
     * Code of the checked channel. It is set from the default position, a row tap or the
     * matching-channel lookup, and is null until the first list arrives.
     */
    private String mChannelCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AutonymVerifyPresenter(this);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from another page rebuilds the list and queries
        // the verification result again.
        mPresenter.getAutonymVerifyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving the destroyed window.
        if (mALiDialog != null && mALiDialog.isShowing()) {
            mALiDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a started page closes this one, whatever the request code.
        if (resultCode == RESULT_OK) {
            closeCurrPage();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_autonym_verify;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_autonym_verify_title);
    }

    @OnTextChanged(value = R.id.authid_autonym_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void nameTextChanged(Editable s) {
        // Each watcher sends the edited field's new text together with the other field's current
        // text, so the presenter gets both values on either edit.
        mPresenter.onTextChanged(s.toString(), mEtIdno.getText().toString(), mChannelCode);
    }

    @OnTextChanged(value = R.id.authid_autonym_idno, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void idNoTextChanged(Editable s) {
        mPresenter.onTextChanged(mEtName.getText().toString(), s.toString(), mChannelCode);
    }


    @OnClick(R.id.authid_btn_confirm)
    public void onClick(View view) {
        // The keyboard is hidden before the current name, ID and channel code go to the presenter
        // for verification.
        if (view.getId() == R.id.authid_btn_confirm) {
            // 隐藏键盘
            KeyBoardUtil.hideKeyboard(this);
            mPresenter.toVerify(mEtName.getText().toString(), mEtIdno.getText().toString(), mChannelCode);
        }
    }

    private void initUi() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleview.setLayoutManager(layoutManager);
    }

    @Override
    public void verifyClickable() {
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void verifyUnClickable() {
        mBtnConfirm.setEnabled(false);
    }

    @Override
    public void showALiLoadingDialog() {
        // Created on the first show and reused for later ones.
        if (mALiDialog == null) {
            mALiDialog = new ALiLoadingDialog(this);
        }
        mALiDialog.show();
    }

    @Override
    public void dismissAliLoadingDialog() {
        if (mALiDialog != null) {
            mALiDialog.dismiss();
        }
    }

    /**
     * defaultChannelPosition must index into channelList; an empty list or an out-of-range
     * position throws when the default code is read.
     */
    @Override
    public void showVerifyList(final List<ChannelListInfo> channelList, int defaultChannelPosition) {
        // 获取默认渠道的code
        mChannelCode = channelList.get(defaultChannelPosition).getChannelCode();
        // The adapter is built on each call from the channelList passed in, which the new click
        // listener also reads codes from.
        mVerifyAdapter = new AutonymVerifyAdapter(channelList, defaultChannelPosition);
        mVerifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's code replaces the current one, the check mark moves, and the
                // presenter clears any earlier verification state.
                mChannelCode = channelList.get(position).getChannelCode();
                mVerifyAdapter.setCheckItem(position);
                // 清空认证状态，按钮恢复初始状态
                mPresenter.clearVerifyStatus();
                KeyBoardUtil.hideKeyboard(AutonymVerifyActivity.this);
            }
        });
        mRecycleview.setAdapter(mVerifyAdapter);
        // 进入页面查询一次是否已经认证
        if (mPresenter != null) {
            mPresenter.queryAliVerifyResult();
        }
    }

    @Override
    public void showVerifyResultDialog() {
        // A finishing Activity cannot show a new dialog, so the result dialog is skipped then.
        if (isFinishing()) {
            return;
        }
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setTitle(getString(R.string.authid_result_success))
                .setMessage(getString(R.string.authid_zm_verify_result))
                .setButtons(getResources().getStringArray(R.array.verify_dialog_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button index 1 also opens the add-bank-card page; either button closes
                        // this page.
                        if (1 == which) {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(AutonymVerifyActivity.this);
                        }
                        closeCurrPage();
                    }
                });
        builder.create().show();
    }

    @Override
    public void showName(String userName) {
        mEtName.setText(userName);
    }

    @Override
    public void showIdNo(String idNo) {
        mEtIdno.setText(idNo);
    }

    @Override
    public void setZhiMaChannelSelected() {
        // Scans in list order and checks the first row whose code or name matches the listed
        // values, returning at that row. With no match or no adapter, the selection is left as it
        // is.
        if (mVerifyAdapter != null) {
            // 检查有没有芝麻认证
            for (int i = 0; i < mVerifyAdapter.getData().size(); i++) {
                ChannelListInfo info = mVerifyAdapter.getData().get(i);
                if (info.getChannelCode().equals("alipay") ||
                        info.getChannelName().equals("支付宝认证")) {
                    // 如果有就让它被选中
                    mChannelCode = info.getChannelCode();
                    mVerifyAdapter.setCheckItem(i);
                    return;
                }
            }
        }
    }
}
