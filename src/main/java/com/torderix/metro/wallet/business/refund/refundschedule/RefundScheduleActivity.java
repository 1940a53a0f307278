/*
 * Shows the progress of one refund as three steps (apply, review, refund result) from a
 * RefundScheduleResult.Rows passed in the launching Intent. onCreate reads the row under the extra
 * "key", prefers the copy saved in the instance state when the activity is recreated, and calls
 * showSchedule, which fills in dates and restyles icons and labels by refund status. parseTitle
 * turns the JSON title strings carried on the row into TitleObject values for the labels and
 * remarks.
 */
package com.torderix.metro.wallet.business.refund.refundschedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class RefundScheduleActivity extends BaseActivity {

    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.tv_confirm_date)
    TextView mTvConfirmDate;
    @BindView(R.id.tv_cerify_date)
    TextView mTvCerifyDate;
    @BindView(R.id.tv_success_date)
    TextView mTvSuccessDate;
    @BindView(R.id.iv_verify_state)
    ImageView mIvVerifyState;
    @BindView(R.id.iv_verify_line)
    ImageView mIvVerifyLine;
    @BindView(R.id.iv_success_state)
    ImageView mIvSuccessState;
    @BindView(R.id.tv_verify)
    TextView mTvVerify;
    @BindView(R.id.tv_success)
    TextView mTvSuccess;
    @BindView(R.id.tv_verify_remark)
    TextView mTvVerifyRemark;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tv_success_remark)
    TextView mTvSuccessRemark;
	
    /**
     * One Gson instance is reused by every parseTitle call.
     */
    private Gson mGson = new Gson();

    /**
     * The row on display, kept in a field so onSaveInstanceState can store it under the same "key"
     * that onCreate reads.
     */
    private RefundScheduleResult.Rows data;

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_refund_schedule;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.wallet_refund_schedule);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The top bar and the other views are used right after super.onCreate, so they must
        // already be bound by then.
        mTopBar.setTitle(getString(R.string.wallet_refund_schedule));
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        data = (RefundScheduleResult.Rows) getIntent().getSerializableExtra("key");
        // After recreation the saved row replaces the Intent one; if neither holds a row, data is
        // null and showSchedule leaves the layout's defaults.
        if (savedInstanceState != null) {
            data = (RefundScheduleResult.Rows) savedInstanceState.getSerializable("key");
        }
        showSchedule(data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("key", data);
    }

    /**
     * Views are only switched on or restyled, never reset, so each result assumes the layout's
     * initial state; a null row changes nothing.
     */
    public void showSchedule(RefundScheduleResult.Rows refundScheduleResponse) {

        if (refundScheduleResponse != null) {
            //申请成功
            if (!TextUtils.isEmpty(refundScheduleResponse.getRefund_apply_time())) {

                mTvConfirmDate.setVisibility(View.VISIBLE);
                // Every space becomes a line break, so a time such as "A B" shows as A over B; an
                // empty or null time leaves the date view untouched.
                mTvConfirmDate.setText(refundScheduleResponse.getRefund_apply_time().replace(" ", "\n"));

            }

            // Statuses 1 to 5 each restyle only the steps reached so far; any other value leaves
            // everything but the apply date at the layout defaults.
            switch (refundScheduleResponse.getRefund_status()) {
                //申请中
                case 1:
                    // Status 1 only relabels the apply step from its title JSON; the review and
                    // result steps keep their initial look.
                    TitleObject applyObject = parseTitle(refundScheduleResponse.getRefund_apply_title());
                    mTvConfirm.setText(applyObject.getTitle());

                    break;
                //审核中
                case 2:
                    // Marks the review step as reached: pass icon and line, with the review label
                    // in the main text colour.
                    mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                    mIvVerifyLine.setImageResource(R.drawable.wallet_ic_pass_line);
                    mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify));
                    mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_main_text));

                    if (!TextUtils.isEmpty(refundScheduleResponse.getRefund_pending_time())) {
                        mTvCerifyDate.setVisibility(View.VISIBLE);

                        mTvCerifyDate.setText(refundScheduleResponse.getRefund_pending_time().replace(" ", "\n"));
                    }

                    break;
                //审核拒绝
                case 3:
                    // Status 3 marks the review step with the pass icon but the rejected label in
                    // the error colour, leaves the connector line unchanged, and shows the reject
                    // remark from the pending title JSON.
                    TitleObject titleObject = parseTitle(refundScheduleResponse.getRefund_pending_title());
                    mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                    mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify_unpass));
                    mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_error));

                    mTvVerifyRemark.setVisibility(View.VISIBLE);

                    mTvVerifyRemark.setText(titleObject.getRemark());
                    if (!TextUtils.isEmpty(refundScheduleResponse.getRefund_pending_time())) {
                        mTvCerifyDate.setVisibility(View.VISIBLE);

                        mTvCerifyDate.setText(refundScheduleResponse.getRefund_pending_time().replace(" ", "\n"));
                    }


                    break;
                //退款成功
                case 4:
                    // Statuses 4 and 5 first repeat the status 2 review styling, then fill the
                    // result step; both read refund_title for its label.
                    TitleObject refundObject = parseTitle(refundScheduleResponse.getRefund_title());
                    //审核通过
                    mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                    mIvVerifyLine.setImageResource(R.drawable.wallet_ic_pass_line);
                    mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify));
                    mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_main_text));
                    if (!TextUtils.isEmpty(refundScheduleResponse.getRefund_pending_time())) {
                        mTvCerifyDate.setVisibility(View.VISIBLE);

                        mTvCerifyDate.setText(refundScheduleResponse.getRefund_pending_time().replace(" ", "\n"));
                    }

                    //退款成功
                    mIvSuccessState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                    mTvSuccess.setText(refundObject.getTitle());
                    if (!TextUtils.isEmpty(refundScheduleResponse.getRefund_time())) {
                        mTvSuccessDate.setVisibility(View.VISIBLE);

                        mTvSuccessDate.setText(refundScheduleResponse.getRefund_time().replace(" ", "\n"));
                    }


                    break;
                //退款失败
                case 5:

                    TitleObject refundFailObject = parseTitle(refundScheduleResponse.getRefund_title());

                    mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                    mIvVerifyLine.setImageResource(R.drawable.wallet_ic_pass_line);
                    mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify));
                    mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_main_text));
                    if (!TextUtils.isEmpty(refundScheduleResponse.getRefund_pending_time())) {
                        mTvCerifyDate.setVisibility(View.VISIBLE);

                        mTvCerifyDate.setText(refundScheduleResponse.getRefund_pending_time().replace(" ", "\n"));
                    }
                    mIvSuccessState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                    mTvSuccess.setText(refundFailObject.getTitle());
                    // Only the failure case shows a remark under the result step; status 4 leaves
                    // mTvSuccessRemark as laid out.
                    mTvSuccessRemark.setText(refundFailObject.getRemark());
                    if (!TextUtils.isEmpty(refundScheduleResponse.getRefund_time())) {
                        mTvSuccessDate.setVisibility(View.VISIBLE);

                        mTvSuccessDate.setText(refundScheduleResponse.getRefund_time().replace(" ", "\n"));
                    }

                    break;
            }
        }
    }

    /**
     * Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
     * JSON, which this method does not catch.
     */
    private TitleObject parseTitle(String json) {
        TitleObject object = mGson.fromJson(json, new TypeToken<TitleObject>() {
        }.getType());
        // An empty TitleObject stands in for a missing title so callers can read its getters
        // without a null check; the labels then get null text.
        return object != null ? object : new TitleObject();
    }

    /**
     * Fields match the JSON keys remark, title and status by name, which is how Gson fills them.
     */
    private class TitleObject {
        private String remark;
        private String title;
        private String status;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
