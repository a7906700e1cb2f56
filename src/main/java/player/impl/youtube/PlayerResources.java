package player.impl.youtube;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

/**
 * Answers the player page's requests locally. The page is given to the web view as data and needs
 * nothing else, so every other http(s) request gets an empty response: the web player loads
 * nothing from the network by itself.
 */
public final class PlayerResources {

    private static volatile PlayerResources instance;

    private PlayerResources() {
    }

    public static PlayerResources getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerResources.class) {
                if (instance == null) {
                    instance = new PlayerResources();
                }
            }
        }
        return instance;
    }

    /**
     * An empty response for an http(s) URL, or null for anything else (data and about: URLs),
     * which the web view then handles itself.
     */
    public WebResourceResponse getResponse(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return null;
    }
}
