package com.valvatec;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, from its launcher entry, and reads what its screen shows.
 */
public final class AppRunner {
    private AppRunner() {
    }

    /**
     * Clears what the app keeps in static state, which outlives one test's Application: the open
     * database, the loaded accounts and preferences.
     */
    public static void reset() {
        try {
            java.lang.reflect.Field db = com.valvatec.store.db.AppDatabase.class.getDeclaredField("INSTANCE");
            db.setAccessible(true);
            Object open = db.get(null);
            if (open != null) {
                ((com.valvatec.store.db.AppDatabase) open).close();
            }
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        app.breakin.alert.AccountManager.INSTANCE.getUsers().clear();
        app.breakin.alert.AccountManager.INSTANCE.setSelectedUser(null);
    }

    /** Stores a vault user with this code, as setting the first code does, off the main thread. */
    public static com.valvatec.pojo.User addUser(String code) throws InterruptedException {
        com.valvatec.pojo.User[] added = new com.valvatec.pojo.User[1];
        Thread thread = new Thread(() -> {
            app.breakin.alert.PrivacyEnvInit.INSTANCE.createDbDir();
            com.valvatec.pojo.User user = app.breakin.alert.AccountManager.INSTANCE.createUser();
            user.setPassword(shared.common.base.core.util.HashUtil.hash(code.getBytes()));
            if (app.breakin.alert.AccountManager.INSTANCE.addUser(app(), user)) {
                app.breakin.alert.FileManager.INSTANCE.createVaultFolder(app(), user.getUserId());
                added[0] = user;
            }
        });
        thread.start();
        thread.join();
        app.breakin.alert.AccountManager.INSTANCE.setSelectedUser(null);
        return added[0];
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Launches the activity that the launcher's intent for this package resolves to. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper, background work and timed delays until nothing is left to do soon. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps settling until the condition holds or about 10 s of virtual and real time pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The texts of the shown TextViews (buttons included), top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
