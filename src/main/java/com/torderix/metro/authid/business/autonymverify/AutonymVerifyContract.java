/*
 * Declares the real-name channel contract. The presenter loads the channel list, which the view
 * shows with the index of the default channel. It rechecks name, ID number and channel code on
 * each text change to toggle the verify button. It starts verification and later queries the
 * Alipay result, with a loading dialog shown around those calls.
 */
package com.torderix.metro.authid.business.autonymverify;

import com.torderix.metro.authid.entity.ChannelListInfo;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the real-name channel screen and its presenter.
 */
public interface AutonymVerifyContract {
    interface View extends BaseView {
        void verifyClickable();

        void verifyUnClickable();

        void showALiLoadingDialog();

        void dismissAliLoadingDialog();

        /**
         * defaultChannelPosition is an index into channelList, so it must lie within the list's
         * size.
         */
        void showVerifyList(List<ChannelListInfo> channelList, int defaultChannelPosition);

        void showVerifyResultDialog();

        void showName(String userName);

        void showIdNo(String idNo);

        void setZhiMaChannelSelected();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        /**
         * Called on each input change; the presenter answers with verifyClickable or
         * verifyUnClickable.
         */
        public abstract void onTextChanged(String name, String idno, String mChannelCode);

        public abstract void getAutonymVerifyList();

        public abstract void toVerify(String name, String idno, String mChannelCode);

        public abstract void queryAliVerifyResult();

        /**
         * Resets the presenter's verification progress, for example before another attempt starts.
         */
        public abstract void clearVerifyStatus();
    }
}
