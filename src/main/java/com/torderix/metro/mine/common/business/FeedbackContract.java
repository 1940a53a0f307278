/*
 * Gives the feedback presenter a single entry point, submit, which takes type, content and time as
 * strings. The view reports picture upload progress as done and total counts and can dismiss the
 * upload dialog.
 */
package com.torderix.metro.mine.common.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the feedback screen and FeedbackPresenter.
 */
public interface FeedbackContract {
    interface View extends BaseView {
        void showPicUploadProgress(int doneCount, int totalCount);

        void dismissPicUploadDialog();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void submit(String suggestionType, String suggestionContent, String suggestionTime);
    }
}
