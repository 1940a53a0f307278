package com.torderix.metro.sharedata.event;

/**
 * 应用进入后台
 */
public class EnterBackgroundEvent {
}
