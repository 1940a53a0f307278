package com.torderix.metro.basebiz.api.entity;

/**
 * 用户设备信息（IMEI、IMSI、MAC），与乘车码 SDK 的同名实体字段相同
 */
public class UserDeviceInfo extends com.torderix.sdk.qrcode.entity.UserDeviceInfo {
}
