package com.torderix.metro.sharedata.event;

/**
 * token 过期，已退出登录
 */
public class TokenOverdueEvent {
}
