/*
 * Deserialized result of the user refresh call, read only through getters. It carries the user
 * profile, step and distance figures, a share id, coupon, card and charge counts, and the payment
 * type. The nested UserInfo and StepInfo classes follow the same getter-only style.
 */
package com.torderix.metro.basebiz.api.entity;

/**
 * 刷新用户信息接口的结果；pay_type 为 2 表示智能扣费
 */
public class RefreshUserResultInfo {

    /**
     * These map to the nested classes below; field names must stay equal to the response keys.
     */
    private UserInfo user;
    private StepInfo step_info;
    private String shareId;
    /**
     * Counts are ints, so an absent value reads as 0.
     */
    private int coupon_num;
    private int remain_card;
    private int remain_charge;
    private int pay_type;

    /**
     * Returned as stored; user and step_info are null when the response had no such object.
     */
    public UserInfo getUser() {
        return user;
    }

    public StepInfo getStep_info() {
        return step_info;
    }

    public String getShareId() {
        return shareId;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public int getRemain_card() {
        return remain_card;
    }

    public int getRemain_charge() {
        return remain_charge;
    }

    public int getPay_type() {
        return pay_type;
    }

    /**
     * 用户资料，real_name_* 为 1 表示是
     */
    public static class UserInfo {

        /**
         * Profile fields are strings, except sex and the real-name flags.
         */
        private String user_id;
        private String reg_date;
        private String mobile_phone;
        private String id_type;
        private String id_no;
        private int sex;
        private String birthday;
        private String user_name;
        private String user_image_path;
        private String profession;
        private String city_id;
        private String city;
        private String nickname;
        /**
         * The four real-name flags are ints compared with 1, so any other value, including 0 when
         * absent, means no.
         */
        private int real_name_auth;
        private int real_name_chk;
        private int real_name_open;
        private int real_name_reg;

        public String getUser_id() {
            return user_id;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public String getId_type() {
            return id_type;
        }

        public String getId_no() {
            return id_no;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image_path() {
            return user_image_path;
        }

        public String getProfession() {
            return profession;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCity() {
            return city;
        }

        public String getNickname() {
            return nickname;
        }

        public int getReal_name_auth() {
            return real_name_auth;
        }

        public int getReal_name_chk() {
            return real_name_chk;
        }

        public int getReal_name_open() {
            return real_name_open;
        }

        public int getReal_name_reg() {
            return real_name_reg;
        }
    }

    /**
     * 里程与步数
     */
    public static class StepInfo {

        /**
         * All four figures are ints, so a missing one reads as 0.
         */
        private int subway_meter;
        private int sum_distance;
        private int step_number;
        private int sum_distance_history;

        public int getSubway_meter() {
            return subway_meter;
        }

        public int getSum_distance() {
            return sum_distance;
        }

        public int getStep_number() {
            return step_number;
        }

        public int getSum_distance_history() {
            return sum_distance_history;
        }
    }
}
