/*
 * Models a refund progress list. Each row records an application step, a pending step and a final
 * step, each as a time plus a title string, along with a numeric status. Rows implements
 * Serializable but the outer class does not, so only single rows can be serialized this way.
 */
package com.torderix.metro.wallet.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 退款进度列表
 */
public class RefundScheduleResult {

    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * 一笔退款；*_title 为 {"title","remark","status"} 形式的JSON文本
     */
    public static class Rows implements Serializable {
        /**
         * 1 申请中，2 审核中，3 审核拒绝，4 已退款，5 退款失败
         */
        private int refund_status;
        /**
         * Three step pairs follow: apply, pending and final refund, each a time string with its
         * title text.
         */
        private String refund_apply_time;
        private String refund_apply_title;
        private String refund_pending_time;
        private String refund_pending_title;
        private String refund_time;
        private String refund_title;

        public int getRefund_status() {
            return refund_status;
        }

        public String getRefund_apply_time() {
            return refund_apply_time;
        }

        public String getRefund_apply_title() {
            return refund_apply_title;
        }

        public String getRefund_pending_time() {
            return refund_pending_time;
        }

        public String getRefund_pending_title() {
            return refund_pending_title;
        }

        public String getRefund_time() {
            return refund_time;
        }

        public String getRefund_title() {
            return refund_title;
        }
    }
}
