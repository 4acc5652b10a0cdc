package com.idaddy.android.network;

/**
 * A response: its data, its HTTP code, and on failure the error.
 */
public class ResponseResult<T> {
    public T data;
    /**
     * -1 when no HTTP response came, as ApiClient sets it.
     */
    public int code;
    public Throwable error;

    public String getMessage() {
        // Null on success.
        return error == null ? null : error.getMessage();
    }
}
