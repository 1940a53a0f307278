/*
 * Retrofit interface for the two message centre POST endpoints. Each takes a header map and a
 * pre-serialized JSON string body and emits the response wrapped in BaseResponse.
 */
package com.torderix.metro.message.api;

import com.torderix.metro.message.api.entity.MessageListResult;
import com.torderix.metro.message.api.entity.MessageTypeResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The paths are relative to the base URL of the Retrofit instance that creates this service.
 */
public interface MessageService {
    //消息类型列表
    @POST("app/message/type/list")
    Observable<BaseResponse<MessageTypeResult>> getMessageTypeList(@HeaderMap Map<String, String> headers, @Body String body);

    //某类型的消息列表
    @POST("app/message/list")
    Observable<BaseResponse<MessageListResult>> getMessageList(@HeaderMap Map<String, String> headers, @Body String body);
}
