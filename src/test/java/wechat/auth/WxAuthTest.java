/*
 * Checks WxTokenCallback's two-step flow: a token response leads to a user-info request, and
 * either the merged result or any error reaches the WxCallback. The interceptor on
 * ApiClient.client rewrites each request's scheme, host and port to the local server while keeping
 * path and query, so queued responses answer the requests in order. requestToken clears answers,
 * starts the token request and polls for up to five seconds, idling the main looper so callbacks
 * posted there run, then requires exactly one answer.
 */
package wechat.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.network.http.core.ApiClient;
import app.network.http.core.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat's API is played by a local server: every request is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class WxAuthTest {
    /**
     * A token response with access token AT and openid O1, which the user-info request must carry.
     */
    private static final String TOKEN = "{\"access_token\":\"AT\",\"refresh_token\":\"RT\",\"openid\":\"O1\",\"scope\":\"snsapi_userinfo\",\"expires_in\":7200}";
    private final MockWebServer wechat = new MockWebServer();
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        wechat.start();
        // ApiClient.client is a static field, so this client stays in place for any later code in
        // the same process.
        ApiClient.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl local = chain.request().url().newBuilder().scheme("http").host(wechat.getHostName()).port(wechat.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build();
    }

    @After
    public void stop() throws Exception {
        wechat.shutdown();
    }

    /**
     * Success adds the JSON object and errors add a "code message" string, so callers tell the
     * outcomes apart by type.
     */
    private Object requestToken() throws Exception {
        answers.clear();
        ApiClient.execute(new ApiRequest("https://api.weixin.qq.com/sns/oauth2/access_token?code=C", null), new WxTokenCallback(new WxCallback<JSONObject>() {
            @Override
            public void onError(int code, String msg) {
                answers.add(code + " " + msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                answers.add(data);
            }
        }));
        for (long end = System.currentTimeMillis() + 5000; answers.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void tokenLeadsToUserInfoWithTokenAndOpenId() throws Exception {
        wechat.enqueue(new MockResponse().setBody(TOKEN));
        wechat.enqueue(new MockResponse().setBody("{\"nickname\":\"Ann\",\"unionid\":\"U1\"}"));
        // The merged object carries the user-info fields plus the token's access_token and openid.
        JSONObject user = (JSONObject) requestToken();
        assertEquals("Ann", user.getString("nickname"));
        assertEquals("AT", user.getString("access_token"));
        assertEquals("O1", user.getString("openid"));
        wechat.takeRequest();
        assertEquals("/sns/userinfo?access_token=AT&openid=O1", wechat.takeRequest().getPath());
    }

    @Test
    public void everyErrorReachesOnError() throws Exception {
        // An errcode body sent with HTTP 200 still ends in onError, carrying errcode and errmsg.
        wechat.enqueue(new MockResponse().setBody("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
        assertEquals("40029 invalid code", requestToken());

        wechat.enqueue(new MockResponse().setBody(TOKEN));
        // An error from the second request also ends in onError, with no success reported.
        wechat.enqueue(new MockResponse().setBody("{\"errcode\":40003,\"errmsg\":\"invalid openid\"}"));
        assertEquals("40003 invalid openid", requestToken());

        // HTTP failures at either step report the status code, with a message starting "HTTP" and
        // the code.
        wechat.enqueue(new MockResponse().setResponseCode(500));
        assertTrue(((String) requestToken()).startsWith("500 HTTP 500"));

        wechat.enqueue(new MockResponse().setBody(TOKEN));
        wechat.enqueue(new MockResponse().setResponseCode(503));
        assertTrue(((String) requestToken()).startsWith("503 HTTP 503"));

        // A 200 body that is not JSON ends in onError with code 200.
        wechat.enqueue(new MockResponse().setBody("not json"));
        assertTrue(((String) requestToken()).startsWith("200 "));
    }
}
