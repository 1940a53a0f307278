/*
 * Exposes basebiz.api.RetryWithDelay in this package with the same constructor and no added
 * behaviour.
 */
package com.torderix.metro.lanuch.Util;

/**
 * 出错后延时重试，同 basebiz.api.RetryWithDelay
 */
public class RetryWithDelay extends com.torderix.metro.basebiz.api.RetryWithDelay {

    public RetryWithDelay(int retries, int delayMs) {
        super(retries, delayMs);
    }
}
