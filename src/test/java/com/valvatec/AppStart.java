package com.valvatec;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): boots the app from its manifest,
 * launches the launcher activity, lets the splash screen route, then prints the texts on the screen
 * and writes a picture of it to target/app-start.png. Pass -Dstorage=granted to start with the
 * storage permission already granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        if ("granted".equals(System.getProperty("storage"))) {
            AppRunner.grantStorage();
        }
        Activity activity = AppRunner.launch().get();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        for (String text : AppRunner.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        File png = new File("target/app-start.png");
        AppRunner.screenshot(activity, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
