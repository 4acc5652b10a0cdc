/*
 * Runs a GET on a fresh thread per call: execute adds the params as query parameters, calls
 * through the shared client, reads the body into the callback's data type, and posts onSuccess or
 * onFailure to the main looper. Only the presence of an error decides which callback runs.
 */
package app.network.http.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.idaddy.android.network.ResponseResult;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * GETs a request's URL off the main thread, then answers its callback on the main thread.
 */
public class ApiClient {
    /**
     * A setting: a run can point it at another host.
     */
    public static OkHttpClient client = new OkHttpClient();

    public static <T> void execute(final ApiRequest request, final ResponseCallback<T> callback) {
        new Thread(() -> {
            final ResponseResult<T> result = new ResponseResult<>();
            try {
                // HttpUrl.get throws on a malformed URL; that lands in the catch below with code
                // still 0, so the failure reports -1.
                HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
                if (request.params != null) {
                    for (java.util.Map.Entry<String, String> param : request.params.entrySet()) {
                        url.addQueryParameter(param.getKey(), param.getValue());
                    }
                }
                try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                    // The code is recorded before the success check, so a 404 reaches onFailure
                    // with code 404 rather than -1.
                    result.code = response.code();
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                    result.data = read(response.body().string(), callback.getResponseType());
                }
            } catch (Exception e) {
                if (result.code == 0) result.code = -1;
                result.error = e;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result.error == null) callback.onSuccess(result);
                else callback.onFailure(result);
            });
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(String body, Type responseType) throws Exception {
        // responseType must be parameterized; for ResponseResult<JSONObject> the argument is
        // JSONObject, built directly, and any other argument goes through Gson.
        Type type = ((ParameterizedType) responseType).getActualTypeArguments()[0];
        return type == JSONObject.class ? (T) new JSONObject(body) : new Gson().fromJson(body, type);
    }
}
