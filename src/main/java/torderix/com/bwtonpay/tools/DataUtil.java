/*
 * Stores and reads the state of a payment in progress through SPUtil: flow number, ticket order
 * id, countdown text, countdown seconds and a callback name. Each saver writes one key. Each
 * getter passes its own default, an empty string for text and 0 for the countdown seconds.
 */
package torderix.com.bwtonpay.tools;

import android.content.Context;

import com.torderix.metro.tools.SPUtil;

/**
 * Static accessors for payment values, all kept in the one "TORDERIX_PAYSP" preferences file. Because
 * every key shares that file, clearAll removes all of them together.
 */
public class DataUtil {

    private static final String SP_FILE_NAME_PAY = "TORDERIX_PAYSP";
    private static final String SP_KEY_PAYFLOWNO = "pay_flow_no";
    private static final String SP_KEY_TICKETORDERID = "ticket_order_id";
    private static final String SP_KEY_COUNTDOWNDES = "countDownDesc";
    private static final String SP_KEY_COUNTDOWNSECOND = "countDownSecond";
    private static final String SP_KEY_CALLBACK = "callBack";

    public static void saveCountDownDesc(Context context,String countDownDes) {
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_COUNTDOWNDES, countDownDes);
    }

    public static void savePayFlowNo(Context context,String payFlowNo) {
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_PAYFLOWNO, payFlowNo);
    }

    public static void saveTicketOrderId(Context context,String ticketOrderId) {
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_TICKETORDERID, ticketOrderId);
    }

    public static void saveCountDownSecond(Context context,int countDownSecond) {
        // Stored as an int and read back by getCountDownSecond through SPUtil.getInt under the
        // same key.
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_COUNTDOWNSECOND, countDownSecond);
    }



    public static String getCountDownDesc(Context context) {
        // Until saveCountDownDesc has run, or after clearAll, this returns the empty default
        // passed here.
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_COUNTDOWNDES, "");
    }

    public static String getPayFlowNo(Context context) {
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_PAYFLOWNO, "");
    }

    public static String getTicketOrderId(Context context) {
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_TICKETORDERID, "");
    }

    public static int getCountDownSecond(Context context) {
        return SPUtil.getInt(context, SP_FILE_NAME_PAY, SP_KEY_COUNTDOWNSECOND, 0);
    }

    public static void saveCallBack(Context context,String callBackName) {
        // Only the name is stored; getCallBack hands it back unchanged and leaves its meaning to
        // the caller.
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_CALLBACK, callBackName);
    }

    public static String getCallBack(Context context) {
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_CALLBACK, "");
    }


    public static void clearAll(Context context) {
        SPUtil.clear(context, SP_FILE_NAME_PAY);
    }

}
