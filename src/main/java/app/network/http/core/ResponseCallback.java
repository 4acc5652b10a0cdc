package app.network.http.core;

import com.idaddy.android.network.ResponseResult;

import java.lang.reflect.Type;

/**
 * getResponseType must return a ParameterizedType, or reading throws a ClassCastException,
 * reported through onFailure.
 */
public abstract class ResponseCallback<T> {
    /**
     * The type of the whole result, such as ResponseResult&lt;JSONObject&gt;; its data is read as its type argument.
     */
    public abstract Type getResponseType();

    public abstract void onSuccess(ResponseResult<T> result);

    public abstract void onFailure(ResponseResult<T> result);
}
