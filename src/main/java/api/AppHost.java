/*
 * Host hooks: the Android Context and a ContentCipher, returned by getEventFactory.
 */
package api;

import android.content.Context;

public interface AppHost {
    ContentCipher getEventFactory();

    Context getContext();
}
