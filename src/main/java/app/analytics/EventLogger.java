/*
 * Turns app interactions into named analytics events: each method builds an event with
 * Analytics.event, puts its arguments as string parameters, then sends it. Numbers are converted
 * with String.valueOf, and several booleans become "suc" or "fail". Short overloads delegate to
 * the full versions with null for the trailing argument, and the static $default bridges do the
 * same from a bitmask of omitted arguments. logStorageException alone goes to Crashlytics as a
 * non-fatal exception rather than an analytics event. Every call runs on the shared INSTANCE,
 * which holds no state.
 */
package app.analytics;

import api.EventBuilder;
import locator.Analytics;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();

    // Default-argument bridges: a set bit in the mask means the argument was omitted.
    public static void logActClick$default(EventLogger eventLogger, String act, String pageFrom, Map map, int mask, Object marker) {
        // Only bit 4, the third argument, is checked, so act and pageFrom always pass through as
        // given, and the marker is never read; for example, mask 4 sends act and page_from with no
        // extra_ keys.
        if ((mask & 4) != 0) {
            map = null;
        }
        eventLogger.logActClick(act, pageFrom, map);
    }

    public static void logDialogClick$default(EventLogger eventLogger, String page, String result, Map map, int mask, Object marker) {
        // Same scheme as the logActClick bridge: bit 4 nulls the map, so only page and result are
        // sent.
        if ((mask & 4) != 0) {
            map = null;
        }
        eventLogger.logDialogClick(page, result, map);
    }

    public static void logDialogView$default(EventLogger eventLogger, String page, String pageFrom, int mask, Object marker) {
        // Here bit 2 marks the second argument; the resulting null pageFrom makes logDialogView
        // leave page_from out entirely.
        if ((mask & 2) != 0) {
            pageFrom = null;
        }
        eventLogger.logDialogView(page, pageFrom);
    }

    public static void logHideFolder$default(EventLogger eventLogger, String type, String pageFrom, int mask, Object marker) {
        // Bit 2 marks pageFrom as omitted, and logHideFolder then sends the type parameter alone.
        if ((mask & 2) != 0) {
            pageFrom = null;
        }
        eventLogger.logHideFolder(type, pageFrom);
    }

    public static void logSettingPage$default(EventLogger eventLogger, String act, String result, int mask, Object marker) {
        // Bit 2 drops result, and logSettingPage then sends an event carrying only act.
        if ((mask & 2) != 0) {
            result = null;
        }
        eventLogger.logSettingPage(act, result);
    }

    /**
     * Delegates with a null map, so no extra_ parameters are added.
     */
    public final void logActClick(String act, String pageFrom) {
        logActClick(act, pageFrom, null);
    }

    /**
     * The fixed keys act and page_from go first, then each map entry under an extra_ prefix; for
     * example, the map {"pos": "3"} adds extra_pos=3. A null or empty map adds nothing, and
     * entries are put in the map's own iteration order.
     */
    public final void logActClick(String act, String pageFrom, Map<String, String> map) {
        EventBuilder builder = Analytics.event("act_click");
        builder.put("act", act);
        builder.put("page_from", pageFrom);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.put("extra_" + entry.getKey(), entry.getValue());
            }
        }
        builder.send();
    }

    /**
     * position is sent as its decimal string, so 2 becomes "2".
     */
    public final void logActPageSwitch(String pageName, int position, String pageFrom) {
        EventBuilder builder = Analytics.event("act_page_switch");
        builder.put("page_nane", pageName);
        builder.put("position", String.valueOf(position));
        builder.put("page_from", pageFrom);
        builder.send();
    }

    public final void logAuthDialog(String result) {
        EventBuilder builder = Analytics.event("auth_dialog");
        builder.put("result", result);
        builder.send();
    }

    public final void logAuthPage(String act, String page, String permission) {
        EventBuilder builder = Analytics.event("auth_page");
        builder.put("act", act);
        builder.put("page", page);
        builder.put("permission", permission);
        builder.send();
    }

    public final void logAuthRequest(String type) {
        // Delegates with a null result, which the two-argument version still puts under result.
        logAuthRequest(type, null);
    }

    public final void logAuthRequest(String type, String result) {
        EventBuilder builder = Analytics.event("auth_request");
        builder.put("type", type);
        builder.put("result", result);
        builder.send();
    }

    public final void logCameraHide(String path) {
        // Delegates with a null pageFrom, which is still put unconditionally by the two-argument
        // version.
        logCameraHide(path, null);
    }

    public final void logCameraHide(String path, String pageFrom) {
        EventBuilder builder = Analytics.event("camera_hide");
        builder.put("page_from", pageFrom);
        builder.put("path", path);
        builder.send();
    }

    public final void logChangeIcon(String pageFrom) {
        EventBuilder builder = Analytics.event("change_icon");
        builder.put("page_from", pageFrom);
        builder.send();
    }

    /**
     * Maps true to "suc" and false to "fail" under the result key.
     */
    public final void logCreateFolder(boolean success) {
        EventBuilder builder = Analytics.event("create_folder");
        builder.put("result", success ? "suc" : "fail");
        builder.send();
    }

    /**
     * duration is sent as the decimal string of the long exactly as passed, with no unit
     * conversion.
     */
    public final void logDevDuration(long duration, String type) {
        EventBuilder builder = Analytics.event("dev_duration");
        builder.put("duration", String.valueOf(duration));
        builder.put("type", type);
        builder.send();
    }

    public final void logDialogClick(String page, String result) {
        // Delegates with a null map, so only page and result are sent.
        logDialogClick(page, result, null);
    }

    public final void logDialogClick(String page, String result, Map<String, String> map) {
        EventBuilder builder = Analytics.event("dialog_click");
        builder.put("page", page);
        builder.put("result", result);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.put("extra_" + entry.getKey(), entry.getValue());
            }
        }
        builder.send();
    }

    public final void logDialogView(String page) {
        // Delegates with a null pageFrom, so the event carries only page.
        logDialogView(page, null);
    }

    public final void logDialogView(String page, String pageFrom) {
        EventBuilder builder = Analytics.event("dialog_view");
        builder.put("page", page);
        // Unlike logActClick, page_from is added only when it is non-null.
        if (pageFrom != null) {
            builder.put("page_from", pageFrom);
        }
        builder.send();
    }

    /**
     * Each of the three counts becomes its own decimal-string parameter alongside act and type.
     */
    public final void logEditFile(String act, String type, int videoCount, int picCount, int failCount) {
        EventBuilder builder = Analytics.event("edit_file");
        builder.put("act", act);
        builder.put("type", type);
        builder.put("videocount", String.valueOf(videoCount));
        builder.put("piccount", String.valueOf(picCount));
        builder.put("failcount", String.valueOf(failCount));
        builder.send();
    }

    public final void logFabAdd(String pageFrom) {
        EventBuilder builder = Analytics.event("fab_add");
        builder.put("page_from", pageFrom);
        builder.send();
    }

    public final void logFileCount(int videoCount, int picCount) {
        EventBuilder builder = Analytics.event("file_count");
        builder.put("videocount", String.valueOf(videoCount));
        builder.put("piccount", String.valueOf(picCount));
        builder.send();
    }

    public final void logHideFolder(String type, String pageFrom) {
        EventBuilder builder = Analytics.event("hide_folder");
        builder.put("type", type);
        if (pageFrom != null) {
            builder.put("page_from", pageFrom);
        }
        builder.send();
    }

    public final void logImportBanner(String act, String pageFrom) {
        EventBuilder builder = Analytics.event("import_act");
        builder.put("act", act);
        builder.put("page_from", pageFrom);
        builder.send();
    }

    /**
     * Parameters are put in video, picture, full order, not argument order; fullCount always lands
     * under the fullcount key.
     */
    public final void logImportFromVid(int fullCount, int videoCount, int picCount) {
        EventBuilder builder = Analytics.event("import_from_vdm");
        builder.put("videocount", String.valueOf(videoCount));
        builder.put("piccount", String.valueOf(picCount));
        builder.put("fullcount", String.valueOf(fullCount));
        builder.send();
    }

    /**
     * This uses the same parameter order as logImportFromVid: full, video, then picture count.
     */
    public final void logImportVdm(int fullCount, int videoCount, int picCount) {
        // The event name differs from logImportFromVid while the three count keys are the same.
        EventBuilder builder = Analytics.event("import_vdm");
        builder.put("videocount", String.valueOf(videoCount));
        builder.put("piccount", String.valueOf(picCount));
        builder.put("fullcount", String.valueOf(fullCount));
        builder.send();
    }

    public final void logLaunchMail(boolean success, String type) {
        EventBuilder builder = Analytics.event("launch_mail");
        builder.put("result", success ? "suc" : "fail");
        builder.put("type", type);
        builder.send();
    }

    /**
     * Each of the six counts becomes its own decimal-string parameter, so the event always carries
     * eight parameters in all.
     */
    public final void logMailVerify(String result, int sendCount, int confirmCount, int helpCount, int skipCount, int cancelCount, int laterCount, String pageFrom) {
        EventBuilder builder = Analytics.event("mail_verify");
        builder.put("result", result);
        builder.put("sendcount", String.valueOf(sendCount));
        builder.put("comfirmcount", String.valueOf(confirmCount));
        builder.put("helpcount", String.valueOf(helpCount));
        builder.put("skipcount", String.valueOf(skipCount));
        builder.put("cancelcount", String.valueOf(cancelCount));
        builder.put("latercount", String.valueOf(laterCount));
        builder.put("page_from", pageFrom);
        builder.send();
    }

    public final void logOpenApp(String pageFrom) {
        EventBuilder builder = Analytics.event("open_app");
        builder.put("page_from", pageFrom);
        builder.send();
    }

    public final void logPageView(String page) {
        EventBuilder builder = Analytics.event("page_view");
        builder.put("page", page);
        builder.send();
    }

    public final void logPasswordSet(String act, String pageFrom, int times, Boolean success) {
        EventBuilder builder = Analytics.event("password_set");
        builder.put("times", String.valueOf(times));
        builder.put("act", act);
        builder.put("page_from", pageFrom);
        // A null success leaves result out; true sends "suc" and false "fail". times is always
        // sent.
        if (success != null) {
            builder.put("result", success.booleanValue() ? "suc" : "fail");
        }
        builder.send();
    }

    public final void logPreviewFile(String type, String action) {
        EventBuilder builder = Analytics.event("preview_file");
        builder.put("type", type);
        builder.put("act", action);
        builder.send();
    }

    public final void logPreviewView(String type) {
        EventBuilder builder = Analytics.event("preview_view");
        builder.put("type", type);
        builder.send();
    }

    public final void logRename(String result) {
        EventBuilder builder = Analytics.event("rename");
        builder.put("result", result);
        builder.send();
    }

    public final void logSetCover(String result) {
        EventBuilder builder = Analytics.event("set_cover");
        builder.put("result", result);
        builder.send();
    }

    public final void logSettingPage(String act, String result) {
        EventBuilder builder = Analytics.event("setting_page");
        builder.put("act", act);
        // result is added only when non-null, so a null result yields an event carrying act alone.
        if (result != null) {
            builder.put("result", result);
        }
        builder.send();
    }

    public final void logSidebarClick(String item) {
        EventBuilder builder = Analytics.event("sidebar_click");
        builder.put("object", item);
        builder.send();
    }

    /**
     * Reports to Crashlytics rather than Analytics: the two flags form an IllegalStateException
     * message such as "sdmounted=true / writable=false", which is logged as a non-fatal exception
     * without being thrown.
     */
    public final void logStorageException(boolean sdMounted, boolean writable) {
        String mountedText = "sdmounted=" + sdMounted;
        String writableText = "writable=" + writable;
        Crashlytics.logException(new IllegalStateException(mountedText + " / " + writableText));
    }

    public final void logUnlockPage(boolean reenter, String action, String type, String result) {
        EventBuilder builder = Analytics.event("unlock_page");
        // reenter picks the page_from value, true sending "reenter" and false "enter"; the other
        // three arguments pass through unchanged.
        builder.put("page_from", reenter ? "reenter" : "enter");
        builder.put("result", result);
        builder.put("type", type);
        builder.put("act", action);
        builder.send();
    }
}
