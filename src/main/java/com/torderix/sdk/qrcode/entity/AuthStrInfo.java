/*
 * Plain holder for four string values: random, timestamp, nonce and user id. These are the same
 * values that getSdkAuthSignature takes besides appId. Each field is bound to a JSON key by
 * @JsonKey, and there is no validation or default in the getters or setters.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class AuthStrInfo {
    @JsonKey(name = "random")
    private String random;
    @JsonKey(name = "timestamp")
    private String timestamp;
    @JsonKey(name = "nonce")
    private String nonce;
    /**
     * The Java field is userId, but its key is the snake_case user_id.
     */
    @JsonKey(name = "user_id")
    private String userId;

    public String getNonce() {
        return nonce;
    }

    public String getRandom() {
        return random;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
