/*
 * Holds a trip validation reply read by Gson, with a user id and a pass/fail flag taken from the
 * "user_id" and "trip_validate_res" keys and a duration kept as text. The duration getter turns
 * that text into an int and falls back to the shared static default when the text is empty or not
 * a whole number.
 */
package com.torderix.metro.ridecodebysdk.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TripValidateResult {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("trip_validate_res")
    private boolean tripValidateRes;

    private String duration;

    /**
     * Static and shared by every instance, so changing it changes the fallback for all results.
     */
    private static int mDefaultDuration = 5;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isTripValidateRes() {
        return tripValidateRes;
    }

    public void setTripValidateRes(boolean tripValidateRes) {
        this.tripValidateRes = tripValidateRes;
    }

    public int getDuration() {
        int duration;
        if (TextUtils.isEmpty(this.duration)) {
            duration = mDefaultDuration;
        } else {
            // For example "12" gives 12, while "abc" or "1.5" makes parseInt throw and yields 5.
            try {
                duration = Integer.parseInt(this.duration);
            } catch (Exception e) {
                duration = mDefaultDuration;
            }
        }
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
