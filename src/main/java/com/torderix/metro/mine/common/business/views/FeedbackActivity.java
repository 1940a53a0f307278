/*
 * Collects a feedback entry from text, selected pictures and, for some feedback types, a time from
 * a picker, then hands it to FeedbackPresenter to submit. Title and type come from intent extras
 * or saved state, and type "0" hides the time row and skips the time check. Picture selection
 * lives in TorderixAlbum and MyBimp; this page adds camera shots to both and refreshes the grid
 * adapter. The presenter reports upload progress back through showPicUploadProgress and
 * dismissPicUploadDialog. Leaving by the back key or the top bar asks for confirmation when text
 * or pictures are pending.
 */
package com.torderix.metro.mine.common.business.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.torderix.metro.R;
import com.torderix.metro.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.FeedbackContract;
import com.torderix.metro.mine.common.business.presenter.FeedbackPresenter;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.MyBimp;

import java.util.Calendar;
import java.util.Date;

public class FeedbackActivity extends BaseActivity implements FeedbackContract.View{

    /**
     * Pixel width of one picture cell, computed in initUI from the screen width and handed to the
     * grid adapter.
     */
    private int mItemWidth;
    private FeedbackGridAdapter mAdapter;
    private TimePickerView mPvTime;//时间选择器
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TYPE = "suggestiontype";
    /**
     * Starts empty and is set only by the time picker, so an empty value on submit means no time
     * was picked.
     */
    private String mSuggestionTime = "";
    private String mTitle;
    private String mSuggestionType;
    private FeedbackContract.Presenter mPresenter;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.et_content)
    EditText mEtContent;
    @BindView(R2.id.gv_choosepic)
    GridView mGvChoosepic;
    @BindView(R2.id.ll_choosepic)
    LinearLayout mllChoosepic;
    @BindView(R2.id.tv_choosedate)
    TextView mTvChoosedate;
    @BindView(R2.id.iv_choosedate)
    ImageView mIvChoosedate;
    @BindView(R2.id.ll_choosedate)
    LinearLayout mllChoosedate;
    @BindView(R2.id.bt_confrim)
    Button mBtConfrim;
    private BwtLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mSuggestionType = getIntent().getStringExtra(EXTRA_TYPE);
        // Saved state wins over the intent extras, so the values survive recreation even when the
        // extras are gone.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(EXTRA_TITLE);
            mSuggestionType = savedInstanceState.getString(EXTRA_TYPE);
        }
        // Missing or empty values fall back to type "0" and the default title resource, so later
        // code never sees them empty.
        if (TextUtils.isEmpty(mSuggestionType)) {
            mSuggestionType = "0";
        }
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.mine_suggestion_submit_title);
        }
        mPresenter = new FeedbackPresenter(this);
        mPresenter.attachView(this);
        initUI();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_suggestion_submit;
    }

    @Override
    public String getPageTitle() {
        // Reads the title shown in the top bar, which initUI sets from mTitle, so it only matches
        // mTitle after initUI has run.
        return mTopBar.getTitle().toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TITLE, mTitle);
        outState.putString(EXTRA_TYPE, mSuggestionType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Picture selection lives in static album state (TorderixAlbum.getPics, MyBimp), so it is
        // released with this page.
        TorderixAlbum.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity window; the
        // presenter is detached after it.
        dismissPicUploadDialog();
        mPresenter.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first closes an open time picker; only when none is showing does it go on
                // to the unsaved-content check.
                if (mPvTime != null && mPvTime.isShowing()) {
                    mPvTime.dismiss();
                } else {
                    remindUncommitedContent();
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011: photo taken with the camera
        if (requestCode == TorderixAlbum.TAKEPHOTO_REQUEST){
            if (resultCode == RESULT_OK) {
                String path = TorderixAlbum.getTakePhotoPath(this);
                ImageBean photo = new ImageBean(path);
                // Marked checked and added to both album lists, so the grid shows it as selected
                // just like a picture picked from the album.
                photo.isChecked=true;

                MyBimp.AblumBitmap.add(photo);
                TorderixAlbum.getPics().add(photo);

                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Any other successful result only refreshes the grid, which reads the selection from
            // the shared album state.
            if (resultCode == RESULT_OK) {

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initUI() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                remindUncommitedContent();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTopBar.setTitle(mTitle);

        if ("0".equals(mSuggestionType)) {
            // INVISIBLE hides the time row but keeps the space it takes in the layout.
            mllChoosedate.setVisibility(View.INVISIBLE);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Four cells share the width left after seven 5 dp gaps. With a 1080 px screen and 5 dp =
        // 15 px: 1080 - 105 = 975, and 975 / 4 gives 243 px in integer division.
        mItemWidth = (width - DensityUtil.dp2px(this, 5) * 7) / 4;


        // 时间选择器
        TimePickerView.OnTimeSelectListener listener =new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A future pick stores the current time, shows it in the label and shows a toast.
                if (date.after(new Date())) {
                    mSuggestionTime = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm");
                    mTvChoosedate.setText(mSuggestionTime);
                    ToastUtil.showMessage(FeedbackActivity.this, getString(R.string.mine_suggestion_submit_time_overrange));
                } else {
                    mSuggestionTime = TimeUtil.getDateFormat(date, "yyyy-MM-dd HH:mm");
                    mTvChoosedate.setText(mSuggestionTime);
                }
            }
        };
        TimePickerView.Builder builder = new TimePickerView.Builder(this,listener);
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The pickable years run from last year to the current year. The type flags show year,
        // month, day, hour and minute and hide seconds.
        mPvTime = builder.setRange(startDate.get(Calendar.YEAR)-1,endDate.get(Calendar.YEAR))
                .setDate(Calendar.getInstance())
                .setType(new boolean[]{true, true, true, true, true, false})
                .setOutSideCancelable(true)
                .build();


        mAdapter = new FeedbackGridAdapter(mGvChoosepic, this, mItemWidth);
        mGvChoosepic.setAdapter(mAdapter);
    }

    @OnClick({R2.id.ll_choosedate, R2.id.bt_confrim})
    public void onClick(View v) {
        if (v.getId() == R.id.ll_choosedate) {
            mPvTime.show();
        } else if (v.getId() == R.id.bt_confrim) {
            String suggestionContent = mEtContent.getText().toString().trim();
            // Content is trimmed before the length check, so "  abcde " passes with 5 characters
            // while "abcd" is rejected.
            if (TextUtils.isEmpty(suggestionContent) || suggestionContent.length() < 5) {
                ToastUtil.showMessage(this, getString(R.string.mine_suggestion_submit_edit_limit));
            } else if (!"0".equals(mSuggestionType) && (TextUtils.isEmpty(mSuggestionTime)  || mSuggestionTime.length() < 5)) {
                ToastUtil.showMessage(this, getString(R.string.mine_suggestion_submit_need_time));
            } else {
                mPresenter.submit(mSuggestionType, suggestionContent, mSuggestionTime);
            }
        }
    }

    @Override
    public void showPicUploadProgress(int doneCount, int totalCount) {
        // The dialog is created once per upload and reused for each progress update; it cannot be
        // cancelled by back or by an outside touch. Two of five done shows "正在上传2/5".
        if (mProgressDialog == null) {
            mProgressDialog = new BwtLoadingDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setLoadingMessage(String.format("正在上传%d/%d", doneCount, totalCount));
        mProgressDialog.show();
    }

    @Override
    public void dismissPicUploadDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Set to null so the next upload builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    private void remindUncommitedContent() {
        // Pending content means at least one selected picture or non-blank text; a picked time
        // alone leaves the page without asking.
        if ((TorderixAlbum.getPics() != null && TorderixAlbum.getPics().size() > 0) || !TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            showAlertDialog(null, "有内容未提交，是否退出", new String[]{"取消", "确定"},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                finish();
                            }
                        }
                    });
        } else {
            finish();
        }
    }
}
