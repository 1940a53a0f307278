/*
 * Supplies RefundActivity with its balance, refund limit and pending-refund flag, and sends the
 * refund request, answering through the ReFundContract view. getMoneyAndLimit() reads the
 * configured limit and the stored user balance and answers right away. getRefundStatus() and
 * apply() subscribe to WalletApi requests, and each earlier subscription is removed before the new
 * one is added. The context given at construction is used for user and configuration lookups and
 * is dropped in detachView().
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RefundStatusResult;

import io.reactivex.disposables.Disposable;

public class RefundPresenter extends ReFundContract.Presenter {
  private Context mContext;
  private Disposable refundStatusDisposable;
  private Disposable refundApplyDisposable;


  public RefundPresenter(Context context) {
    this.mContext = context;
  }

  @Override
  public void detachView() {
    super.detachView();
    // Dropping the context after detaching releases the activity this presenter was created with.
    this.mContext = null;
  }

  @Override
  void getMoneyAndLimit() {  // 用户账户余额
    // 0 means there is no configured limit; the activity then keeps its own default.
    int refoundLimit = 0;
    ModuleInfo moduleInfo =
        CommBizManager.getInstance().getModuleByModuleCode(mContext, "BWTWalletPage", "20000000703");
    // The module's remark holds the limit as a whole number. Example: "50" gives 50, while "5.5"
    // or "abc" throws, is printed, and leaves 0.
    String remark = moduleInfo.getRemark();
    if(!TextUtils.isEmpty(remark)) {
      try {
         refoundLimit = Integer.parseInt(remark);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    // Both branches pass the stored balance; a zero balance reaches show() as 0, which the
    // activity treats as not refundable.
    if (0 != UserManager.getInstance(mContext).getUserInfo().getUserMoney()) {
      getView().show(UserManager.getInstance(mContext).getUserInfo().getUserMoney(), refoundLimit);
    } else {
      getView().show(0, refoundLimit);

    }

  }

  @Override
  void apply(String refund_channel,
             String refund_account, String deposit_bank, String account_name,
             String refund_apply_reson) { // 退款申请
    // The loading dialog stays up until one of the two consumers below dismisses it.
    getView().showLoadingDialog(null, "请稍候...");
    // The previous apply subscription is removed first, so the field and the tracked set hold only
    // the latest request.
    removeDisposable(refundApplyDisposable);
    // The amount sent is the full stored balance, not a value the user entered, together with the
    // user id and the form fields.
    refundApplyDisposable =
        WalletApi.refundApply(UserManager.getInstance(mContext).getUserInfo().getUserId(),
            UserManager.getInstance(mContext).getUserInfo().getUserMoney(), refund_channel,
            refund_account, deposit_bank, account_name, refund_apply_reson).subscribe(
                new BaseApiResultConsumer<BaseResponse>() {
                  @Override
                  protected void handleResult(BaseResponse result) throws Exception {
                    super.handleResult(result);
                    getView().dismissLoadingDialog();
                    getView().showSuccess(true);
                  }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                  @Override
                  protected void handleError(Throwable throwable, boolean handled) throws Exception {
                    super.handleError(throwable, handled);
                    getView().dismissLoadingDialog();
                    // showSuccess(false) changes nothing in the activity; the user sees the alert
                    // below unless the base consumer has already handled the error.
                    getView().showSuccess(false);
                    if (!handled) {
                      getView().showAlertDialog("提醒", throwable.getMessage(), new CharSequence[] {"确定"},
                          null);
                    }
                  }
                });
    addDisposable(refundApplyDisposable);

  }

  @Override
  void getRefundStatus() { // 查询退款状态
    removeDisposable(refundStatusDisposable);
    refundStatusDisposable = WalletApi.refundCheckStatus(
        UserManager.getInstance(mContext).getUserInfo().getUserId()).subscribe(
            new BaseApiResultConsumer<RefundStatusResult>() {
              @Override
              protected void handleResult(RefundStatusResult result) throws Exception {
                super.handleResult(result);
                getView().showRefundStatus(result.getIs_refund());
              }
            }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
              @Override
              protected void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                // A failed query reports status 0, so the activity does not block a submission
                // because of it.
                getView().showRefundStatus(0);
                if(!handled) {
                  getView().toastMessage(throwable.getMessage());
                }
              }
            });
    addDisposable(refundStatusDisposable);

  }


}
