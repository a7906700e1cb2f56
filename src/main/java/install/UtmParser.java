/*
 * Turns a referrer string into a map of utm_source, utm_campaign and a youtubeads marker, and
 * reads medium and campaign back out of such a map. parseUtm URL-decodes the referrer, then
 * extractParam finds each parameter by a case-insensitive search and takes its value up to the
 * next '&'.
 */
package install;

import android.text.TextUtils;

import sdk.common.feature.channel.source.ReferrerParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UtmParser implements ReferrerParser {

    @Override
    public Map<String, String> parseUtm(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        String decoded = decodeUrl(referrer);
        String source = extractParam(decoded, "utm_source");
        String campaign = extractParam(decoded, "utm_campaign");
        String youtubeAds = "";
        // Checked on the raw, undecoded referrer and case-sensitively; the stored value is the
        // word itself or an empty string.
        if (referrer.contains("youtubeads")) {
            youtubeAds = "youtubeads";
        }
        // All three keys are always present, and missing parameters map to empty strings, not
        // null.
        Map<String, String> result = new HashMap<>(2);
        result.put("utm_source", source);
        result.put("utm_campaign", campaign);
        result.put("youtubeads", youtubeAds);
        return result;
    }

    public final String decodeUrl(String referrer) {
        try {
            // URLDecoder turns '+' into a space and %xx sequences into characters; a malformed
            // escape throws IllegalArgumentException and the undecoded referrer is used instead.
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return referrer;
    }

    @Override
    public String getMedium(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        String source = params.get("utm_source");
        // An empty utm_source falls back to the youtubeads marker, which may itself be empty.
        if (TextUtils.isEmpty(source)) {
            return params.get("youtubeads");
        }
        return source;
    }

    @Override
    public String getCampaign(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        return params.get("utm_campaign");
    }

    // 取参数名之后、第一个'='到'&'之间的值
    public static String extractParam(String url, String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The name is matched anywhere in the string, not only at a parameter boundary, and the
        // first match wins.
        int startIndex = url.toUpperCase().indexOf(param.toUpperCase());
        if (startIndex == -1) {
            return "";
        }
        String sub = url.substring(startIndex);
        if (TextUtils.isEmpty(sub)) {
            return "";
        }
        StringBuilder sb = null;
        // E.g. "utm_source=abc&utm_campaign=x" for utm_source: characters before '=' are skipped,
        // "abc" is collected and '&' stops the loop, giving "abc"; an '&' before any '=' gives "".
        for (int i=0; i < sub.length(); i++) {
            if ('&' == sub.charAt(i)) {
                break;
            }
            if (sb != null) {
                sb.append(sub.charAt(i));
            } else if ('=' == sub.charAt(i)) {
                sb = new StringBuilder();
            }
        }
        return sb == null ? "" : sb.toString();
    }
}
