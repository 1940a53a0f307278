/*
 * Retrofit declarations for two multipart log upload endpoints. Each takes parts the caller has
 * already built and returns a Call, so the caller decides whether to execute it or enqueue it.
 */
package com.torderix.metro.basebiz.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 日志文件上传（multipart），由 FileUploadApi 使用
 */
public interface FileUploadService {

    @Multipart
    @POST("app/log/upload")
    Call<BaseResponse> postLogUpload(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("app/log/uploadPro")
    Call<BaseResponse> postLogUploadPro(@Part List<MultipartBody.Part> parts);
}
