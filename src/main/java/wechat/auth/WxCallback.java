/*
 * Reports an asynchronous result as either an error code and message or a typed value.
 */
package wechat.auth;

public interface WxCallback<T> {
    void onError(int code, String msg);

    void onSuccess(T data);
}
