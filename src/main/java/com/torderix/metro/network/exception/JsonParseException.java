/*
 * Marks a JSON parsing failure as an ApiException that carries the given message.
 */
package com.torderix.metro.network.exception;

public class JsonParseException extends ApiException {

    public JsonParseException(String detailMessage) {
        super(detailMessage);
    }
}
