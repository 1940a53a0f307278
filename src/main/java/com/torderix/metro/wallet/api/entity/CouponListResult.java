/*
 * Wraps a page of coupons from a response: the outer object carries only the list, and each
 * ListBean holds one coupon's ids, texts, status and times.
 */
package com.torderix.metro.wallet.api.entity;

import java.io.Serializable;
import java.util.List;

public class CouponListResult {
    /**
     * Stored as rows but exposed through getList and setList, so anything that maps by field name
     * sees rows, not list; it stays null until set.
     */
    private List<ListBean> rows;

    public List<ListBean> getList() {
        return rows;
    }

    public void setList(List<ListBean> list) {
        this.rows = list;
    }

    /**
     * Serializable so a single coupon can be put into an Intent or Bundle on its own; its fields
     * other than type are package-private and keep their snake_case names.
     */
    public static class ListBean implements Serializable {

        private int type;

        long coupon_id;
        long user_id;
        String coupon_title;
        String coupon_subtitle;
        String coupon_content;
        /**
         * Times are kept as raw strings with no parsing or format check, so callers must parse
         * them themselves.
         */
        String assign_time;
        /**
         * Plain int with no range check; it is 0 when the value is absent.
         */
        int coupon_status;
        String used_time;
        String remark;


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getCouponId() {
            return coupon_id;
        }

        public void setCouponId(long couponId) {
            this.coupon_id = couponId;
        }

        public long getUserId() {
            return user_id;
        }

        public void setUserId(long userId) {
            this.user_id = userId;
        }

        public String getCouponTitle() {
            return coupon_title;
        }

        public void setCouponTitle(String couponTitle) {
            this.coupon_title = couponTitle;
        }

        public String getCouponSubtitle() {
            return coupon_subtitle;
        }

        public void setCouponSubtitle(String coupon_subtitle) {
            this.coupon_subtitle = coupon_subtitle;
        }

        public String getCouponContent() {
            return coupon_content;
        }

        public void setCouponContent(String coupon_content) {
            this.coupon_content = coupon_content;
        }

        public String getAssignTime() {
            return assign_time;
        }

        public void setAssignTime(String assign_time) {
            this.assign_time = assign_time;
        }

        public int getCouponStatus() {
            return coupon_status;
        }

        public void setCouponStatus(int coupon_status) {
            this.coupon_status = coupon_status;
        }

        public String getUsedTime() {
            return used_time;
        }

        public void setUsedTime(String used_time) {
            this.used_time = used_time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

}
