/*
 * Read-only holder filled once by its constructor from the raw result map.
 */
package torderix.com.bwtonpay.api.entity;

import java.util.Map;

/**
 * 支付宝客户端返回的支付结果（resultStatus、result、memo 三项）
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, as does any absent key, so every getter may
        // return null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
