package app.analytics;

import android.content.Context;

import api.AppHost;
import api.ContentCipher;
import common.env.CommonEnv;

/**
 * The app as the statistics, crypto and install modules see it. It offers no cipher of its own, so
 * AesCipher uses DefaultContentCipher.
 */
public class DefaultAppHost implements AppHost {
    @Override
    public ContentCipher getEventFactory() {
        return null;
    }

    @Override
    public Context getContext() {
        return CommonEnv.getContext();
    }
}
