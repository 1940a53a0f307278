/*
 * Builds request bodies and headers for the common account, configuration and device endpoints,
 * and returns them as RxJava streams from the CommonBizService Retrofit interface. Most request
 * methods follow one pattern: put fields in a map, serialize it with the inherited strMapToJson,
 * derive headers from that JSON with getHeaderMap, then call the service. The device helpers
 * gather hardware, network and storage details into a JSON string that getDynamicParams nests
 * inside its own request. Every Observable-returning method subscribes on the io scheduler, but
 * only some also move delivery to the Android main thread.
 */
package com.torderix.metro.basebiz.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.torderix.metro.basebiz.api.entity.DynamicParamsResult;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.RouteResult;
import com.torderix.metro.basebiz.api.entity.UserTokenResult;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonBizApi extends BaseApi {

    /**
     * Resolves the service through the inherited getService on every call; no instance is kept
     * here.
     */
    private static CommonBizService getCommonBizService() {
        return getService(CommonBizService.class);
    }

    public static Observable<BaseResponse<RefreshUserResultInfo>> refreshUserInfo(String userId, String termToken) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        // term_type is always sent as the literal "0"; only user_id and term_token come from the
        // caller.
        map.put("term_type", "0");
        map.put("term_token", termToken);
        // getHeaderMap receives the serialized body, so any change to the map must happen before
        // this serialization or the headers and body would describe different content.
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getCommonBizService().refreshUserInfo(headerMap, bodyJson).subscribeOn(Schedulers.io());
    }

    /**
     * Emits one JSON string of device details and then completes; nothing runs until subscription,
     * and then it runs on the io scheduler. Each probe has its own try block, so a lookup that
     * throws stores an empty string under its key instead of failing the stream.
     */
    public static Observable<String> getDeviceInfo(final Context context, String di) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> deviceInfo) throws Exception {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Map<String, Object> bodyMap = new HashMap<>();
                // cn is always empty, as are lo and la below; di is passed through unchanged from
                // the caller.
                bodyMap.put("cn", "");
                bodyMap.put("di", di);
                try {
                    bodyMap.put("dt", Build.MODEL);
                    bodyMap.put("sv", Build.VERSION.SDK_INT);
                } catch (Exception e) {
                    bodyMap.put("dt", "");
                    bodyMap.put("sv", "");
                }
                try {
                    bodyMap.put("ei", tm.getDeviceId());
                } catch (Exception e) {
                    bodyMap.put("ei", "");
                }
                try {
                    bodyMap.put("si", tm.getSubscriberId());
                } catch (Exception e) {
                    bodyMap.put("si", "");
                }
                try {
                    // Only IOException from getMac is caught here; when the address file yields no
                    // line, getMac returns null and that null is stored under ma.
                    bodyMap.put("ma", getMac());
                } catch (IOException e) {
                    bodyMap.put("ma", "");
                }
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when no network is active; the resulting
                    // NullPointerException is caught and st becomes an empty string, otherwise st
                    // holds the integer network type.
                    bodyMap.put("st", connectivityManager.getActiveNetworkInfo().getType());
                } catch (Exception e) {
                    bodyMap.put("st", "");
                }
                try {
                    bodyMap.put("ip", getPsdnIp());
                } catch (Exception e) {
                    bodyMap.put("ip", "");
                }
                try {
                    File dataFileDir = Environment.getDataDirectory();
                    // getMemoryInfo returns "total##available##used", so index 0 is the total and
                    // index 2 the used size; the available size at index 1 is not sent.
                    String[] d = getMemoryInfo(context, dataFileDir).split("##");
                    bodyMap.put("td", d[0]);
                    bodyMap.put("ud", d[2]);
                } catch (Exception e) {
                    bodyMap.put("td", "");
                    bodyMap.put("ud", "");
                }
                bodyMap.put("lo", "");
                bodyMap.put("la", "");
                // mapToJson is used rather than strMapToJson because this map mixes strings with
                // integers such as sv.
                deviceInfo.onNext(BaseApi.mapToJson(bodyMap));
                deviceInfo.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reports storage of the file system holding path as three formatted sizes joined by "##".
     * Counts are multiplied by the block size in long arithmetic: 4096-byte blocks with 1000 total
     * and 250 available give 750 used blocks, i.e. 3,072,000 bytes, each total then turned into a
     * readable size string by Formatter.
     */
    public static String getMemoryInfo(Context context, File path) {
        final StatFs stat = new StatFs(path.getPath());
        long blockSize, totalBlockCount, avaiLabelCount;
        // The long getters exist only from JELLY_BEAN_MR2 on; older releases use the int getters,
        // whose results widen to long here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlockCount = stat.getBlockCountLong();
            avaiLabelCount = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlockCount = stat.getBlockCount();
            avaiLabelCount = stat.getAvailableBlocks();
        }
        long userdCount = totalBlockCount - avaiLabelCount;
        String totalMemory = Formatter.formatFileSize(context, blockSize * totalBlockCount);
        String availabelMemory = Formatter.formatFileSize(context, blockSize * avaiLabelCount);
        String userdMemory = Formatter.formatFileSize(context, blockSize * userdCount);
        return totalMemory + "##" + availabelMemory + "##" + userdMemory;
    }

    /**
     * Runs a shell cat of the wlan0 address file and returns the first line of its output,
     * trimmed, or null when the process prints nothing.
     */
    public static String getMac() throws IOException {
        String macSerial = null;
        String str = "";
        Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
        InputStreamReader ir = new InputStreamReader(pp.getInputStream());
        LineNumberReader input = new LineNumberReader(ir);
        try {
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } finally {
            // Runs whether or not reading succeeded, so the child process is destroyed and the
            // reader closed on every path.
            pp.destroy();
            input.close();
        }
        return macSerial;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that is not loopback; IPv6 addresses are skipped, and an empty string is returned when none
     * qualifies.
     */
    public static String getPsdnIp() throws Exception {
        String s = "";
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface intf = en.nextElement();
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
            while (enumIpAddr.hasMoreElements()) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (inetAddress.isLoopbackAddress() == false && inetAddress instanceof Inet4Address) {
                    s = inetAddress.getHostAddress();
                    return s;
                }
            }
        }
        return s;
    }

    public static Observable<BaseResponse<List<ModuleInfo>>> getModuleInfoByPage(String pageUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("page_url", pageUrl);
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        // Errors here first go through retryWhen with RetryWithDelay(3, 10), which decides whether
        // to resubscribe, and results are delivered on the main thread.
        return getCommonBizService().getModuleInfoByPageUrl(headerMap, bodyJson)
                .retryWhen(new RetryWithDelay(3, 10)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户注销
     */
    public static Observable<BaseResponse> doLogout() {
        // The body map is empty but still serialized, so headers are derived from a body string as
        // in every other request.
        Map<String, String> map = new HashMap<>();
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getCommonBizService().logout(headerMap, bodyJson).subscribeOn(Schedulers.io());
    }

    /**
     * 修改用户信息
     */
    public static Observable<BaseResponse> modifyUserInfo(Map<String, String> map) {
        // The caller's map becomes the whole body unchanged, so its keys must already match what
        // the endpoint expects.
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getCommonBizService().modifyUserInfo(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取七牛Token
     */
    public static Observable<BaseResponse<QiniuTokenResult>> getUpToken(String userId) {
        Map<String, String> map = new HashMap<>();
        // The key here is camel-case userId, unlike the user_id key in refreshUserInfo.
        map.put("userId", userId);
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getCommonBizService().getUptoken(headerMap, bodyJson).subscribeOn(Schedulers.io());
    }

    /**
     * 刷新用户Token
     */
    public static Observable<BaseResponse<UserTokenResult>> refreshUserToken() {
        String bodyJson = strMapToJson(new HashMap<String, String>());
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        return getCommonBizService().refreshToken(headerMap, bodyJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs two steps in order: the device-info stream first, then a request whose device_info
     * field holds that stream's JSON string, so the device JSON travels as a string nested inside
     * the body JSON. Because getDeviceInfo emits one item and completes, one request is made per
     * subscription.
     */
    public static Observable<BaseResponse<DynamicParamsResult>> getDynamicParams(final Context context, String deviceId, final String cityId) {
        return getDeviceInfo(context, deviceId).flatMap(new Function<String, ObservableSource<BaseResponse<DynamicParamsResult>>>() {
            @Override
            public ObservableSource<BaseResponse<DynamicParamsResult>> apply(String device_info) throws Exception {
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("bundle_id", context.getPackageName());
                bodyMap.put("city_id", cityId);
                bodyMap.put("device_info", device_info);
                String bodyJson = mapToJson(bodyMap);
                Map<String, String> headerMap = getHeaderMap(bodyJson, null);
                // The inner request has no subscribeOn of its own; it is subscribed on the thread
                // that delivers the device-info item, which is the io scheduler set in
                // getDeviceInfo.
                return getCommonBizService().getDynamicParams(headerMap, bodyJson);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取路由配置
     */
    public static Observable<BaseResponse<RouteResult>> getRouteConfiguration(final Context context) {
        Map<String,String> map = new HashMap<>();
        map.put("package_version",CommonUtil.getVersion(context));
        // app_type is fixed at "1", while package_version and bundle_id are read from the given
        // context.
        map.put("app_type","1");
        map.put("bundle_id",context.getPackageName());
        String bodyJson=strMapToJson(map);
        Map<String ,String> headMap=getHeaderMap(bodyJson,null);
        return getCommonBizService().getRouteConfiguration(headMap,bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
