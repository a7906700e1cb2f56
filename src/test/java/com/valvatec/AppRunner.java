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
        app.prefs.PrivacyPrefs.prefs = null;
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

    /** Gives the device an ANDROID_ID whose A/B bucket (NetConfig.getCode) passes the test. */
    public static void useBucket(java.util.function.IntPredicate wanted) {
        android.content.ContentResolver resolver = app().getContentResolver();
        for (int i = 0; ; i++) {
            android.provider.Settings.Secure.putString(resolver, android.provider.Settings.Secure.ANDROID_ID, "device" + i);
            if (wanted.test(new app.net.NetConfig().getCode())) {
                return;
            }
        }
    }

    /** A start with the storage permission granted and the intro guide already seen. */
    public static void returningDevice() {
        grantStorage();
        app.breakin.alert.GuidePrefs.INSTANCE.setGuideUseClicked(app(), true);
    }

    /** The shown page's dialog with this tag, if one is showing. */
    public static androidx.fragment.app.DialogFragment dialog(Activity activity) {
        return (androidx.fragment.app.DialogFragment) page(activity).getChildFragmentManager().findFragmentByTag("dialog");
    }

    public static String name(Activity activity, int id) {
        return id == 0 ? "none" : activity.getResources().getResourceEntryName(id);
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

    /** Starts the activity that this one asked to start, as the system would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return activity;
    }

    /** With the calculator icon on, unlocks with this code and opens the vault's home. */
    public static Activity unlockToHome(String code) throws Exception {
        if (!app.breakin.alert.AppIconSwitcher.INSTANCE.isCalculatorEnabled(app())) {
            app.breakin.alert.AppIconSwitcher.INSTANCE.toggleLauncher(app());
        }
        Activity lock = launch().get();
        typeOnPad(lock, code + "=");
        return follow(lock);
    }

    /** Types into the shown input dialog and confirms it. */
    public static void enterInDialog(Activity activity, String text) {
        View dialog = dialog(activity).requireView();
        ((TextView) dialog.findViewById(com.flatfish.video.privacy.R.id.dialog_input)).setText(text);
        dialog.findViewById(com.flatfish.video.privacy.R.id.dialog_positive).performClick();
        settle();
    }

    /** The row of the home list that shows this folder name. */
    public static View folderRow(Activity home, String name) {
        androidx.recyclerview.widget.RecyclerView list = page(home).requireView()
                .findViewById(com.flatfish.video.privacy.R.id.recycler_view_main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(com.flatfish.video.privacy.R.id.text_main_name);
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        return null;
    }

    /** Picks an entry of the popup menu that a row's "more" button opens. */
    public static void folderMenu(Activity home, String folder, int itemId) {
        folderRow(home, folder).findViewById(com.flatfish.video.privacy.R.id.image_main_more).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    /** Writes small JPEG pictures to the device's Pictures folder and hides them into a vault folder. */
    public static void hidePhotos(String folderName, int count) throws InterruptedException {
        Thread thread = new Thread(() -> {
            java.util.List<com.valvatec.pojo.MediaFile> photos = new ArrayList<>();
            File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures");
            dir.mkdirs();
            for (int i = 1; i <= count; i++) {
                File file = new File(dir, folderName + i + ".jpg");
                Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                photos.add(app.breakin.alert.MediaHelper.INSTANCE.createPictureFile(file));
            }
            app.breakin.alert.AccountManager accounts = app.breakin.alert.AccountManager.INSTANCE;
            accounts.setSelectedUser(accounts.getUsers().get(0));
            com.valvatec.pojo.PrivacyFolder folder = app.breakin.alert.FileManager.INSTANCE.getOrCreateFolder(app(), folderName);
            app.breakin.alert.FileManager.INSTANCE.hideFiles(app(), photos, folder, null);
        });
        thread.start();
        thread.join();
        app.breakin.alert.AccountManager.INSTANCE.setSelectedUser(null);
    }

    /** Runs the jobs queued for VaultForegroundService, as the system would start it, and waits for them. */
    public static void runQueuedTasks() {
        settle();
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().endsWith("VaultForegroundService")) {
                Robolectric.buildService(com.valvatec.services.VaultForegroundService.class, started).create().startCommand(0, 1);
            }
        }
        settle();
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

    /** The page shown by the activity's navigation host. */
    public static androidx.fragment.app.Fragment page(Activity activity) {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager();
        androidx.navigation.fragment.NavHostFragment host = null;
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof androidx.navigation.fragment.NavHostFragment) {
                host = (androidx.navigation.fragment.NavHostFragment) f;
            }
        }
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The id of the navigation destination the activity shows. */
    public static int destination(Activity activity) {
        androidx.navigation.NavDestination current = androidx.navigation.fragment.NavHostFragment
                .findNavController(page(activity)).getCurrentDestination();
        return current == null ? 0 : current.getId();
    }

    /** Clicks the views with these ids, in order, on the shown page. */
    public static void click(Activity activity, int... ids) {
        for (int id : ids) {
            View view = page(activity).requireView().findViewById(id);
            if (view == null) {
                throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
            }
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types on the calculator keypad of the shown page: digits, + - x / % . = and C. */
    public static void typeOnPad(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            String name;
            switch (c) {
                case '+': name = "cal_plus"; break;
                case '-': name = "cal_minus"; break;
                case 'x': name = "cal_multiply"; break;
                case '/': name = "cal_divide"; break;
                case '%': name = "cal_percent"; break;
                case '.': name = "cal_decimal"; break;
                case '=': name = "cal_equals"; break;
                case 'C': name = "cal_clear"; break;
                case '<': name = "cal_del"; break;
                default: name = "cal_" + c;
            }
            click(activity, activity.getResources().getIdentifier(name, "id", app().getPackageName()));
            if (c == '=') {
                settle();
            }
        }
    }

    /** Types digits on the PIN keypad of the unlock screen. */
    public static void typeOnPinPad(Activity activity, String digits) {
        androidx.recyclerview.widget.RecyclerView keyboard = page(activity).requireView()
                .findViewById(com.flatfish.video.privacy.R.id.layout_keyboard);
        for (char c : digits.toCharArray()) {
            View key = null;
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                View child = keyboard.getChildAt(i);
                TextView number = child.findViewById(com.flatfish.video.privacy.R.id.text_number);
                if (number != null && String.valueOf(c).contentEquals(number.getText())) {
                    key = child;
                }
            }
            if (key == null) {
                throw new AssertionError("no key " + c);
            }
            key.performClick();
            settle();
        }
    }

    /** Answers the last runtime permission request: all granted, or all denied. */
    public static void answerPermissions(Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        try {
            // What the system's result delivery does first: the activity may ask again.
            java.lang.reflect.Field current = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            current.setAccessible(true);
            current.setBoolean(activity, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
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

    /**
     * Clears the player's static state, which outlives one test's Application: its settings, its
     * one-time start and the database thread with its open database.
     */
    public static void resetPlayer() throws ReflectiveOperationException {
        java.lang.reflect.Field prefs = app.player.util.PlatformInit.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        app.player.params.PlayerLauncher.initialized = false;
        app.player.db.thread.PlayerVideoDatabaseThread thread = app.player.db.thread.PlayerVideoDatabaseThread.getInstance();
        if (thread.handler != null) {
            thread.handler.getLooper().quit();
        }
        thread.playerVideoDatabaseThread = null;
        thread.handler = null;
        app.player.db.thread.PlayerVideoDatabaseManager.instance = null;
    }

    /** Puts the Play store on the device, its install referrer service answering with this referrer. */
    public static void playStoreReferrer(String referrer) {
        String store = com.android.vending.InstallReferrerService.PACKAGE;
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = store;
        info.versionCode = com.android.vending.InstallReferrerService.VERSION_CODE;
        shadowOf(app().getPackageManager()).installPackage(info);
        android.content.ComponentName service = new android.content.ComponentName(store, com.android.vending.InstallReferrerService.SERVICE);
        Intent bind = new Intent(com.android.vending.InstallReferrerService.ACTION).setComponent(service);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.serviceInfo = new android.content.pm.ServiceInfo();
        resolve.serviceInfo.packageName = store;
        resolve.serviceInfo.name = service.getClassName();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(bind, resolve);
        long now = System.currentTimeMillis() / 1000;
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new com.android.vending.InstallReferrerService(referrer, now - 60, now - 30));
    }
}
