/*
 * Marks an absent network connection as an ApiException that carries the given message.
 */
package com.torderix.metro.network.exception;

public class NoNetworkException extends ApiException {

    public NoNetworkException(String detailMessage) {
        super(detailMessage);
    }
}
