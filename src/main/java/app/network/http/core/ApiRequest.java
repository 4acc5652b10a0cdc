/*
 * Holds the URL and optional query parameters for ApiClient.execute; null params add no query.
 */
package app.network.http.core;

import java.util.Map;

public class ApiRequest {
    public final String url;
    public final Map<String, String> params;

    public ApiRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
