/*
 * Static entry points for the message centre requests. Each one puts its paging parameters in a
 * string map, serializes the map to a JSON body, builds headers from that body through BaseApi,
 * and calls the Retrofit MessageService. The returned Observables subscribe on the io scheduler
 * and deliver on the Android main thread, and no request is sent until a caller subscribes.
 */
package com.torderix.metro.message.api;

import com.torderix.metro.message.api.entity.MessageListResult;
import com.torderix.metro.message.api.entity.MessageTypeResult;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心接口，结果在主线程回调
 */
public class MessageApi extends BaseApi {

    private static MessageService getService() {
        return getService(MessageService.class);
    }

    public static Observable<BaseResponse<MessageTypeResult>> getMessageTypeList(int pageNo, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Values are sent as strings, e.g. pageNo 2 becomes "2".
        map.put("page_no", String.valueOf(pageNo));
        map.put("page_size", String.valueOf(pageSize));
        String bodyJson = strMapToJson(map);
        // The headers are built from the serialized body, so they are made after strMapToJson and
        // from the same string that is sent.
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().getMessageTypeList(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as getMessageTypeList, with msg_type added to select whose messages are listed.
     */
    public static Observable<BaseResponse<MessageListResult>> getMessageList(int msgType, int pageNo, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("msg_type", String.valueOf(msgType));
        map.put("page_no", String.valueOf(pageNo));
        map.put("page_size", String.valueOf(pageSize));
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getService().getMessageList(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
