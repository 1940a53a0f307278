/*
 * Shows the payment password setup page with two six-digit secure keypad fields, one for the
 * password and one for its confirmation. onCreate creates AccountOpenPresenter, attaches itself as
 * its view and configures both fields. A tap on confirm records a trace event and passes both
 * widgets to the presenter, which validates and submits them. The presenter then toggles the
 * button through setBtnClickable. onDestroy releases both fields and detaches the presenter.
 */
package com.torderix.metro.authid.business.accountopen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.uikit.BwtTopBarView;
import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;

public class AccountOpenActivity extends BaseActivity implements AccountOpenContract.View {

    private AccountOpenContract.Presenter mPresenter;

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.btn_confirm)
    Button mBtnConfirm;

    @BindView(R2.id.tv_set_password)
    PEEditText mPasswordEdit;    //设置密码
    @BindView(R2.id.tv_set_password_confirm)
    PEEditText mPasswordEditConfirm;     //确认密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this activity as its Context and later casts it to Activity to set
        // the result, so an Activity must be passed here.
        mPresenter = new AccountOpenPresenter(this);
        mPresenter.attachView(this);
        initUI();
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_set_password;
    }

    @Override
    public String getPageTitle() {
        return "支付密码设置";
    }

    private void initUI() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        //设置键盘属性
        PEEditTextAttrSet attr = new PEEditTextAttrSet();

        // Min and max length of 6 fix the PIN at exactly six characters, which the presenter
        // checks with getLength before comparing hashes.
        attr.name = "password3"; //设置Tag
        attr.clearWhenOpenKbd = true; //打开键盘时清空数据
        attr.softkbdType = 1;//键盘类型
        attr.softkbdMode = 1;
        attr.kbdRandom = true; //是否支持打乱数字/英文
        attr.kbdVibrator = true; //是否支持键盘震动
        attr.whenMaxCloseKbd = true; //是否在到达最大长度时关闭键盘
        attr.minLength = 6;//最小输入长度
        attr.maxLength = 6;//最大输入长度
        attr.encryptType = 0;//加密算法
        mPasswordEdit.initialize(attr);//输入框初始化
        mPasswordEdit.clear(); //清空输入框

        // The confirm field gets its own attribute set with the same settings and only a different
        // tag, so the hashes of the two fields can be compared.
        PEEditTextAttrSet attr1 = new PEEditTextAttrSet();

        attr1.name = "password2"; //设置Tag
        attr1.clearWhenOpenKbd = true; //打开键盘时清空数据
        attr1.softkbdType = 1;//键盘类型
        attr1.softkbdMode = 1;
        attr1.kbdRandom = true; //是否支持打乱数字/英文
        attr1.kbdVibrator = true; //是否支持键盘震动
        attr1.whenMaxCloseKbd = true; //是否在到达最大长度时关闭键盘
        attr1.minLength = 6;//最小输入长度
        attr1.maxLength = 6;//最大输入长度
        attr1.encryptType = 0;//加密算法
        mPasswordEditConfirm.initialize(attr1);//输入框初始化
        mPasswordEditConfirm.clear(); //清空输入框
    }


    @OnClick(R2.id.btn_confirm)
    public void onClick(View view) {
        TraceManager.getInstance().onEvent("wallet_idcertify_password_submit");
        // The widgets themselves are passed, because the presenter reads length, hash and the
        // encrypted value from them.
        mPresenter.submit(mPasswordEdit, mPasswordEditConfirm);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPasswordEditConfirm.onDestroy();
        mPasswordEdit.onDestroy();
        // The presenter is detached last; this clears its context, so no presenter callback may
        // run after this.
        mPresenter.detachView();
    }

    @Override
    public void setBtnClickable(boolean enable) {
        // setClickable, not setEnabled, is used here: the button looks the same but ignores taps
        // while a request is in flight.
        mBtnConfirm.setClickable(enable);
    }
}
