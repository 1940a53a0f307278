/*
 * Handles push SDK callbacks. It saves the client id as the push token, and for each transparent
 * message it sends a receipt, parses the JSON payload, posts an in-app EventBus event and may show
 * a system notification. The payload's type, title, content and optional customInfo decide both
 * steps. A customInfo marks an advertisement; if its forward flag is set while the app module is
 * active, the raw payload goes out as a PushAdEvent instead of a PushEvent. The notification
 * target is then chosen by type: the bike-return page, the trade list page for consume-code
 * messages, an in- or out-station ad page, or the message list by default. Target Activities are
 * resolved through the Router and loaded with Class.forName, so a missing route either falls back
 * or shows nothing.
 */
package com.torderix.metro.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.R;
import com.torderix.metro.base.BaseModule;
import com.torderix.metro.push.entity.CustomInfo;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BwtIntentService extends GTIntentService {

    /**
     * Controls the log helper: while false, log(...) prints nothing. onReceiveClientId logs
     * directly regardless of this flag.
     */
    private static boolean DEBUG = false;
    private final static String TAG = "GeTuiService";

    /**
     * Left empty, so process id, online state and command result callbacks are ignored.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        log("receive message data...");
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload(); // 透传数据
        // The receipt is sent with the task and message ids before any parsing, so it goes out
        // even for null or malformed payloads.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001); // 参数cnt
        log("send feedback result : " + result);
        if (payload == null) {
            log("receive payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            if (!TextUtils.isEmpty(data)) {
                log("receive payload = \n" + data);
                int msgType = 0;
                String title = "";
                String content = "";
                boolean isForwarAd = false;
                // Non-null only when customInfo parses successfully. A malformed customInfo is
                // swallowed, and the message is then handled as a normal push.
                CustomInfo customInfo = null;
                // Missing fields default to type 0 and empty title and content. A JSONException
                // partway keeps whatever was read before it; for example, a non-numeric type
                // leaves title and content empty, because they are read after it.
                try {
                    JSONObject jsObj = new JSONObject(data);
                    //获取广告相关信息，并转换为bean
                    if (jsObj.has("customInfo")) {
                        try {
                            customInfo = new Gson().fromJson(jsObj.getString("customInfo"), CustomInfo.class);
                            if (customInfo != null) {
                                isForwarAd = customInfo.isForwarAd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsObj.has("type")) {
                        msgType = jsObj.getInt("type");
                    }
                    if (jsObj.has("title")) {
                        title = jsObj.getString("title");
                    }
                    if (jsObj.has("content")) {
                        content = jsObj.getString("content");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                log("msgType = " + msgType + ", title = " + title + ", content = " + content);
                //非广告类推送应用内消息
                if(customInfo == null) {
                    // Each parsed message posts exactly one event. Normally it is a PushEvent; a
                    // forwardable ad while BaseModule.IS_ACTIVE is true instead posts a
                    // CommBizEvent named PushAdEvent carrying the raw JSON payload.
                    EventBus.getDefault().post(new PushEvent(msgType, title, content));
                }else {
                    //广告是否透传
                    if(isForwarAd && BaseModule.IS_ACTIVE) {
                        EventBus.getDefault().post(new CommBizEvent("PushAdEvent", data));
                    }else {
                        EventBus.getDefault().post(new PushEvent(msgType, title, content));
                    }
                }

                // The notification choice is made separately from the event above. The type checks
                // come first, so a RETURN_BIKE or consume-code message with forwardable customInfo
                // never reaches the ad branch.
                if (msgType == PushConstants.RETURN_BIKE) {
                    //点击消息进入还车页
                    try {
                        // If the Router lookup or class loading fails (ClassNotFoundException, or
                        // NullPointerException from a missing route class), the message-list
                        // notification is used instead. In that case the BWTReturnBicyclePush
                        // event is not posted.
                        RouteInfo routeInfo = Router.getInstance().buildWithUrl("msx://m.torderix.com/bicycle/return");
                        String className = routeInfo.getRouteClass().activityClass;
                        Intent intent = new Intent(context, Class.forName(className));
                        showNotification(title, content, intent);
                        EventBus.getDefault().post(new CommBizEvent("BWTReturnBicyclePush", ""));

                    } catch (ClassNotFoundException | NullPointerException e) {
                        e.printStackTrace();
                        // 点击消息进入消息列表
                        showNotificationJumpToMessageList(msgType, title, content);
                    }

                } else if (msgType == PushConstants.CONSUME_QRCODE_QRCONSUME) {
                    //核销码提示
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            // Here the content is itself JSON: its inner type decides whether to
                            // notify, and its tips, when present, replace the notification text.
                            // An inner type of CONSUME_QRCODE_PASSIVE_ADDITION produces no
                            // notification. Content with no inner type, or content that is not
                            // valid JSON, also shows nothing.
                            JSONObject consumeJs = new JSONObject(content);
                            if (consumeJs.has("type")) {
                                int type = consumeJs.getInt("type");
                                if (consumeJs.has("tips")) {
                                    content = consumeJs.getString("tips");
                                }
                                if(type != PushConstants.CONSUME_QRCODE_PASSIVE_ADDITION) {
                                    showNotificationJumpToTradeList(title, content);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }else if(null != customInfo && isForwarAd) {
                    // Ad notifications are held back while the ride-code page is the top Activity.
                    if (!NotificationUtil.equalTopActivity(context)) {
                        showNotificationJumpToAd(msgType, title, content, customInfo);
                    }
                }else {
                    // 默认点击消息进入消息列表
                    showNotificationJumpToMessageList(msgType, title, content);
                }
            }
        }
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId -> clientid = " + clientid);
        // Each new client id overwrites the stored push token. PushModule.init also stores the id
        // it reads at startup, so whichever write comes last wins.
        SharePreference.getInstance().setPushToken(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    private void log(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }

    /**
     * Nothing is shown when the title or content is empty, so such messages produce only the
     * EventBus event.
     */
    private void showNotification(String title, String content, Intent notificationIntent) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            Context context = getApplicationContext();
            int largeIcon = R.mipmap.push_large_logo;
            int smallIcon = R.mipmap.push_small_logo;
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the current time as the request code gives each PendingIntent its own slot, so
            // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras. The int
            // cast keeps only the low 32 bits, so codes repeat only for calls in the same
            // millisecond or about every 49.7 days (2^32 ms).
            int requestCode = (int) System.currentTimeMillis();
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The title is also passed as the ticker text.
            NotificationUtil.createNotification(context, title, content, title, smallIcon, largeIcon, contentIntent);
        }
    }


    //默认跳转普通的消息列表页
    private void showNotificationJumpToMessageList(int msgType, String title, String content) {
        Intent queryMessageListPageIntent = queryMessageListPageIntent(msgType);
        if (queryMessageListPageIntent != null) {
            showNotification(title, content, queryMessageListPageIntent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }

    }

    private void showNotificationJumpToAd(int msgType, String title, String content, CustomInfo customInfo){
        Intent inOrOutStationIntent = inOrOutStationIntent(customInfo, content);
        if (inOrOutStationIntent != null) {
            showNotification(title, content, inOrOutStationIntent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }
    }

    //查询消息列表Intent
    private Intent queryMessageListPageIntent(int msgType) {
        // Returns null when the route has no class, the class name is empty, or the class cannot
        // be loaded. The message type is passed as a string extra; for example, type 5 becomes
        // "5".
        RouteInfo routeInfo = Router.getInstance().buildWithUrl(PushConstants.URL_MESSAGE_LIST);
        if (routeInfo.getRouteClass() != null) {
            String clazz = routeInfo.getRouteClass().activityClass;
            if (TextUtils.isEmpty(clazz)) {
                return null;
            }
            try {
                Intent intent = new Intent(getApplicationContext(), Class.forName(clazz));
                intent.putExtra("msgtype", msgType + "");
                return intent;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 构建进站/出站广告页Intent
     *
     * @param customInfo 广告相关信息
     * @param content 推送内容
     * @return 无法构建时返回null
     */
    private Intent inOrOutStationIntent(CustomInfo customInfo,String content){
        if(customInfo==null){
            return null;
        }
        RouteInfo routeInfo;
        // An inOut of 0 selects the in-station route; any other value, not just 1, selects the
        // out-station route.
        if(customInfo.getInOut()==0){//进站
            routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
        }else{//出站
            routeInfo =  Router.getInstance().buildWithName("BWTOutStationADPush");
        }

        if (routeInfo.getRouteClass() != null) {
            String clazz = routeInfo.getRouteClass().activityClass;

            if (TextUtils.isEmpty(clazz)) {
                return null;
            }
            try {

                // The page URL is everything after the first '=' in the route URI; with no '=',
                // indexOf returns -1 and the whole URI is used. A URI ending in "?url=a%2Fb"
                // therefore yields "a/b" after decoding, followed by the appended query. Only
                // content is percent-encoded; the customInfo fields are appended as their plain
                // string forms. Any exception here, including a null URI, returns null.
                String url=routeInfo.getUri().toString();
                url=url.substring(url.indexOf("=")+1,url.length());
                url= URLDecoder.decode(url);//解码
                url=url+"?content="+Uri.encode(content)
                        +"&in_out="+customInfo.getInOut()
                        +"&trip_no="+customInfo.getTripNo()
                        +"&station_id="+customInfo.getStationId()
                        +"&station_no="+customInfo.getStationNo()
                        +"&city_id="+customInfo.getCityId()
                        +"&application_type="+PushConstants.getApplicationType();

                Intent intent = new Intent(getApplicationContext(), Class.forName(clazz));
                intent.putExtra("url", url);
                intent.putExtra("hidenavigationbar", "1");
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //点击消息跳转交易明细
    private void showNotificationJumpToTradeList(String title, String content) {
        // The title is also used as the page title extra.
        Intent intent = queryTradeListPageIntent(title);
        if (intent != null) {
            showNotification(title, content, intent);
        } else {
            log("--------交易明细列表Intent无法构建，需要集成该功能---------");
        }
    }

    //点击消息跳转交易明细列表
    private Intent queryTradeListPageIntent(String title) {
        // Opens the generic web view Activity with the fixed trade list URL, whatever the message
        // says. The same null rules as queryMessageListPageIntent apply.
        RouteInfo routeInfo = Router.getInstance().buildWithUrl(PushConstants.URL_WEBVIEW);
        if (routeInfo.getRouteClass() != null) {
            String clazz = routeInfo.getRouteClass().activityClass;
            if (TextUtils.isEmpty(clazz)) {
                return null;
            }
            try {
                Intent intent = new Intent(getApplicationContext(), Class.forName(clazz));
                intent.putExtra("title", title);
                intent.putExtra("url", PushConstants.URL_TRADE_LIST);
                return intent;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
