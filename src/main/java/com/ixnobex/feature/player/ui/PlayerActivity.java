/*
 * Hosts the player: it keeps the screen on and passes lifecycle, configuration and back events to
 * a PlayerPresenter built from the launching intent.
 */
package com.ixnobex.feature.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.player.ui.R$layout;

import media.player.core.PlayerPresenter;

public class PlayerActivity extends Activity {

    public PlayerPresenter delegate;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.player_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The presenter exists only from here on, so later callbacks use it without a null check.
        delegate = new PlayerPresenter(this, getIntent());

    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    /**
     * While the presenter reports the player active, the back press is consumed here and the
     * activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if (!delegate.isPlayerActive()) {
            super.onBackPressed();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    /**
     * The presenter is never reused for a new intent: the old one is stopped and destroyed, then a
     * fresh one is built from the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (delegate != null) {
            delegate.onStop();
            delegate.onDestroy();
        }
        delegate = new PlayerPresenter(this, intent);
    }
}
