/*
 * Models a paged list of trade records, such as recharges and station trips: RechargeRecordResult
 * wraps a TradeInfos, which carries the paging counters and the rows, and each ListBean is one
 * record. Almost every record field is a String, including amounts, ids and times, so formatting
 * and parsing are left to the caller. Getters mostly use camelCase names while setters keep the
 * snake_case field names. getIconType is the only accessor that converts its value rather than
 * returning the field as stored.
 */
package com.torderix.metro.wallet.api.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RechargeRecordResult {
    /**
     * Null until set, so callers should check both this and getList() before reaching the rows.
     */
    private TradeInfos trade_infos;

    public TradeInfos getTrade_infos() {
        return trade_infos;
    }

    public void setTrade_infos(TradeInfos trade_infos) {
        this.trade_infos = trade_infos;
    }

    /**
     * Paging counters and rows sit side by side; nothing here checks that total_page, page_size
     * and total_count agree, or that rows holds page_size entries.
     */
    public static class TradeInfos {

        /**
         * Plain ints default to 0 when a key is missing, so an absent total_count reads the same
         * as an empty result.
         */
        private int total_count;
        private int page_no;
        /**
         * No guard against 0 here, so a caller dividing total_count by page_size must handle that
         * case itself.
         */
        private int page_size;
        private int total_page;
        /**
         * Named rows but reached through getList and setList; null when not set, which differs
         * from an empty list.
         */
        private List<ListBean> rows;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public int getPage_no() {
            return page_no;
        }

        public void setPage_no(int page_no) {
            this.page_no = page_no;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<ListBean> getList() {
            return rows;
        }

        public void setList(List<ListBean> list) {
            this.rows = list;
        }

        /**
         * Serializable so a single record can be passed through an Intent or Bundle; only the
         * record implements it, while TradeInfos and RechargeRecordResult do not.
         */
        public static class ListBean implements Serializable {

            /**
             * Several fields come in groups that share a stem, such as type, type_title and
             * type_desc, and each member of such a group has its own getter and setter.
             */
            private String biz_trade_no;
            private String trade_id;
            private boolean is_offer;
            private String title;
            private String title_desc;
            /**
             * Amounts such as total_price, total_amount and base_price are Strings, so no
             * arithmetic or rounding happens in this class.
             */
            private String total_price;
            private String order_id;
            private String number;
            /**
             * Times are raw strings; in_station_time and out_station_time are likewise left
             * unparsed.
             */
            private String trade_time;
            private String trade_time_title;
            private String total_price_desc;
            private String biz_type;
            private String refund_type;
            private String refund_id;
            private String type;
            private String type_title;
            private String type_desc;
            private String model;
            private String model_title;
            private String model_desc;
            private String number_title;
            private String number_desc;
            private String order_title;
            private String order_desc;
            private String status;
            private String status_title;
            private String status_desc;
            private String trip_no;
            private String user_id;
            private String total_amount_desc;
            private String total_amount;
            private String city_name;
            private String city_id;
            private String base_price;
            private String create_time;
            private String service_id;
            private String external_id;
            private String card_num;
            private String card_bank;
            private String icon_type;
            private String in_station_name;
            private String out_station_name;
            private String in_station_time;
            private String out_station_time;
            //是否显示优惠券
            public  boolean is_offer() {
                return is_offer;
            }

            /**
             * is_offer defaults to false when the value is absent.
             */
            public void setIs_offer(boolean is_offer) {
                this.is_offer = is_offer;
            }

            public String getTitleDesc() {
                return title_desc;
            }

            public void setTitle_desc(String title_desc) {
                this.title_desc = title_desc;
            }

            /**
             * Returns trade_id even though the accessor pair uses the trans name, so a mapper or
             * search that goes by field name finds trade_id, not trans_id.
             */
            public String getTransId() {
                return trade_id;
            }

            /**
             * Writes the same trade_id field that getTransId reads.
             */
            public void setTrans_id(String trans_id) {
                this.trade_id = trans_id;
            }

            public String getCreateTime() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUserId() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTypeTitle() {
                return type_title;
            }

            public void setType_title(String type_title) {
                this.type_title = type_title;
            }

            public String getTypeDesc() {
                return type_desc;
            }

            public void setType_desc(String type_desc) {
                this.type_desc = type_desc;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTradeTime() {
                return trade_time;
            }

            public void setTrade_time(String trade_time) {
                this.trade_time = trade_time;
            }

            public String getTradeTimeTitle() {
                return trade_time_title;
            }

            public void setTrade_time_title(String trade_time_title) {
                this.trade_time_title = trade_time_title;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatusTitle() {
                return status_title;
            }

            public void setStatus_title(String status_title) {
                this.status_title = status_title;
            }

            public String getStatusDesc() {
                return status_desc;
            }

            public void setStatus_desc(String status_desc) {
                this.status_desc = status_desc;
            }


            public String getTotalPriceDesc() {
                return total_price_desc;
            }

            public void setTotal_price_desc(String total_price_desc) {
                this.total_price_desc = total_price_desc;
            }

            public String getTotalAmountDesc() {
                return total_amount_desc;
            }

            public void setTotal_amount_desc(String total_amount_desc) {
                this.total_amount_desc = total_amount_desc;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getModelTitle() {
                return model_title;
            }

            public void setModel_title(String model_title) {
                this.model_title = model_title;
            }

            public String getModelDesc() {
                return model_desc;
            }

            public void setModel_desc(String model_desc) {
                this.model_desc = model_desc;
            }

            public String getNumberTitle() {
                return number_title;
            }

            public void setNumber_title(String number_title) {
                this.number_title = number_title;
            }

            public String getNumberDesc() {
                return number_desc;
            }

            public void setNumber_desc(String number_desc) {
                this.number_desc = number_desc;
            }

            public String getOrderTitle() {
                return order_title;
            }

            public void setOrder_title(String order_title) {
                this.order_title = order_title;
            }

            public String getOrderDesc() {
                return order_desc;
            }

            public void setOrder_desc(String order_desc) {
                this.order_desc = order_desc;
            }

            public String getRefundId() {
                return refund_id;
            }

            public void setRefund_id(String refund_id) {
                this.refund_id = refund_id;
            }

            public String getInStationName() {
                return in_station_name;
            }

            public void setIn_station_name(String in_station_name) {
                this.in_station_name = in_station_name;
            }

            public String getOutStationName() {
                return out_station_name;
            }

            public void setOut_station_name(String out_station_name) {
                this.out_station_name = out_station_name;
            }

            public String getInStationTime() {
                return in_station_time;
            }

            public void setIn_station_time(String in_station_time) {
                this.in_station_time = in_station_time;
            }

            public String getOutStationTime() {
                return out_station_time;
            }

            public void setOut_station_time(String out_station_time) {
                this.out_station_time = out_station_time;
            }

            public String getTripNo() {
                return trip_no;
            }

            public void setTrip_no(String trip_no) {
                this.trip_no = trip_no;
            }

            /**
             * external_id is a String here, while AccountListEntityResult keeps externalId as a
             * long, so comparing the two needs a conversion.
             */
            public String getExternalId() {
                return external_id;
            }

            public void setExternal_id(String external_id) {
                this.external_id = external_id;
            }


            /**
             * Maps icon_type to an int: null or empty gives 0, any value containing "其他" gives 0,
             * and anything else is parsed as a decimal integer. For example, "3" gives 3 and ""
             * gives 0.
             */
            public int getIconType() {
                if (TextUtils.isEmpty(icon_type) || icon_type.contains("其他")) {
                    return 0;
                } else {
                    // Integer.parseInt throws NumberFormatException for text that is not a plain
                    // decimal integer, such as "3 " with a trailing space or "abc"; nothing here
                    // catches it, so the exception reaches the caller.
                    return Integer.parseInt(icon_type);
                }
            }

            /**
             * Stores the raw string; conversion happens only on each call to getIconType, so an
             * unparsable value is not detected here.
             */
            public void setIconType(String iconType) {
                this.icon_type = iconType;
            }
        }
    }
}
