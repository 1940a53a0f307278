package com.torderix.metro.sharedata.event;

/**
 * 用户退出登录
 */
public class LogoutEvent {
}
