/*
 * Holds one user's profile, balances and verification flags as plain private fields with
 * accessors. There is no logic or validation: every setter overwrites its field and every getter
 * returns it unchanged. Until they are set, primitive fields read as 0 or false and object fields
 * read as null. A fresh instance therefore looks like an unverified user with zero balances. The
 * city id is a String here, while CityManager works with an int id, so copying between them needs
 * an explicit conversion.
 */
package com.torderix.metro.sharedata.model;

/**
 * 本地保存的用户信息（UserManager 以 Gson 存取）
 */
public class BwtUserInfo {

    // 用户id
    private String userId;
    // 手机号
    private String mobile;
    // 昵称
    private String nickname;
    // 性别
    private int sex;
    // 生日
    private String birthday;
    // 职业
    private String profession;
    // 头像地址
    private String imagePath;
    // 姓名
    private String userName;
    // 证件号
    private String idNo;
    // 证件类型
    private String idType;
    // 注册日期
    private String regDate;
    // 城市id
    private String cityId;
    // 城市名
    private String cityName;
    // 分享id
    private String shareId;
    // 优惠券数量
    private int couponNum;
    // 余额（分）
    private int userMoney;
    // 计次余额
    private int userMeter;
    // 地铁里程
    private int subwayMeter;
    // 累计里程
    private int sumDistance;
    // 历史累计里程
    private int sumDistanceHistory;
    // 步数
    private int stepNumber;
    // 是否实名认证
    private boolean realNameAuth;
    // 是否实名校验
    private boolean realNameChk;
    // 是否开户
    private boolean realNameOpen;
    // 是否实名登记
    private boolean realNameReg;
    // 是否开通智能扣费
    private boolean intelligentFee;

    /**
     * The id is a String, not a number, so compare ids with equals rather than ==. It is null
     * until set.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the raw int code as stored. This class gives the values no meaning, and 0 is also
     * what an unset field reads as.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * Takes the id as a String. CityManager.setCurrentCity expects an int, so a caller copying
     * this value across must parse it, and a non-numeric value fails at that point.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    /**
     * The amount is in the smallest currency unit (fen), not whole units. For example, 1250
     * divided by 100f gives 12.5, and CommonUtil.getMoneyFormat then turns that into "12.50".
     */
    public int getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(int userMoney) {
        this.userMoney = userMoney;
    }

    public int getUserMeter() {
        return userMeter;
    }

    public void setUserMeter(int userMeter) {
        this.userMeter = userMeter;
    }

    public int getSubwayMeter() {
        return subwayMeter;
    }

    public void setSubwayMeter(int subwayMeter) {
        this.subwayMeter = subwayMeter;
    }

    public void setSumDistance(int sumDistance) {
        this.sumDistance = sumDistance;
    }

    public int getSumDistanceHistory() {
        return sumDistanceHistory;
    }

    public void setSumDistanceHistory(int sumDistanceHistory) {
        this.sumDistanceHistory = sumDistanceHistory;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    /**
     * The four realName flags are stored independently and nothing here keeps them consistent. One
     * being true says nothing about the others.
     */
    public boolean isRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(boolean realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public boolean isRealNameChk() {
        return realNameChk;
    }

    public void setRealNameChk(boolean realNameChk) {
        this.realNameChk = realNameChk;
    }

    public boolean isRealNameOpen() {
        return realNameOpen;
    }

    public void setRealNameOpen(boolean realNameOpen) {
        this.realNameOpen = realNameOpen;
    }

    public boolean isRealNameReg() {
        return realNameReg;
    }

    public void setRealNameReg(boolean realNameReg) {
        this.realNameReg = realNameReg;
    }

    /**
     * Returns false both when the feature is off and when the value was never set, so the two
     * cases cannot be told apart here.
     */
    public boolean isIntelligentFee() {
        return intelligentFee;
    }

    public void setIntelligentFee(boolean intelligentFee) {
        this.intelligentFee = intelligentFee;
    }
}
