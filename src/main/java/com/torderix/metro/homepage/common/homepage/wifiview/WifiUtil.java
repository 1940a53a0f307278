/*
 * Checks connectivity with a GET to a fixed check address. A non-empty 2xx body counts as
 * connected; an empty result, a 302 redirect or a body starting with "<script>" does not.
 * toWifiVerify goes further with a script body: it takes the query string out of the script,
 * appends the phone and encoded app data, calls an auth-login endpoint, and maps the JSON
 * resultCode to success, token expired or fail. getResultForHttpGet is the shared request helper.
 * It records in a thread-local whether the last request on that thread was a 302, and writes
 * diagnostic text into mSecondResult.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * @Description: Wifi状态检测管理类
 */
public class WifiUtil {

    private String REQUEST_URL = "http://check.wifi.example/check.html";
    private String SERVER_DATA = "https://wifiapi.wifi.example:8060/";

    /**
     * Returned by both checks and also compared against the resultCode parsed from the login
     * response.
     */
    public static final String TYPE_SUCCESS = "0000"; // 成功
    public static final String TYPE_FAIL = "0001"; // 接口请求或其他失败
    public static final String TYPE_TOKEN_OVER_DUE = "0102"; // 已过期

    private boolean isStart = false; // 是否开始
    private int delayTime = 1000; // 延时时间，毫秒
    /**
     * Per thread, so a caller reads the redirect flag left by its own most recent
     * getResultForHttpGet call.
     */
    private final ThreadLocal<Boolean> mRedirected = new ThreadLocal<Boolean>(); // 最近一次请求是否为302
    private WifiListener mWifiListener;
    public interface WifiListener {
        void callBack(boolean result);
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * guarantees a single construction.
     */
    private static class WifiUtilHolder {
        private static final WifiUtil sInstance = new WifiUtil();
    }

    private WifiUtil() {

    }

    public static WifiUtil getInstance() {
        return WifiUtilHolder.sInstance;
    }

    /**
     * 获取Wifi状态
     */
    public String getWifiVerifyState() {
        String result = getResultForHttpGet(REQUEST_URL);
        // The redirect flag is needed because a 302 returns the non-empty Location header, which
        // would otherwise count as success.
        return TextUtils.isEmpty(result) || result.startsWith("<script>") || Boolean.TRUE.equals(mRedirected.get()) ? TYPE_FAIL : TYPE_SUCCESS;
    }

    /**
     * 开始检测连接
     */
    public void start(int delayTime, WifiListener wifiListener) {
        isStart = true;
        // Intervals under a second are raised to one second; for example, 500 becomes 1000.
        this.delayTime = delayTime < 1000 ? 1000 : delayTime;
        mWifiListener = wifiListener;
    }

    /**
     * 停止检测连接
     */
    public void stop() {
        isStart = false;
        mWifiListener = null;
    }

    /**
     * Diagnostic text shared by all threads and exposed by getSecondResult. Most steps overwrite
     * it, but the first-request line appends to it.
     */
    private String mSecondResult = "";

    public String toWifiVerify(String phone, String data) {
        String state = TYPE_FAIL;
        String result = getResultForHttpGet(REQUEST_URL);
        mSecondResult += " firstRequest:【【【" + result + "】】】";
        // The helper returns an empty string for exceptions and for status codes other than 2xx
        // and 302.
        if (result.equals("")) {
            state = TYPE_FAIL;
            mSecondResult = "firstRequest null";
        } else if (result.startsWith("<script>")) {
            String secondResult = "";
            try {
                // Takes the text after the first "?" up to the character before "</script",
                // dropping that one character. For example, a body ending in ?a=1&b=2'</script>
                // gives a=1&b=2. Any substring failure lands in the catch and returns TYPE_FAIL.
                int start = result.indexOf("?");
                int end = result.lastIndexOf("</script");
                String subString = result.substring(start + 1, end - 1);
                // Only the app data is URL-encoded; the phone is appended as given.
                String dataencoder = urlEncode(data);

                String secondParams = subString + ("&phone=" + phone + "&appData=" + dataencoder);
                secondResult = getResultForHttpGet(SERVER_DATA + "wxWifiAuth/wifiAuthLogin?" + secondParams);
            } catch (Exception e) {
                e.printStackTrace();
                state = TYPE_FAIL;
                mSecondResult = "secondParams Exception";
                return state;
            }
            try {
                mSecondResult = secondResult;
                if ("".equals(secondResult)) {
                    mSecondResult = "secondResult为空";
                }
                // 解析认证结果
                Gson gson = new Gson();
                // An empty or malformed body fails here or when the code is read, and the catch
                // turns that into TYPE_FAIL.
                MCPwifiupBean bean = gson.fromJson(secondResult, MCPwifiupBean.class);
                state = TYPE_SUCCESS.equals(bean.getResultCode()) ? TYPE_SUCCESS : (TYPE_TOKEN_OVER_DUE.equals(bean.getResultCode()) ? TYPE_TOKEN_OVER_DUE : TYPE_FAIL);
            } catch (Exception e) {
                state = TYPE_FAIL;
                e.printStackTrace();
            }
        } else if (Boolean.TRUE.equals(mRedirected.get())) {
            state = TYPE_FAIL;
        } else {
            state = TYPE_SUCCESS;
        }
        return state;
    }

    public String getSecondResult() {
        return mSecondResult;
    }

    /**
     * 检测网络状态
     */
    private void checkNet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (isStart && mWifiListener != null) {
                        if (TYPE_SUCCESS.equals(getWifiVerifyState())) {
                            mWifiListener.callBack(true);
                        } else {
                            mWifiListener.callBack(false);
                        }
                    }
                    try {
                        Thread.sleep(delayTime); // 延时
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 核心方法,发送Get请求,并获取返回的结果
     *
     * @param urlStr 请求路径
     * @return 服务器端返回的数据
     */
    private String getResultForHttpGet(String urlStr) {
        // Joins body lines without separators and trims the result. A 302 returns the Location
        // header and sets the redirect flag; any other outcome returns an empty string. Both
        // timeouts are 30 seconds.
        String result = "";
        // Reset first so a true left by an earlier request on this thread cannot carry over to
        // this one.
        mRedirected.set(false);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // 设置请求方式,默认就是Get方式可以不写
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);


            int responseCode = conn.getResponseCode();
            if (responseCode > 199 && responseCode < 300) {
                BufferedReader reader = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                StringBuilder builder = new StringBuilder();
                String data;
                while ((data = reader.readLine()) != null) {
                    builder.append(data);
                }
                result = builder.toString().trim();
                reader.close();
                conn.disconnect();
                return result;
            } else {
                if (responseCode == 302) {
                    mSecondResult = "Exception:302";

                    mRedirected.set(true);
                    result = conn.getHeaderField("Location");
                } else {
                    mSecondResult = "Exception:返回过来不是200";

                    result = "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mSecondResult = "Exception:" + e.toString();

            result = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * If UTF-8 encoding throws, the raw value is returned unencoded.
     */
    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception ex) {

        }
        return value;
    }

    private class MCPwifiupBean {

        private String resultCode;
        private String resultDesc;
        private Object resultData;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultDesc() {
            return resultDesc;
        }

        public void setResultDesc(String resultDesc) {
            this.resultDesc = resultDesc;
        }

        public Object getResultData() {
            return resultData;
        }

        public void setResultData(Object resultData) {
            this.resultData = resultData;
        }
    }

}
