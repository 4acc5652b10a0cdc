/*
 * Wraps one shared Gson instance; fromJson routes through fromJsonByType, so both return null for
 * null input and for text Gson rejects with a JsonParseException.
 */
package core.lib.base.utils.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    /**
     * Null for null or unparsable json.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJsonByType(json, cls);
    }

    /**
     * Type allows generic targets such as a map type from a TypeToken, which a Class cannot
     * express.
     */
    public static <T> T fromJsonByType(String json, Type type) {
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
