package com.ixnobex.feature.network.okhttp;

import okhttp3.Response;

public class NemoRequestException extends Exception {
    private final int code;

    /**
     * The response argument is accepted but not kept; only code and message are passed on.
     */
    public NemoRequestException(Response r, int code, String message) {
        this(code, message);
    }

    public NemoRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
