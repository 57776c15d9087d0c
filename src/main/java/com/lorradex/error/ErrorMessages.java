/*
 * Turns the library's error codes into the messages handed to a rejected candidate's handler.
 * An unknown code still gets a message that names it.
 */
package com.lorradex.error;

/**
 * ErrorMessages - message for each error code.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String messageFor(int code) {
        switch (code) {
            case -1:
                return "internal error";
            case -20:
                return "queued behind a matching request";
            case 20001:
                return "not enough ad material";
            default:
                return "error " + code;
        }
    }
}
