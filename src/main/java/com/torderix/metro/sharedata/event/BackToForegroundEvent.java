package com.torderix.metro.sharedata.event;

/**
 * 应用回到前台
 */
public class BackToForegroundEvent {
}
