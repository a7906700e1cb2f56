package com.ixnobex.feature.network.okhttp;

import i.s;

public class NemoRequestException extends Exception {
    /**
     * The s argument is accepted but not kept; only code and message are passed on.
     */
    public NemoRequestException(s r, int code, String message) {
        this(code, message);
    }

    public NemoRequestException(int code, String message) {
        super(message);

    }
}
