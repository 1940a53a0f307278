/*
 * Gson model of the nearby car-park list. Each entry of rows is a ParkRows holding the car park's
 * id, name, position, opening times, hourly cost and description. Every value except the id is a
 * string, so coordinates must be parsed before mapping, and the cost and times stay as the server
 * sent them.
 */
package com.torderix.metro.scene.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 周边停车场列表
 */
public class ParkListResult {

    /**
     * Null when the response has no rows key; callers must check before iterating.
     */
    @SerializedName("rows")
    private List<ParkRows> rows;

    public List<ParkRows> getRows() {
        return rows;
    }

    public static class ParkRows {
        @SerializedName("park_lot_id")
        private int parkLotId;
        @SerializedName("park_lot_name")
        private String parkLotName;
        @SerializedName("latitude")
        private String latitude;
        @SerializedName("longitude")
        private String longitude;
        @SerializedName("begin_time")
        private String beginTime;
        @SerializedName("end_time")
        private String endTime;
        /**
         * 每小时收费（元）
         */
        @SerializedName("park_cost")
        private String parkCost;
        @SerializedName("park_lot_desc")
        private String parkLotDesc;

        /**
         * The only numeric field, read as an int from park_lot_id.
         */
        public int getParkLotId() {
            return parkLotId;
        }

        public String getParkLotName() {
            return parkLotName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getParkCost() {
            return parkCost;
        }

        public String getParkLotDesc() {
            return parkLotDesc;
        }
    }
}
