package sdk.common.feature.channel.source;

import java.util.Map;

/**
 * Reads the utm fields out of a referrer string.
 */
public interface ReferrerParser {
    /** The referrer's fields, or null for an empty referrer. */
    Map<String, String> parseUtm(String referrer);

    String getMedium(Map<String, String> params);

    String getCampaign(Map<String, String> params);
}
