/*
 * Displays and edits the signed-in user's profile. A presenter created in onCreate loads data on
 * every resume and calls back through the display methods. Row clicks open other pages by route,
 * ask the presenter to act, or open pickers whose selections go back to the presenter. Pickers and
 * the QR dialog are built on first use and then reused. Avatar changes run as a chain of activity
 * results, from camera or album through cropping to an upload by the presenter, and users who are
 * not logged in are sent to the login route while the page closes.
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

public class UserInfoActivity extends BaseActivity implements UserInfoContract.View {

    /**
     * R2 ids serve as annotation constants; onClick compares against the matching R ids at
     * runtime.
     */
    @BindView(R2.id.iv_pic) SimpleDraweeView mIvPic;
    @BindView(R2.id.tv_name) TextView mTvName;
    @BindView(R2.id.tv_sex) TextView mTvSex;
    @BindView(R2.id.tv_birthday) TextView mTvBirthday;
    @BindView(R2.id.tv_city) TextView mTvCity;
    @BindView(R2.id.tv_job) TextView mTvJob;
    @BindView(R2.id.tv_phone) TextView mTvPhone;
    @BindView(R2.id.tv_real_name) TextView  mTvRealName;
    @BindView(R2.id.iv_real_name_right) ImageView mRealNameRight;
    @BindView(R2.id.topbar_header) BwtTopBarView mTopBar;

    /**
     * Pickers are created on first open and then reused, so their preselected values come from the
     * user info read at that first open.
     */
    private TimePickerView mPvTime;
    private OptionsPickerView mPvSex;
    private OptionsPickerView mPvJob;
    /**
     * Reused across showQrCode calls; dismissed and released in onDestroy when it is showing.
     */
    private QrCodeDialog mDialog;

    private UserInfoContract.Presenter mPresenter;

    /**
     * Last Uri returned by the camera flow, passed on to cropping.
     */
    private Uri mTakePhotoPath;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be attached before onResume calls getUserInfo on it.
        mPresenter = new UserInfoPresenter(this);
        mPresenter.attachView(this);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override public void onClickBack() {
                UserInfoActivity.this.finish();
            }

            @Override public void onClickRight() {
            }
        });
    }

    @Override public int getLayoutId() {
        return R.layout.userinfo_activity_user_info;
    }

    @Override public String getPageTitle() {
        return "会员信息";
    }

    /**
     * Runs on every return to the page, so user info is requested again after coming back from the
     * pages opened in onClick.
     */
    @Override protected void onResume() {
        super.onResume();
        // A logged-out user is routed to login and this page is closed, so getUserInfo is only
        // called while logged in.
        if (!UserManager.getInstance(this).isLogin()){
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(this);
            finish();
        } else {
            mPresenter.getUserInfo();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Detaching stops presenter callbacks from reaching a destroyed view, and a showing dialog
        // is dismissed so it does not outlive the window.
        mPresenter.detachView();
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Back closes the first open picker, checked in the order time, job, sex; only when none is
     * open does it finish the activity.
     */
    @Override public void onBackPressed() {
        if (mPvTime != null && mPvTime.isShowing()) {
            mPvTime.dismiss();
        } else if (mPvJob != null && mPvJob.isShowing()) {
            mPvJob.dismiss();
        } else if (mPvSex != null && mPvSex.isShowing()) {
            mPvSex.dismiss();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than the two album ones, and any result other than OK, are ignored.
        switch (requestCode){
            // Request code 1011 on success: the photo Uri from TorderixAlbum is previewed and passed
            // on to cropping; a null Uri only shows a toast.
            case TorderixAlbum.TAKEPHOTO_REQUEST:
                if (resultCode == Activity.RESULT_OK){
                    mTakePhotoPath = TorderixAlbum.getTakePhotoUri();
                    if (mTakePhotoPath == null){
                        toastMessage("获取图片失败，请重试");
                    } else {
                        mIvPic.setImageURI(TorderixAlbum.getTakePhotoUri());
                        TorderixAlbum.toCropPage(this, mTakePhotoPath);
                    }
                }
                break;
            // After cropping succeeds, the crop file path from the album helper is handed to the
            // presenter for upload.
            case TorderixAlbum.SINGLE_CROP_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.uploadUserAvatar(TorderixAlbum.getCropPicPath(this));
                }
                break;
        }
    }

    /**
     * Each bound row maps to one action: nickname, phone and password open routed pages; real name
     * and QR code go to the presenter; sex, birthday and job open pickers; the picture row offers
     * camera or album.
     */
    @OnClick({R2.id.ll_name, R2.id.ll_real_name, R2.id.ll_sex, R2.id.ll_birthday, R2.id.ll_job,
            R2.id.ll_code, R2.id.ll_pic, R2.id.ll_phone, R2.id.ll_pwd}) public void onClick(View v) {
        if (v.getId() == R.id.ll_name){
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifynickname").navigation(this);
        } else if (v.getId() == R.id.ll_real_name){
            mPresenter.clickRealName();
        } else if(v.getId() == R.id.ll_sex){
            showSexPicker();
        } else if (v.getId() == R.id.ll_birthday){
            showTimePicker();
        } else if (v.getId() == R.id.ll_job){
            showJobPicker();
        } else if (v.getId() == R.id.ll_code){
            mPresenter.clickQrCodeItem();
        } else if (v.getId() == R.id.ll_pic){
            // 选择本地图片
            new BwtActionSheetDialog.Builder(UserInfoActivity.this).setOptions(new String[]{"拍照", "相册"},
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // which is the index into the options array: 0 opens the camera page,
                            // 1 opens album selection with cropping.
                            if (which == 0) {
                                // 拍照
                                TorderixAlbum.toTakePhotoPage(UserInfoActivity.this);
                            } else if (which == 1){
                                // 从相册选取
                                TorderixAlbum.toSingleSelectAndCropPage(UserInfoActivity.this);
                            }

                        }
                    }).create().show();

        } else if (v.getId() == R.id.ll_phone){
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifyphone").navigation(this);
        } else if (v.getId() == R.id.ll_pwd){
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifypwd").navigation(this);
        }
    }

    /**
     * Builds the birthday picker once, starting at the stored birthday; a later change to the
     * birthday does not move the cached picker's initial date.
     */
    private void showTimePicker() {
        if (mPvTime == null) {
            //时间选择器
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    mPresenter.selectBirthday(date);
                }
            });

            Calendar calendarStart = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();

            // Read from the shared user manager, not from the presenter's last load.
            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            String birthday = userInfo.getBirthday();
            if (StringUtil.isEmpty(birthday)){
                // 默认会员信息中的生日为当前时间
                birthday = TimeUtil.getDateFormat(TimeUtil.getCurrDate(), "yyyy-MM-dd");
            }

            // Slashes are turned into dashes so the yyyy-MM-dd parser accepts either form; a parse
            // failure leaves date null and the picker opens at the current time.
            Date date = null;
            if (!TextUtils.isEmpty(birthday)){
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    date = sdf.parse(birthday.replace("/", "-"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }

            // Years span from 100 before the current year up to the current year, e.g. current
            // year Y gives Y-100 through Y; only the first three of the six column flags are
            // enabled.
            mPvTime = builder.setRange(calendarStart.get(Calendar.YEAR) - 100, calendarEnd.get(Calendar.YEAR))
                    .setDate(calendar)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setOutSideCancelable(true)
                    .build();
        }

        mPvTime.show();
    }

    private void showSexPicker(){
        if (mPvSex == null){
            //性别选择器
            OptionsPickerView.Builder builder =
                    new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options1 is the chosen row index and is sent as the sex code, so the
                            // list order below defines the codes 0 to 2.
                            mPresenter.selectSex(options1);
                        }
                    });
            builder.setCyclic(false,false,false);
            builder.setTitleText("选择性别");
            builder.setOutSideCancelable(true);
            mPvSex = new OptionsPickerView<String>(builder);

            ArrayList<String> sexList = new ArrayList<>();
            sexList.add("保密");
            sexList.add("男");
            sexList.add("女");
            mPvSex.setPicker(sexList);

            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            // Codes above 2 fall back to row 0; e.g. a stored sex of 5 preselects the first row
            // while 2 preselects the third.
            int sex = userInfo.getSex() > 2 ? 0 : userInfo.getSex() ;
            mPvSex.setSelectOptions(sex);
        }

        mPvSex.show();
    }

    private void showJobPicker(){
        if (mPvJob == null){
            //职业选择器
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

            OptionsPickerView.Builder builder1 =
                    new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            String job = list.get(options1);
                            Logger.d("Userinfo", "job = " + job);
                            mPresenter.selectJob(job);
                        }
                    });
            builder1.setCyclic(false,false,false);
            builder1.setTitleText("选择职业");
            builder1.setOutSideCancelable(true);
            mPvJob = new OptionsPickerView<String>(builder1);
            mPvJob.setPicker(list);

            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            // A profession not in the list, including a null one, gives -1 and preselects row 0.
            int job = list.indexOf(userInfo.getProfession());
            mPvJob.setSelectOptions(job == -1 ? 0 : job);
        }

        mPvJob.show();
    }

    /**
     * Presenter callbacks; each one only writes its value into the matching view.
     */
    @Override public void displayAvatar(String url) {
        mIvPic.setImageURI(Uri.parse(url));
    }

    @Override public void displayNickname(String nickname) {
        mTvName.setText(nickname);
    }

    @Override public void displaySex(String sex) {
        mTvSex.setText(sex);
    }

    @Override public void displayBirthday(String birthday) {
        mTvBirthday.setText(birthday);
    }

    @Override public void displayCity(String city) {
        mTvCity.setText(city);
    }

    @Override public void displayJob(String job) {
        mTvJob.setText(job);
    }

    @Override public void displayMobile(String mobile) {
        mTvPhone.setText(mobile);
    }

    @Override public void displayRealNameStatus(String status) {
        mTvRealName.setText(status);
    }

    /**
     * No method here shows the arrow again, so once hidden it stays hidden for this activity
     * instance.
     */
    @Override public void hideRealNameItemArrow() {
        mRealNameRight.setVisibility(View.GONE);
    }

    /**
     * The dialog is built once and refilled on each call; the hint passed here is non-empty, so
     * its row is always visible.
     */
    @Override
    public void showQrCode(String mobile, String nickName, String avatar, Bitmap bitmap) {
        if (mDialog == null){
            mDialog = new QrCodeDialog(this);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        mDialog.showQrCode(mobile, nickName, avatar, bitmap, "请妥善保管您的二维码");
        mDialog.show();
    }

    /**
     * Presenter-driven toggles of the top bar's loading indicator.
     */
    @Override
    public void showTopLoading() {
        mTopBar.showLoading(true);
    }

    @Override
    public void hideTopLoading() {
        mTopBar.showLoading(false);
    }
}
