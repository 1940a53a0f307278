/*
 * Builds multipart form requests that upload a zipped log file together with descriptive text
 * fields. Both methods turn a map of strings into one form part per entry, append the file as a
 * final part typed application/zip, and hand the list to FileUploadService obtained through
 * getNoneSignService, with no header map built. They return a Retrofit Call, so nothing is sent
 * until the caller executes or enqueues it.
 */
package com.torderix.metro.basebiz.api;

import android.os.Build;
import android.text.TextUtils;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class FileUploadApi extends BaseApi {

    public static Call<BaseResponse> uploadLog(final String userId, String deviceId, String bundleId, final String sourceType,
                                               final String logName, File file) {
        Map<String, String> map = new HashMap<>();
        // user_id is left out entirely when userId is null or empty, while the other three fields
        // are always added.
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        map.put("device_id", deviceId);
        map.put("bundle_id", bundleId);
        map.put("source_type", sourceType);
        List<MultipartBody.Part> parts = new ArrayList<>();
        // HashMap iteration order is unspecified, so the text parts have no fixed order; only the
        // file part is sure to come last.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            MultipartBody.Part part = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
            parts.add(part);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), file);
        // The file part is named log_name and carries logName as its filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("log_name", logName, requestBody);
        parts.add(part);
        return getNoneSignService(FileUploadService.class).postLogUpload(parts);
    }

    /**
     * 上传日志文件
     *
     * @param userId        用户ID
     * @param phone         用户手机号
     * @param cityId        城市ID
     * @param appName       应用名称（指利用SDK的APP）
     * @param appVersion    应用版本 - 用户看到的版本名称
     * @param appVersionCode 应用版本号
     * @param deviceId      设备的唯一标识
     * @param bundleId      包名
     * @param sourceType    WIFI、2G、3G
     * @param imei          IMEI
     * @param imsi          IMSI
     * @param mac           MAC
     * @param totalDisk     总磁盘大小
     * @param usedDisk      已使用磁盘大小
     * @param longitude     经度
     * @param latitude      纬度
     * @param jailbreaking  是否越狱
     * @param resolution    分辨率
     * @param logName       日志文件名称
     * @param file          日志文件
     */
    public static Call<BaseResponse> uploadLogPro(String userId, String phone, String cityId, String appName,
                                                  String appVersion, String appVersionCode, String deviceId,
                                                  String bundleId, String sourceType, String imei, String imsi,
                                                  String mac, String totalDisk, String usedDisk, String longitude,
                                                  String latitude, boolean jailbreaking, String resolution, String logName, File file) {
        Map<String, String> map = new HashMap<>();
        // userId and phone are always present, sent as empty strings when null or empty, unlike
        // uploadLog, where user_id is left out.
        if (!TextUtils.isEmpty(userId)){
            map.put("userId", ""+userId);
        }else {
            map.put("userId", "");
        }
        if (!TextUtils.isEmpty(phone)){
            map.put("phone", ""+phone);
        }else {
            map.put("phone", "");
        }
        map.put("deviceType", "Android");
        map.put( "systemVersion", ""+Build.VERSION.SDK_INT);//设备操作系统版本
        map.put(  "mobileBrand", Build.BRAND);//设备品牌（如 华为）
        map.put(   "deviceId", deviceId);
        map.put(   "IMEI", imei);
        map.put(   "IMSI", imsi);
        map.put(   "macAddress", mac);
        map.put(   "totalDisk", totalDisk);
        map.put(   "usedDisk", usedDisk);
        map.put(   "networkType", sourceType);
        map.put(   "longitude", longitude);
        map.put(   "latitude", latitude);
        map.put(   "cityId", cityId);
        map.put(   "appName", appName);//应用的名称
        map.put(   "bundleId", bundleId);
        map.put(   "appVersion", appVersion);//应用版本 - 用户看到的版本名称
        map.put(   "appVersionCode", appVersionCode);//应用版本号
        map.put(   "jailbreaking", jailbreaking?"1":"0");//是否越狱（0 未 越狱，1 已 越狱）
        map.put(   "resolution", resolution);//手机分辨率
        map.put(   "fileName", logName);//log名字

        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Entries with a null key or value are skipped, so a null argument such as imei or
            // cityId drops that field instead of being passed to createFormData.
            if (null == entry || null == entry.getKey() || null == entry.getValue()) {
                continue;
            }
            MultipartBody.Part part = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
            parts.add(part);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), file);
        // The file part is named file here, not log_name as in uploadLog, and logName goes out
        // twice: as the fileName text field and as this part's filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", logName, requestBody);
        parts.add(part);
        return getNoneSignService(FileUploadService.class).postLogUploadPro(parts);
    }
}
