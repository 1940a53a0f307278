/*
 * Builds and sends the real-name, card binding and account opening requests. Each public method
 * fills a body map, serializes it to JSON, and gets headers from BaseApi's getHeaderMap, passing
 * that JSON and the per-request AES key used for the sensitive fields, or null when nothing is
 * encrypted. The Retrofit service then posts it. The card page and real-name calls build common
 * user and device fields in buildCommParams and chain the request with flatMap, so key generation
 * and encryption run at subscription time; the other calls do this at once on the calling thread.
 * Every returned Observable subscribes on io and delivers on the Android main thread.
 */
package com.torderix.metro.authid.api;

import com.torderix.metro.authid.entity.ALiVerifyResult;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.entity.BindCardResult;
import com.torderix.metro.authid.entity.CertInfoResponse;
import com.torderix.metro.authid.entity.ChannelListResult;
import com.torderix.metro.authid.entity.SafeAttrEntity;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.hjy.encryption.Aes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AuthidApi extends BaseApi {

    /**
     * Fetches the AuthidService proxy through BaseApi's generic getService.
     */
    private static AuthidService getService() {
        return getService(AuthidService.class);
    }

    /**
     * Emits one map holding the user id, the local network IP, fixed platform values and the
     * device token, then completes. The map is built inside subscribe, which runs on io, so
     * NetUtil.getNetIp is not called on the subscribing thread. A fresh map is made per
     * subscription, so the flatMap steps can add entries to it.
     */
    private static Observable<Map<String, Object>> buildCommParams(String userId, String deviceToken) {
        Observable observable = Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> e) throws Exception {
                Map<String, Object> maps = new HashMap<>();
                maps.put("user_id", userId);
                maps.put("source_ip", NetUtil.getNetIp());
                maps.put("system_info", "Android");
                maps.put("device_type", "1");
                maps.put("device_num", deviceToken);
                e.onNext(maps);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        return observable;
    }

    /**
     * Copies location and device details from the entity into string entries and fixes
     * capture_method to "manual". device_sim_number is joined to an empty string to turn it into
     * text, so a null becomes the text "null".
     */
    private static Map<String, String> getSafeAttr(SafeAttrEntity safeAttrEntity) {
        HashMap<String, String> bodyMap = new HashMap();
        bodyMap.put("longitude", safeAttrEntity.getLongitude());
        bodyMap.put("latitude", safeAttrEntity.getLatitude());
        bodyMap.put("full_device_number", safeAttrEntity.getFull_device_number());
        bodyMap.put("device_sim_number", "" + safeAttrEntity.getDevice_sim_number());
        bodyMap.put("device_name", safeAttrEntity.getDevice_name());
        bodyMap.put("capture_method", "manual");

        return bodyMap;
    }

    /**
     * 2、请求挂卡页面URL
     */
    public static Observable<BaseResponse<BindCardResult>> getBindCardPage(final String bankCardNo,
                                                                           final String mobilePhone,
                                                                           final String userId,
                                                                           final String deviceToken,
                                                                           final SafeAttrEntity safeAttrEntity) {
        // Spaces are stripped only from a non-empty card number, so "1234 5678" becomes
        // "12345678"; an empty or null value passes through unchanged and is encrypted as is.
        final String bankCardStr = StringUtil.isEmpty(bankCardNo) ? bankCardNo : bankCardNo.replaceAll(" ", "").trim();

        Observable<BaseResponse<BindCardResult>> observable = buildCommParams(userId, deviceToken).flatMap(new Function<Map<String, Object>, ObservableSource<BaseResponse<BindCardResult>>>() {
            @Override
            public ObservableSource<BaseResponse<BindCardResult>> apply(Map<String, Object> bodyMap) throws Exception {
                // A new key is made on each subscription. Card and phone are encrypted with it,
                // and the same key goes to getHeaderMap with the JSON, tying the headers to this
                // body's ciphertext.
                String aesKey = HttpReqParamUtil.genAesKey();
                bodyMap.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardStr, aesKey));
                bodyMap.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
                // Comma-separated names of the entries encrypted above.
                bodyMap.put("enctyptFiled", "bank_card_no,mobile_phone");
                bodyMap.putAll(getSafeAttr(safeAttrEntity));
                // The JSON is built only after every field is in the map, because the headers are
                // derived from this exact string.
                String bodyJson = mapToJson(bodyMap);
                Map<String, String> headerMap = getHeaderMap(bodyJson, aesKey);
                Observable<BaseResponse<BindCardResult>> observable = AuthidApi.getService().getBindCardPage(headerMap, bodyJson);
                return observable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());


        return observable;
    }

    /**
     * 2、请求挂卡页面URL
     */
    public static Observable<BaseResponse<BindCardResult>> getBindCardPage(final String idnum,
                                                                           final String name,
                                                                           final String bankCardNo,
                                                                           final String mobilePhone,
                                                                           final String userId,
                                                                           final String deviceToken,
                                                                           final SafeAttrEntity safeAttrEntity) {
        // Same deferred flow as the overload above, but it also sends the holder's name and id
        // number.
        final String bankCardStr = StringUtil.isEmpty(bankCardNo) ? bankCardNo : bankCardNo.replaceAll(" ", "").trim();

        Observable<BaseResponse<BindCardResult>> observable = buildCommParams(userId, deviceToken).flatMap(new Function<Map<String, Object>, ObservableSource<BaseResponse<BindCardResult>>>() {
            @Override
            public ObservableSource<BaseResponse<BindCardResult>> apply(Map<String, Object> bodyMap) throws Exception {
                String aesKey = HttpReqParamUtil.genAesKey();
                bodyMap.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardStr, aesKey));
                bodyMap.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
                bodyMap.put("user_name", name);
                // id_no is encrypted with the same per-request key as the card and phone.
                bodyMap.put("id_no", Aes.encryptByECBPKCS5(idnum, aesKey));
                bodyMap.put("enctyptFiled", "user_name, id_no, bank_card_no,mobile_phone");
                bodyMap.putAll(getSafeAttr(safeAttrEntity));
                String bodyJson = mapToJson(bodyMap);
                Map<String, String> headerMap = getHeaderMap(bodyJson, aesKey);
                Observable<BaseResponse<BindCardResult>> observable = AuthidApi.getService().getBindCardPage(headerMap, bodyJson);
                return observable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());


        return observable;
    }

    /**
     * Real-name request using the same deferred pattern. The card goes under bank_card and is
     * encrypted along with the id number, and the name is sent in plain text, with no enctyptFiled
     * entry.
     */
    public static Observable<BaseResponse> setRealName(final String idnum, final String name, String bankCardNo,
                                                       final String userId, final String deviceToken,
                                                       final SafeAttrEntity safeAttrEntity) {
        final String bankCardStr = StringUtil.isEmpty(bankCardNo) ? bankCardNo : bankCardNo.replaceAll(" ", "").trim();

        Observable<BaseResponse> observable = buildCommParams(userId, deviceToken).flatMap(new Function<Map<String, Object>, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(Map<String, Object> bodyMap) throws Exception {
                String aesKey = HttpReqParamUtil.genAesKey();
                bodyMap.put("bank_card", Aes.encryptByECBPKCS5(bankCardStr, aesKey));
                bodyMap.put("user_name", name);
                bodyMap.put("id_no", Aes.encryptByECBPKCS5(idnum, aesKey));
                bodyMap.putAll(getSafeAttr(safeAttrEntity));
                String bodyJson = mapToJson(bodyMap);
                Map<String, String> headerMap = getHeaderMap(bodyJson, aesKey);
                Observable<BaseResponse> observable = AuthidApi.getService().setRealName(headerMap, bodyJson);
                return observable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        return observable;

    }


    /**
     * 开通钱包账户
     *
     * @param pwd 钱包支付密码
     */
    public static Observable<BaseResponse> accountOpen(String pwd) {
        // The password goes in plain text under pay_pwd and no key is made, so getHeaderMap
        // receives null; OpenAccountUtil passes an empty string here.
        Map<String, String> map = new HashMap<>();
        map.put("pay_pwd", pwd);
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        // Body and headers are built now, when accountOpen is called, and not on subscription;
        // subscribeOn only moves the network call to io.
        Observable<BaseResponse> observable = getService().accountOpen(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Posts an empty map as the body, and getHeaderMap gets a null key.
     */
    public static Observable<BaseResponse<ChannelListResult>> getChannelList() {
        Map<String, String> map = new HashMap<>();
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        Observable<BaseResponse<ChannelListResult>> observable = getService().getChannelList(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Same empty-body, null-key pattern as getChannelList.
     */
    public static Observable<BaseResponse<CertInfoResponse>> getSupportCertInfoList() {
        Map<String, String> map = new HashMap<>();
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        Observable<BaseResponse<CertInfoResponse>> observable = getService().getSupportCertInfoList(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Only id_no is encrypted. user_name is plain text and app_schema is a fixed value.
     */
    public static Observable<BaseResponse<ALiVerifyResult>> getALiVerifyUrl(String userName, String idNo) {
        // The key is generated at call time, once per call, and reused for the headers below.
        String aesKey = HttpReqParamUtil.genAesKey();
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("id_no", Aes.encryptByECBPKCS5(idNo, aesKey));
        map.put("app_schema", "msxauthcncomthitwxmetro:");
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, aesKey);
        Observable<BaseResponse<ALiVerifyResult>> observable = getService().getALiVerifyUrl(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * biz_no is sent unencrypted, and getHeaderMap gets a null key.
     */
    public static Observable<BaseResponse> queryAliVerifyResult(String bizNo) {
        Map<String, String> map = new HashMap<>();
        map.put("biz_no", bizNo);
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, null);
        Observable<BaseResponse> observable = getService().queryAliVerifyResult(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Spaces are removed from the card number before encryption. A null cardNo throws
     * NullPointerException at call time, before any Observable exists.
     */
    public static Observable<BaseResponse> toBankVerify(String userName, String idNo, String cardNo, String mobilePhone, String smsCode) {
        String aesKey = HttpReqParamUtil.genAesKey();
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("id_no", Aes.encryptByECBPKCS5(idNo, aesKey));
        map.put("bank_card_no", Aes.encryptByECBPKCS5(cardNo.replaceAll(" ", ""), aesKey));
        map.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
        map.put("sms_code", smsCode);
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, aesKey);
        Observable<BaseResponse> observable = getService().toBankVerify(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    /**
     * The card number is encrypted exactly as given, without the space stripping that the other
     * card methods apply.
     */
    public static Observable<BaseResponse<BankCardTypeResult>> checkBankCardType(String cardNo) {
        Map<String, String> map = new HashMap<>();
        String aesKey = HttpReqParamUtil.genAesKey();
        map.put("bank_card_no", Aes.encryptByECBPKCS5(cardNo, aesKey));
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, aesKey);
        Observable<BaseResponse<BankCardTypeResult>> observable = getService().checkBankCardType(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * A null userName throws NullPointerException at the replaceAll call. year, month, cvn2, idNo
     * and idType are added only when non-empty. open_type is always "1", and sms_code is always
     * put, even when null.
     */
    public static Observable<BaseResponse> toBindCard(String userName, String mobilePhone, String bankCardNo, String year, String month, String cvn2, String smsCode, String idNo, String idType) {
        Map<String, String> map = new HashMap<>();
        String aesKey = HttpReqParamUtil.genAesKey();
        map.put("user_name", userName.replaceAll(" ", ""));
        map.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
        map.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardNo, aesKey));
        //年月长度为2,不足2前补0
        if (!StringUtil.isEmpty(year)) {
            // %2s right-aligns the value in width 2 with spaces, and the spaces then become zeros:
            // "5" gives "05", "12" stays "12", and "123" is not cut.
            map.put("year", String.format("%2s", year).replaceAll(" ", "0"));
        }
        if (!StringUtil.isEmpty(month)) {
            map.put("month", String.format("%2s", month).replaceAll(" ", "0"));
        }
        if (!StringUtil.isEmpty(cvn2)) {
            map.put("cvn2", cvn2);
        }
        if (!StringUtil.isEmpty(idNo)) {
            map.put("id_no", Aes.encryptByECBPKCS5(idNo, aesKey));
        }
        map.put("open_type", "1");
        map.put("sms_code", smsCode);
        if (!StringUtil.isEmpty(idType)) {
            // idType gets the same two-character zero padding, so "1" becomes "01".
            map.put("id_type", String.format("%2s", idType).replaceAll(" ", "0"));
        }


        // The JSON and headers come last so they include every optional field added above.
        String bodyJson = strMapToJson(map);
        Map<String, String> headerMap = getHeaderMap(bodyJson, aesKey);
        Observable<BaseResponse> observable = getService().toBindCard(headerMap, bodyJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

}
