/*
 * Shows the signed-in member's profile and lets each field be edited, either in place through
 * pickers or by routing to a separate page. The presenter is created in onCreate and asked for
 * fresh user info on every onResume; it answers through the display and show callbacks. Sex, job
 * and birthday choices go back through the presenter's select methods, while the pickers read
 * their initial selection from the cached user info in UserManager. An avatar change runs in two
 * steps: first the camera or album page, then the crop page, whose result is uploaded.
 */
package com.torderix.metro.userinfo.business.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.R2;
import com.torderix.metro.userinfo.business.UserInfoContract;
import com.torderix.metro.userinfo.business.presenter.UserInfoPresenter;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChengGuiUserInfoActivity extends BaseActivity implements UserInfoContract.View {

    @BindView(R2.id.SimpleDraweeView)
    SimpleDraweeView mIvPic;
    @BindView(R2.id.ImageView)
    ImageView mRealNameRight;
    @BindView(R2.id.tv_name)
    TextView mTvName;
    @BindView(R2.id.tv_phone)
    TextView mTvPhone;
    @BindView(R2.id.tv_sex)
    TextView mTvSex;
    @BindView(R2.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R2.id.tv_city)
    TextView mTvCity;
    @BindView(R2.id.tv_job)
    TextView mTvJob;
    @BindView(R2.id.tv_real_name)
    TextView mTvRealName;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    private TimePickerView mPvTime;
    private OptionsPickerView mPvSex;
    private OptionsPickerView mPvJob;

    private QrCodeDialog mDialog;

    private UserInfoContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before any click or lifecycle callback can use it. The top bar
        // is used right after super.onCreate, so the views must already be bound by then.
        this.mPresenter = new UserInfoPresenter(this);
        this.mPresenter.attachView(this);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.userinfo_activity_user_info_chenggui;
    }

    @Override
    public String getPageTitle() {
        return "会员信息";
    }

    /**
     * This runs on every return to the foreground, for example after the nickname or phone page
     * closes, so the shown values are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A signed-out user is sent to the login page and this page closes without requesting
        // info. The early return keeps getUserInfo from running for that user.
        if (!UserManager.getInstance(this).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(this);
            finish();
            return;
        } else {
            mPresenter.getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops presenter callbacks from reaching a destroyed view. Dismissing a dialog
        // that is still showing keeps its window from outliving the activity.
        this.mPresenter.detachView();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Back closes at most one open picker per press, checked in the order time, job, sex. The page
     * finishes only when none of them is showing, and the super implementation is not called.
     */
    @Override
    public void onBackPressed() {
        if (mPvTime != null && mPvTime.isShowing()) {
            mPvTime.dismiss();
        } else if (mPvJob != null && mPvJob.isShowing()) {
            mPvJob.dismiss();
        } else if (mPvSex != null && mPvSex.isShowing()) {
            mPvSex.dismiss();
        } else {
            finish();
        }
    }


    /**
     * Holds the camera result URI between the photo result and the crop request it feeds.
     */
    private Uri mTakePhotoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two album request codes are handled, and only on RESULT_OK. Cancelled or
        // unknown results are ignored, and the super implementation is not called.
        switch (requestCode) {
            // result of the take-photo page
            case TorderixAlbum.TAKEPHOTO_REQUEST:
                if (Activity.RESULT_OK == resultCode) {
                    mTakePhotoPath = TorderixAlbum.getTakePhotoUri();
                    // If the camera gives no URI, the user gets a toast and the crop step is
                    // skipped.
                    if (mTakePhotoPath == null) {
                        toastMessage("获取图片失败，请重试");
                        return;
                    }
                    // The raw photo is shown right away as a preview, before cropping. The avatar
                    // shown later comes from displayAvatar once the presenter has handled the
                    // upload.
                    mIvPic.setImageURI(TorderixAlbum.getTakePhotoUri());
                    TorderixAlbum.toCropPage(this, mTakePhotoPath);
                }
                break;

            // result of the crop page
            case TorderixAlbum.SINGLE_CROP_REQUEST:
                if (Activity.RESULT_OK == resultCode) {
                    // The cropped file path goes to the presenter, which owns the upload and any
                    // later avatar refresh.
                    mPresenter.uploadUserAvatar(TorderixAlbum.getCropPicPath(this));
                }
                break;

        }

    }

    @OnClick({R2.id.rl_pic, R2.id.ll_name, R2.id.ll_real_name, R2.id.ll_sex, R2.id.ll_birthday, R2.id.ll_job, R2.id.ll_phone, R2.id.ll_pwd, R2.id.ll_code})
    public void onClick(View view) {
        // Clicks are dispatched by view id. Name, phone and password open separate pages by route.
        // Real name and QR code are left to the presenter, and QR code ends in showQrCode. The
        // other rows open local pickers or the photo action sheet.
        if (view.getId() == R.id.ll_name) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifynickname").navigation(ChengGuiUserInfoActivity.this);
        } else if (view.getId() == R.id.ll_real_name) {
            mPresenter.clickRealName();
        } else if (view.getId() == R.id.ll_sex) {
            showSexPicker();
        } else if (view.getId() == R.id.ll_birthday) {
            showTimePicker();
        } else if (view.getId() == R.id.ll_job) {
            showJobPicker();
        } else if (view.getId() == R.id.ll_code) {
            mPresenter.clickQrCodeItem();
        } else if (view.getId() == R.id.rl_pic) {
            final BwtActionSheetDialog imgDialog = new BwtActionSheetDialog.Builder(this)
                    .setOptions(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The option index matches the array order: 0 opens the camera, whose
                            // result arrives as TAKEPHOTO_REQUEST. 1 opens album selection with
                            // cropping.
                            if (which == 0) {
                                TorderixAlbum.toTakePhotoPage(ChengGuiUserInfoActivity.this);
                            } else if (which == 1) {
                                TorderixAlbum.toSingleSelectAndCropPage(ChengGuiUserInfoActivity.this);
                            }

                        }
                    })
                    .create();
            imgDialog.show();
        } else if (view.getId() == R.id.ll_phone) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifyphone").navigation(ChengGuiUserInfoActivity.this);
        } else if (view.getId() == R.id.ll_pwd) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifypwd").navigation(ChengGuiUserInfoActivity.this);

        }
    }

    private void showTimePicker() {
        // The picker is built once and reused. Its initial date is read only on first build, so a
        // birthday changed later is not reflected until the activity is recreated.
        if (mPvTime == null) {
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    mPresenter.selectBirthday(date);
                }
            });
            Calendar calendarStart = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();
            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            String birthday = userInfo.getBirthday();
            // With no stored birthday, today's date formatted as yyyy-MM-dd is used as the
            // starting point.
            if (StringUtil.isEmpty(birthday))
                birthday = TimeUtil.getDateFormat(TimeUtil.getCurrDate(), "yyyy-MM-dd");

            Date date = null;
            if (!TextUtils.isEmpty(birthday)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//小写的mm表示的是分钟
                    // Slashes are turned into dashes so "1990/01/02" and "1990-01-02" both parse.
                    // On a parse failure, date stays null and the picker opens on the current
                    // date.
                    date = sdf.parse(birthday.replace("/", "-"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }
            // If the current year is Y, the selectable years run from Y-100 to Y. The type flags
            // show year, month and day only, with no time fields.
            mPvTime = builder.setRange(calendarStart.get(Calendar.YEAR) - 100, calendarEnd.get(Calendar.YEAR)).setDate(calendar)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setOutSideCancelable(true)
                    .build();
        }
        mPvTime.show();
    }

    private void showSexPicker() {
        // Built once and reused. The three options sit at indices 0, 1 and 2, and the chosen index
        // is passed unchanged to selectSex.
        if (mPvSex == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    mPresenter.selectSex(options1);
                }
            });
            builder.setCyclic(false, false, false);
            builder.setTitleText("选择性别");
            builder.setOutSideCancelable(true);
            mPvSex = new OptionsPickerView(builder);
            ArrayList<String> l = new ArrayList<>();
            l.add("保密");
            l.add("男");
            l.add("女");
            mPvSex.setPicker(l);
            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            // A stored sex of 0 to 2 selects that option. For example, 1 selects the second entry.
            // Any value above 2 falls back to index 0.
            int index = userInfo.getSex() <= 2 ? userInfo.getSex() : 0;
            mPvSex.setSelectOptions(index);
        }
        mPvSex.show();
    }

    private void showJobPicker() {
        // The list is final so the listener can turn the selected index back into the job string
        // it passes to selectJob.
        if (mPvJob == null) {
            final ArrayList<String> list = new ArrayList<>();
            list.add("教师");
            list.add("学生");
            list.add("公务员");
            list.add("程序员");
            list.add("工程师");
            list.add("设计师");
            list.add("个体商户");
            list.add("经营管理");
            list.add("其他");
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String  job = list.get(options1);
                    Logger.d("Userinfo","job = "+job);
                    mPresenter.selectJob(job);
                }
            });
            builder.setCyclic(false, false, false);
            builder.setTitleText("选择职业");
            builder.setOutSideCancelable(true);
            mPvJob = new OptionsPickerView(builder);
            mPvJob.setPicker(list);
            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            // A stored profession missing from the list, including null, gives -1 from indexOf,
            // which is clamped to 0, the first entry.
            int index = list.indexOf(userInfo.getProfession());
            mPvJob.setSelectOptions(index == -1 ? 0 : index);
        }
        mPvJob.show();
    }

    @Override
    public void displayAvatar(String url) {
        mIvPic.setImageURI(Uri.parse(url));
    }

    @Override
    public void displayNickname(String nickname) {
        mTvName.setText(nickname);
    }

    @Override
    public void displaySex(String sex) {
        mTvSex.setText(sex);
    }

    @Override
    public void displayBirthday(String birthday) {
        mTvBirthday.setText(birthday);
    }

    @Override
    public void displayCity(String city) {
        mTvCity.setText(city);
    }

    @Override
    public void displayJob(String job) {
        mTvJob.setText(job);
    }

    @Override
    public void displayMobile(String mobile) {
        mTvPhone.setText(mobile);
    }

    @Override
    public void displayRealNameStatus(String status) {
        mTvRealName.setText(status);
    }

    @Override
    public void hideRealNameItemArrow() {
        mRealNameRight.setVisibility(View.GONE);
    }

    @Override
    public void showQrCode(String mobile, String nickName, String avatar, Bitmap bitmap) {
        // The dialog is created once and kept. Its content is replaced on every call before it is
        // shown, so repeated taps show the latest data.
        if (mDialog == null) {
            mDialog = new QrCodeDialog(this);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        mDialog.showQrCode(mobile, nickName, avatar, bitmap, "请妥善保管您的二维码");
        mDialog.show();
    }

    @Override
    public void showTopLoading() {
        mTopBar.showLoading(true);
    }

    @Override
    public void hideTopLoading() {
        mTopBar.showLoading(false);
    }
}
