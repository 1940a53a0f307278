/*
 * Carries one location fix between components and across Parcel boundaries: coordinates, the same
 * coordinates scaled by 1E6, and address, province and city text. The four coordinates are final
 * and set at construction, while the text fields can be assigned later. Unparcelling goes through
 * CREATOR into the Parcel constructor, so that constructor's read order has to match
 * writeToParcel.
 */
package com.torderix.maplocation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存放相关坐标信息，方便传递
 */
public class TorderixLatLng implements Parcelable {

    private static final String CLASS_NAME = TorderixLatLng.class.getSimpleName();

    /**
     * The platform looks up this public static CREATOR field when unparcelling; LatLngEntity hands
     * each Parcel to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TorderixLatLng> CREATOR = new LatLngEntity();
    /**
     * 纬度（x 坐标）
     */
    public final double latitude;
    /**
     * 经度（y 坐标）
     */
    public final double longitude;
    /**
     * 纬度（x）乘以1E6的值
     */
    public final double latitudeE6;
    /**
     * 经度（y）乘以1E6的值
     */
    public final double longitudeE6;

    /**
     * 地址
     */
    public String address;
    public String province;
    public String city;

    /**
     * 构造一个地理坐标点。
     *
     * @param latitude  纬度（x 坐标）
     * @param longitude 经度（y 坐标）
     * @param province  省份
     * @param city      城市
     */
    public TorderixLatLng(double latitude, double longitude, String province, String city) {
        // NaN or infinite input sets all four coordinates to 0. TorderixLocation.checkLocation
        // rejects such a point, because it requires strictly positive values.
        if (Double.isNaN(latitude) || Double.isNaN(longitude) || Double.isInfinite(latitude) || Double.isInfinite(longitude)) {
            this.latitudeE6 = 0;
            this.longitudeE6 = 0;
            this.latitude = 0;
            this.longitude = 0;
        } else {
            this.latitudeE6 = 1E6 * latitude;
            this.longitudeE6 = 1E6 * longitude;

            // Latitude and longitude are derived back from the scaled values, so both forms come
            // from one number: 31.581493 scales to about 31581493 and dividing by 1E6 returns
            // about 31.581493.
            this.latitude = this.latitudeE6 / 1E6;
            this.longitude = this.longitudeE6 / 1E6;
        }


        this.province = province;
        this.city = city;
    }

    /**
     * Reads latitude, longitude, latitudeE6, longitudeE6 and address in the order writeToParcel
     * writes them; changing either side alone shifts every later value.
     */
    protected TorderixLatLng(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        latitudeE6 = in.readDouble();
        longitudeE6 = in.readDouble();
        address = in.readString();
    }

    @Override
    public String toString() {
        return "TorderixLatLng{" +
                "address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", latitudeE6=" + latitudeE6 +
                ", longitudeE6=" + longitudeE6 +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(latitudeE6);
        dest.writeDouble(longitudeE6);
        dest.writeString(address);
    }
}
