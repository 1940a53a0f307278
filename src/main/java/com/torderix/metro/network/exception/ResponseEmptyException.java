/*
 * Marks an empty response as an ApiException that carries the given message.
 */
package com.torderix.metro.network.exception;

public class ResponseEmptyException extends ApiException {

    public ResponseEmptyException(String detailMessage) {
        super(detailMessage);
    }
}
