package com.torderix.metro.sharedata.event;

/**
 * 用户登录成功
 */
public class LoginSuccEvent {
}
