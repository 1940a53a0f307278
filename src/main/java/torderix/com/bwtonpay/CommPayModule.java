/*
 * Handles startup for the payment module and turns scanned QR codes into pay-confirm pages. init
 * stores the context and copies the WeChat app id and the server base from the inherited config
 * map into PayConstants' static fields. It also registers a scan rule and callback with
 * BwtScanCodeManager. A match for scanner "bwtpay" and rule "YGP" calls queryTicketOrder, which
 * asks the server for the ticket order and maps it into a ParkOrderEntity. That entity goes
 * through Router to the confirm page, and an event then closes the scan page.
 */
package torderix.com.bwtonpay;

import android.content.Context;

import torderix.com.bwtonpay.api.entity.ParkOrderEntity;
import torderix.com.bwtonpay.api.entity.TicketOrderResult;
import torderix.com.bwtonpay.business.parkingpay.ParkingConfirmPayActivity;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.metro.qrcode.QrScanClosePageEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.modulemanager.BwtModule;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;

public class CommPayModule extends BwtModule {

    /**
     * Set by init and used by queryTicketOrder for the toast, the error consumer and navigation,
     * so it is null until init runs.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
        //创建PayConstants实例，所有参数放在PayConstants中
        new PayConstants();
        PayConstants.setWeixinPayAppId(mConfigMap.get("wxPayAppid"));
        BwtScanCodeManager.getInstance().init(mContext);
        //添加匹配规则
        BwtScanCodeManager.getInstance().addRules("bwtpay","YGP");

        //添加匹配结果事件
        BwtScanCodeManager.getInstance().registerRuleCallBack(new BwtScanCodeManager.MatchRuleCallback(){
            @Override
            public void onMatchCodeBack(String scanner, String rule, String code) {
                // Both the scanner name and the rule must equal the pair registered above, and the
                // scanned code is passed on unchanged as the query key.
                if("bwtpay".equals(scanner) && rule.equals("YGP")){
                    Logger.w("demomain",scanner+"---"+rule+"---"+code);
                    queryTicketOrder(code);
                }
            }
        });
        //去掉api_v3/路径后作为服务器地址（保留协议头）
        String apiServerDomain= mConfigMap.get("apiDomain")+mConfigMap.get("apiServerModulePath");
        String retS=apiServerDomain.replace("api_v3/","");
        PayConstants.setServer(retS);
    }

    private void queryTicketOrder(String qrCode) {
        // Two consumers are passed, one for results and one for errors, and no scheduler is chosen
        // here.
        PayManager.queryTicketOrder(qrCode).subscribe(new BaseApiResultConsumer<BaseResponse<TicketOrderResult>>() {

            @Override
            protected void handleResult(BaseResponse<TicketOrderResult> orderResultBaseResponse) throws Exception {
                // The base consumer's handling runs before the null check and mapping below.
                super.handleResult(orderResultBaseResponse);
                //接口返回请求失败，无论如何不能进行跳转支付，只弹出提示信息
                if(orderResultBaseResponse==null){
                    ToastUtil.showMessage(mContext, "请求失败，请重试或联系客服");
                }else {
                    //正常流程
                    ParkOrderEntity order = new ParkOrderEntity();
                    // Appending "" turns each amount value into its text form, so the payment
                    // amount of 150 becomes "150".
                    order.setAmount(orderResultBaseResponse.getResult().getTicket_order().getPayment_amount() + "");
                    order.setBizTradeNo(orderResultBaseResponse.getResult().getTicket_order().getBiz_trade_no());
                    order.setBusinessType("4"); //目前所有扫码支付订单都默认为4
                    order.setFreeMoney(orderResultBaseResponse.getResult().getTicket_order().getDiscount_amount() + "");
                    order.setMerchantId(orderResultBaseResponse.getResult().getTicket_order().getMerchant_id());
                    order.setServiceId(orderResultBaseResponse.getResult().getTicket_order().getService_id());
                    order.setProductName(orderResultBaseResponse.getResult().getTicket_order().getProduct_name());
                    order.setTicketOrderId(orderResultBaseResponse.getResult().getTicket_order().getTicket_order_id());
                    order.setNotifyUrl(orderResultBaseResponse.getResult().getTicket_order().getNotify_url());
                    // The order goes to the confirm page under ParkingConfirmPayActivity.DATA_KEY,
                    // and the close event is posted only after navigation starts, so the scan page
                    // closes behind the new page.
                    Router.getInstance().buildWithUrl(PayConstants.PAGE_NAME.PAY_CONFIRM).withParcelable(ParkingConfirmPayActivity.DATA_KEY, order).navigation(mContext);
                    EventBus.getDefault().post(new QrScanClosePageEvent());
                }
            }
        },new BaseApiErrorConsumer<Throwable>(mContext, null){

            @Override
            protected void handleError(Throwable throwable, boolean errorSolved) throws Exception {
                // Errors are handled only by the base consumer, built with mContext and no second
                // argument.
                super.handleError(throwable, errorSolved);
            }
        });
    }
}
