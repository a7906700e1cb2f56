/*
 * Handles the Google Play install broadcast: it reads the referrer extra, saves it through
 * InstallTracker and reports it in a get_gp_refere analytics event.
 */
package com.ixnobex.feature.channel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import api.EventBuilder;
import app.modules.feature.channel.install.InstallTracker;
import locator.Analytics;
import logging.Logger;

public class GpReferrerBroadcastReceiver extends BroadcastReceiver {
    public static String TAG = "GpReferrerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "Received Google play install event >>>>>>");
        Bundle extras = intent.getExtras();
        String referrer;
        // With no extras nothing is saved, but the event is still sent with an empty referrer. If
        // the bundle lacks the key, getString yields null, which is both saved and sent.
        if (extras != null) {
            referrer = extras.getString("referrer");
            Logger.debug(TAG, "Received referrer is = " + referrer);
            InstallTracker.getInstance().saveReferrer(referrer);
        } else {
            referrer = "";
        }

        EventBuilder builder = Analytics.event("get_gp_refere");
        builder.put("referer", referrer);
        builder.send();
    }
}
