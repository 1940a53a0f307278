/*
 * A bottom popup that lists CertInfoResult entries and reports which row the user picks. Builder
 * collects the Activity, title, list and selection listener; build() passes them to the private
 * constructor. The constructor creates the PopupWindow, fills the views, then attaches listeners.
 * show() dims the Activity window to alpha 0.8 before anchoring the popup at the bottom. Every
 * dismissal restores alpha 1 through the dismiss listener. Clicking a row calls the listener with
 * its position and closes the popup. A progress footer can be added to and removed from the list
 * while data loads.
 */
package com.torderix.metro.authid.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.entity.CertInfoResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CertStylePopWindow {
    /**
     * Each row shows the entry's type name, and its check icon is visible only when isSelected()
     * is true.
     */
    private static class CertStyleListAdapter extends BaseQuickAdapter<CertInfoResult,BaseViewHolder>{

        public CertStyleListAdapter(List<CertInfoResult> data) {
            super(R.layout.authid_item_dialog_cert_style, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CertInfoResult item) {
            if (item != null) {
                helper.setText(R.id.authid_tv_bank_name,item.getId_type_name());
                if(item.isSelected()){
                    //显示选中勾
                    helper.getView(R.id.authid_iv_choose).setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the icon's space, so names line up whether or not a row is
                    // checked.
                    helper.getView(R.id.authid_iv_choose).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The constructor reads the title and list once. Later setter calls do not change a built
     * popup, but mActivity keeps being used for dimming and footer inflation.
     */
    public static class Builder{
        private String mTitle;
        private List<CertInfoResult> mLists;
        private Activity mActivity;
        private OnSelectedClickListener mItemSelectedListener;

        public Builder(Activity activity){
            this.mActivity = activity;
        }
        public CertStylePopWindow build(){
            return new CertStylePopWindow(this);
        }

        public Builder setTitle(String title){
            mTitle = title;
            return this;
        }

        public Builder setListDatas(List<CertInfoResult> datas){
            this.mLists = datas;
            return this;
        }

        public Builder setSelectedListener(OnSelectedClickListener listener){
            this.mItemSelectedListener = listener;
            return this;
        }
    }

    private TextView mTvTitle;
    private ImageView mIvClose;
    private RecyclerView mRvList;
    private PopupWindow mPopupWindow;
    private Builder mBuilder;
    private List<CertInfoResult> mCertLists;
    private CertStyleListAdapter mListAdapter;
    private OnSelectedClickListener mItemSelectedListener;

    /**
     * Views are initialised before listeners, because initListener needs mIvClose and mListAdapter
     * to already exist.
     */
    private CertStylePopWindow(Builder builder){
       mBuilder = builder;
       View popview = View.inflate(builder.mActivity, R.layout.authid_popwindow_certstyle, null);
       mPopupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
       // A background drawable lets the outside-touch setting dismiss the popup; full transparency
       // keeps the layout's own look.
       mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
       mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
       // Allows the popup to use the input method and to resize when the keyboard appears.
       mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       mPopupWindow.setFocusable(true);
       mPopupWindow.setTouchable(true);
       mPopupWindow.setOutsideTouchable(true);

       initViews(mPopupWindow.getContentView());
       initListener();
    }

    private void initViews(View contentView){
        mTvTitle = contentView.findViewById(R.id.qrpay_tv_dialog_title);
        mIvClose = contentView.findViewById(R.id.qrpay_iv_dialog_close);
        mRvList = contentView.findViewById(R.id.authid_dialog_rv_dialog_list);
        mTvTitle.setText(mBuilder.mTitle);
        mRvList.setLayoutManager(new LinearLayoutManager(mBuilder.mActivity));
        // The adapter gets the same list reference the Builder was given, and each entry's
        // isSelected() decides its check mark.
        mCertLists = mBuilder.mLists;
        mListAdapter = new CertStyleListAdapter(mCertLists);
        mRvList.setAdapter(mListAdapter);
    }

    public void addProcessDialog(){
        if (mListAdapter != null) {
            // The count check means repeated calls add at most one progress footer.
            if(mListAdapter.getFooterLayoutCount()<=0){
                View footview = LayoutInflater.from(mBuilder.mActivity).inflate(
                        R.layout.authid_dialog_process, null);
                mListAdapter.addFooterView(footview);
            }
        }
    }

    public void removeProcessDialog(){
        // Removes every footer, so it also clears the view added by addProcessDialog.
        mListAdapter.removeAllFooterView();
    }
    private void initListener(){
        mItemSelectedListener = mBuilder.mItemSelectedListener;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal (close icon, row click or outside touch), so the
                // Activity never stays dimmed.
                backgroundAlpha(1f);
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener runs before dismiss(), so during the call the popup is still
                // showing. The listener must have been set on the Builder.
                mItemSelectedListener.onClick(position);
                dismiss();
            }
        });
    }

    public void dismiss(){
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }
    public void show(View parent){
        if(mPopupWindow!=null){
            // Dimming happens before showing. The popup is placed at the bottom of the parent's
            // window with no offset.
            backgroundAlpha(0.8f);
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
        }
    }

    public void setListDatas(List<CertInfoResult> datas){
        mCertLists = datas;
        // setNewData swaps in the new list and refreshes the rows, keeping mCertLists and the
        // adapter on the same reference.
        mListAdapter.setNewData(mCertLists);
    }
    /**
     * Returns false when no PopupWindow exists, otherwise its current state.
     */
    public boolean isShowing(){
        boolean isShow = false;
        if(mPopupWindow!=null){
            isShow =  mPopupWindow.isShowing();
        }
        return isShow;
    }

    /**
     * Sets the alpha of the whole Activity window: 0.8 dims it behind the popup and 1 restores it.
     * Any exception is printed and otherwise ignored.
     */
    public void backgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = mBuilder.mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            mBuilder.mActivity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * selectIndex is the clicked row's adapter position.
     */
    public interface OnSelectedClickListener{
        void onClick(int selectIndex);
    }
}
