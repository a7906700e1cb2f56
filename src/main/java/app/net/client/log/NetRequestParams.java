/*
 * Supplies URL, path, headers, body and query parameters; NetParams.Builder refuses to build
 * without one.
 */
package app.net.client.log;

import java.util.Map;

public interface NetRequestParams {

    String getUrl();

    String getPath();

    Map<String, String> getHeaders();

    String getBody();

    Map<String, String> getQueryParams();
}
