/*
 * Exercises the telemetry path: trace events sent through the bridge, HttpUploader's gzip posting
 * and retry, the event database upgrade, the send gate and the debug logger. A MockWebServer plays
 * the collector; it is started and an OkHttp client without connection retry is installed before
 * each test, and after each test the collector URL is reset and the server shut down. sendAppTrace
 * idles the main looper and waits on an empty task submitted to TraceEvent.executor before
 * counting rows.
 */
package telemetry.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import core.lib.base.trace.event.TraceEvent;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.GzipSource;
import okio.Okio;

import org.cocos2dx.javascript.CocosActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    /**
     * traceRowStaysWithNoCollectorOrACollectorDown shuts this down early to get a collector that
     * refuses connections.
     */
    private final MockWebServer collector = new MockWebServer();
    private Context app;

    @Before
    public void start() throws Exception {
        collector.start();
        app = RuntimeEnvironment.getApplication();
        // no silent retry inside OkHttp, so only post2's own tries count
        HttpUploader.Companion.getInstance().setClient(new OkHttpClient.Builder().retryOnConnectionFailure(false).build());
    }

    @After
    public void stop() throws Exception {
        Config.INSTANCE.setCollectorUrl(null);
        collector.shutdown();
    }

    /**
     * Returns the rows left in the events table after the call's work has run: 0 means the event
     * was posted and removed, 1 or more means it was kept.
     */
    private long sendAppTrace(String type, String eventData) throws Exception {
        CocosActivity.callNative("sendAppTrace|" + type + "|" + eventData);
        shadowOf(Looper.getMainLooper()).idle();
        TraceEvent.executor.submit(() -> { }).get();
        return TraceEvent.dbHelper(app).withDatabase(db -> DatabaseUtils.queryNumEntries(db, "events"));
    }

    /**
     * Fails unless the body was sent gzip-compressed, then returns it decompressed as UTF-8 text.
     */
    private static String gunzip(RecordedRequest request) throws Exception {
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        return Okio.buffer(new GzipSource(request.getBody())).readUtf8();
    }

    @Test
    public void sendAppTracePostsTheEventAndLeavesNoRow() throws Exception {
        Robolectric.buildActivity(CocosActivity.class).setup();
        Config.INSTANCE.setCollectorUrl(collector.url("/trace").toString());
        collector.enqueue(new MockResponse());
        // With a collector URL set and one empty 200 response queued, the event is posted and no
        // row remains.
        assertEquals(0, sendAppTrace("page", "{\"event\":\"open\",\"page\":\"home\"}"));

        RecordedRequest request = collector.takeRequest(5, TimeUnit.SECONDS);
        // The posted body nests the event's other fields under params, together with the call's
        // type and the app's package as obj_id.
        JSONObject body = new JSONObject(gunzip(request));
        assertEquals("open", body.getString("event"));
        JSONObject params = body.getJSONObject("params");
        assertEquals("home", params.getString("page"));
        assertEquals("page", params.getString("type"));
        assertEquals("cn.idaddy.android.ilisten.siwei", params.getString("obj_id"));
    }

    @Test
    public void traceRowStaysWithNoCollectorOrACollectorDown() throws Exception {
        Robolectric.buildActivity(CocosActivity.class).setup();
        // With no collector URL the event is kept as a row; with the collector shut down the next
        // event is kept too, giving two rows.
        assertEquals(1, sendAppTrace("page", "{\"event\":\"open\"}"));
        Config.INSTANCE.setCollectorUrl(collector.url("/trace").toString());
        collector.shutdown();
        assertEquals(2, sendAppTrace("page", "{\"event\":\"open\"}"));
    }

    @Test
    public void post2TriesAgainAfterADroppedConnectionAndStopsAtAResponse() throws Exception {
        // The first try meets a dropped connection, so post2 tries again and returns the second,
        // 200, response; the first recorded request is skipped and the second's body is checked.
        collector.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        collector.enqueue(new MockResponse().setBody("ok"));
        Response response = HttpUploader.Companion.getInstance().post2(collector.url("/").toString(), new JSONObject().put("a", 1), null);
        assertEquals(200, response.code());
        collector.takeRequest();
        assertEquals("{\"a\":1}", gunzip(collector.takeRequest()));

        // A 500 is still a response, so post2 returns it at once and the queued 200 is never used.
        collector.enqueue(new MockResponse().setResponseCode(500));
        collector.enqueue(new MockResponse());
        response = HttpUploader.Companion.getInstance().post2(collector.url("/").toString(), new JSONObject(), null);
        assertEquals(500, response.code());
    }

    @Test
    public void databaseMadeAtVersion3StillTakesInsertsAtVersion4() {
        // Builds upgrade.db at version 3 with an events table lacking created_at; after
        // EventDbHelper opens it, every TableName table must accept a row that has created_at.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "upgrade.db", null, 3) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase();
        old.close();

        EventDbHelper helper = new EventDbHelper(app, "upgrade.db");
        ContentValues values = new ContentValues();
        values.put("data", "{}");
        values.put("created_at", 1L);
        for (TableName table : TableName.values()) {
            long id = helper.withDatabase(db -> db.insert(table.getTableName(), null, values));
            assertNotEquals(-1L, id);
        }
        // getOpenCount must be back at 0 after all the inserts, so each withDatabase call is
        // balanced.
        assertEquals(0, helper.getOpenCount().get());
    }

    @Test
    public void canSendOnlyWhenTheGateDoesNotForceOffline() {
        HttpUploader uploader = HttpUploader.Companion.getInstance();
        // A gate returning true blocks sending, while one returning false or a null gate allows
        // it.
        assertFalse(uploader.canSend(app, () -> true));
        assertTrue(uploader.canSend(app, () -> false));
        assertTrue(uploader.canSend(app, null));
    }

    @Test
    public void loggerWritesDebugLinesOnlyWhenEnabled() {
        // The first debug line is dropped while debug is off; the error line is expected at index
        // 0, ahead of the debug line logged before it, and the debug line carries its tag in
        // brackets.
        Logger.INSTANCE.debugLog("t", "hidden");
        Config.INSTANCE.setDebugEnabled(true);
        Logger.INSTANCE.debugLog("t", "shown");
        Logger.INSTANCE.logError(null, "failed");
        Config.INSTANCE.setDebugEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[t] shown", ShadowLog.getLogsForTag(Config.INSTANCE.getLogTag()).get(1).msg);
        assertEquals("failed", ShadowLog.getLogsForTag(Config.INSTANCE.getLogTag()).get(0).msg);
        assertEquals(2, ShadowLog.getLogsForTag(Config.INSTANCE.getLogTag()).size());
    }
}
