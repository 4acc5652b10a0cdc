/*
 * Fetches a WeChat user's profile from the sns/userinfo endpoint using the access token and
 * openid, and reports the parsed JSON or an error through a WxCallback.
 */
package wechat.auth;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.idaddy.android.network.ResponseResult;

import app.network.http.core.ApiClient;
import app.network.http.core.ApiRequest;
import app.network.http.core.ResponseCallback;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class WxUserInfoApi {
    public static void loadUserInfo(final String accessToken, final String openId, final WxCallback<JSONObject> callback) {
        Log.d("wx_api", "loadUserInfo");
        // Both values go into the query string as given, with no URL encoding.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        ApiRequest userInfoRequest = new ApiRequest(url, null);
        ApiClient.execute(userInfoRequest, new ResponseCallback<JSONObject>() {
            @Override
            public Type getResponseType() {
                return new TypeToken<ResponseResult<JSONObject>>() {
                }.getType();
            }

            @Override
            public void onSuccess(ResponseResult<JSONObject> data) {
                // A null result returns without calling the callback.
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = data.data;
                    Log.d("wx_api", jsonObject.toString());
                    // A body with errcode counts as an API error even though the HTTP call
                    // succeeded. optString gives an empty message when errmsg is absent.
                    if (jsonObject.has("errcode")) {
                        callback.onError(jsonObject.getInt("errcode"), jsonObject.optString("errmsg"));
                    } else {
                        callback.onSuccess(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseResult<JSONObject> result) {
                callback.onError(result.code, result.getMessage());
                Log.d("wx_api", "loadToken onFailed msg:" + result.error.getMessage());
            }
        });
    }
}
