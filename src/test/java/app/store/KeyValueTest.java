/*
 * Checks KeyValue.fromJson: k, v and dt become key, value and a long timestamp, while a record
 * lacking v with dt as text, or a null object, gives null.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class KeyValueTest {
    @Test
    public void goodRecordIsReadAndBrokenOneIsNull() throws Exception {
        KeyValue kv = KeyValue.Companion.fromJson(new JSONObject("{\"k\":\"lang\",\"v\":\"zh\",\"dt\":1700000000}"));
        assertEquals("lang", kv.getKey());
        assertEquals("zh", kv.getValue());
        assertEquals(1700000000L, kv.getTimestamp());
        assertNull(KeyValue.Companion.fromJson(new JSONObject("{\"k\":\"lang\",\"dt\":\"soon\"}")));
        assertNull(KeyValue.Companion.fromJson(null));
    }
}
