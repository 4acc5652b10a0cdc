/*
 * Handles the response to a WeChat token request. If the body has an errcode field, it is passed
 * to the listener as an error. Otherwise the access token and openid are used to fetch the user's
 * profile through WxUserInfoApi. The profile, with access_token and openid added, goes to the
 * listener, so a success takes two requests in sequence.
 */
package wechat.auth;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.idaddy.android.network.ResponseResult;

import app.network.http.core.ResponseCallback;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxTokenCallback extends ResponseCallback<JSONObject> {

    public final WxCallback listener;

    public WxTokenCallback(WxCallback listener) {
        this.listener = listener;
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseResult<JSONObject>>() {
        }.getType();
    }

    @Override
    public void onSuccess(ResponseResult<JSONObject> data) {
        // A null result returns without notifying the listener.
        if (data == null) {
            return;
        }
        try {
            JSONObject jsonObject = data.data;
            // The token response carries secrets, so its body is not logged.
            Log.d("wx_api", "loadToken onSuccess");
            if (jsonObject.has("errcode")) {
                listener.onError(jsonObject.getInt("errcode"), jsonObject.optString("errmsg"));
            } else {
                // getString and getLong throw JSONException when a field is missing; the outer
                // catch reports this as error code -1.
                final String accessToken = jsonObject.getString("access_token");
                final String refreshToken = jsonObject.getString("refresh_token");
                final String openId = jsonObject.getString("openid");
                final String scope = jsonObject.getString("scope");
                final long expiresIn = jsonObject.getLong("expires_in");

                WxUserInfoApi.loadUserInfo(accessToken, openId, new WxCallback<JSONObject>() {
                    @Override
                    public void onError(int code, String msg) {
                        listener.onError(code, msg);

                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // A failure while adding the fields is only printed, and the listener is
                        // not called.
                        try {
                            data.put("access_token", accessToken);
                            data.put("openid", openId);
                            listener.onSuccess(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(-1, e.getMessage());
        }
    }

    @Override
    public void onFailure(ResponseResult<JSONObject> result) {
        // The transport error code and message are passed through unchanged.
        listener.onError(result.code, result.getMessage());
        Log.d("wx_api", "loadToken onFailed msg:" + result.error.getMessage());
    }
}
