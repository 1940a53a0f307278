/*
 * Screen for editing the nickname. After the presenter is attached, its init call fills the field
 * through displayNickname. Each edit is sent to onNicknameChanged, which drives the save button
 * through updateSubmitButtonStatus. Saving passes the trimmed text to clickSubmitBtn.
 */
package com.torderix.metro.userinfo.business.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.R2;
import com.torderix.metro.userinfo.business.NicknameContract;
import com.torderix.metro.userinfo.business.presenter.NicknamePresenter;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyNicknameActivity extends BaseActivity implements NicknameContract.View {
    @BindView(R2.id.et_name)
    MaterialEditText mEtName;
    @BindView(R2.id.dl_btn_save)
    Button mBtnSave;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    private NicknameContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mPresenter = new NicknamePresenter(this);
        mPresenter.attachView(this);
        // init comes after attachView so the presenter can already call displayNickname and
        // updateSubmitButtonStatus on this view.
        mPresenter.init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.userinfo_activity_modify_nickname;
    }

    @Override
    public String getPageTitle() {
        return "修改昵称";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @OnClick(R2.id.dl_btn_save)
    public void onClick(View view) {
        if (view.getId() == R.id.dl_btn_save) {
            // Surrounding spaces are trimmed only on submit, so "  abc " is sent as "abc". The
            // change callback receives the raw text.
            String nickname = mEtName.getText().toString().trim();
            mPresenter.clickSubmitBtn(nickname);
        }
    }

    @OnTextChanged(value = R2.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged(Editable s) {
        mPresenter.onNicknameChanged(s.toString());
    }

    @Override
    public void displayNickname(String nickname) {
        mEtName.setText(nickname);
        // Puts the cursor after the last character. For example, "abc" gives position 3, and a
        // null or empty nickname gives 0. The setText above also fires textChanged, so the
        // presenter receives the initial value as a change.
        mEtName.setSelection(TextUtils.isEmpty(nickname) ? 0 : nickname.length());
    }

    @Override
    public void updateSubmitButtonStatus(boolean enabled) {
        mBtnSave.setEnabled(enabled);
    }
}
