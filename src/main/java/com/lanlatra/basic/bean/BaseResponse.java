/*
 * Holds one backend answer with its code, message and payload.
 */
package com.lanlatra.basic.bean;

/** The backend's envelope: code 200 means success, message tells why not. */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    /**
     * Builds a successful answer locally: code 200, no message, and the given data.
     */
    public static <T> BaseResponse<T> success(T data) {
        BaseResponse<T> response = new BaseResponse<>();
        response.code = 200;
        response.data = data;
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Replaces the payload and keeps the code and message.
     */
    public void setData(T data) {
        this.data = data;
    }
}
