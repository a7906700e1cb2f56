/*
 * Plays generated MP4 files in PlayerActivity. writeMp4 writes a small valid file, and hideVideos
 * moves it into a vault folder on a worker thread. A test then unlocks to home, opens the folder
 * and the file, and taps the play icon. openPlayer builds PlayerActivity from the intent that home
 * started. settle applies any orientation the player asked for, because Robolectric turns nothing
 * by itself. Time moves only through play, which idles the main looper in 100 ms slices. The tests
 * read state, position and shown texts after simulated touches, and cover playback, seeking,
 * locking, gestures, frame capture, analytics events, errors and engine fallback.
 */
package com.valvatec;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flatfish.video.privacy.R;
import com.ixnobex.feature.player.ui.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A hidden video plays in the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.resetPlayer();
        AppRunner.returningDevice();
        // Code "1234" is the one that unlockToHome is given in every test.
        AppRunner.addUser("1234");
    }

    @Test
    public void aHiddenVideoPlaysPausesSeeksLocksGoesToTheNextAndResumesWhereItWasLeft() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        // 600 frames give 60000 ms ("01:00") and 300 frames give 30000 ms ("00:30"). These are the
        // durations the control texts show later.
        writeMp4(new File(dir, "second.mp4"), 300);
        writeMp4(new File(dir, "first.mp4"), 600);
        // Each file is hidden by its own call, the second before the first.
        hideVideos("vault", new File(dir, "second.mp4"));
        hideVideos("vault", new File(dir, "first.mp4"));
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();
        openVideo(home, "first.mp4");
        ActivityController<PlayerActivity> screen = openPlayer(home);
        PlayerActivity player = screen.get();

        // A first start shows the gesture guide over the paused video; a tap on it starts playing.
        assertTrue(AppRunner.visibleTexts(player).contains("Swipe left or right to seek"));
        player.findViewById(R.id.player_gesture_guide_view).performClick();
        play(3000);
        assertEquals(3, state(player));
        // The tolerance of 300 ms allows for the slice size that play steps in.
        assertEquals(3000, position(player), 300);
        // Playing must have asked the audio manager for focus.
        assertTrue(org.robolectric.Shadows.shadowOf((android.media.AudioManager) player.getSystemService(
                android.content.Context.AUDIO_SERVICE)).getLastAudioFocusRequest() != null);

        // A tap shows the controls; pause stops the clock.
        tap(player.findViewById(R.id.bottom_view));
        // The title is shown without its extension, followed by the played and total times.
        assertEquals(java.util.Arrays.asList("first", "00:03", "01:00"), controls(player));
        player.findViewById(R.id.play_btn).performClick();
        // Pausing gets 200 ms to take effect; the position must then hold still over two more
        // seconds.
        play(200);
        int paused = position(player);
        play(2000);
        assertEquals(4, state(player));
        assertEquals(paused, position(player));

        // Dragging the seek bar to its middle seeks there, and the time text follows.
        drag(player.findViewById(R.id.seekbar), 0.5f);
        play(500);
        assertEquals(30000, position(player));
        assertEquals("00:30", text(player, R.id.has_played));

        // Locked, a tap on the screen brings back no controls, only the lock; unlocked, it does.
        player.findViewById(R.id.lock).performClick();
        play(5000);
        // While locked, controls must return an empty list because all three texts are hidden.
        tap(player.findViewById(R.id.bottom_view));
        assertTrue(controls(player).isEmpty());
        assertTrue(player.findViewById(R.id.lock).isShown());
        player.findViewById(R.id.lock).performClick();
        tap(player.findViewById(R.id.bottom_view));
        assertEquals(java.util.Arrays.asList("first", "00:30", "01:00"), controls(player));

        // A swipe up on the right half turns the volume up.
        android.media.AudioManager audio = (android.media.AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        // x stays at 80% of the width while y moves from 70% to 30% of the height, an upward swipe
        // on the right half.
        swipe(player.findViewById(R.id.bottom_view), 0.8f, 0.7f, 0.8f, 0.3f);
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > volume);

        // The scale button switches between fitting and stretching the picture; the orientation
        // button turns the screen.
        player.findViewById(R.id.scale_button).performClick();
        // The first click shows "100%"; the second shows the stretch mode text.
        assertEquals("100%", text(player, R.id.controller_tis));
        player.findViewById(R.id.scale_button).performClick();
        assertEquals(player.getString(R.string.player_video_mode_stretch), text(player, R.id.controller_tis));
        player.findViewById(R.id.orientation).performClick();
        // settle applies the orientation the button requested, so the configuration becomes
        // portrait.
        settle(screen);
        assertEquals(android.content.res.Configuration.ORIENTATION_PORTRAIT, player.getResources().getConfiguration().orientation);

        // Next plays the second video from its start.
        tap(player.findViewById(R.id.bottom_view));
        assertTrue(player.findViewById(R.id.next_btn).isShown());
        player.findViewById(R.id.next_btn).performClick();
        settle(screen);
        tap(player.findViewById(R.id.bottom_view));
        assertEquals("second", text(player, R.id.player_title));
        assertEquals("00:30", text(player, R.id.duration));
        assertEquals(3, state(player));
        // The second video starts near 0, so after the settling it must still be short of 11 s.
        assertTrue(position(player) < 11000);

        // Back closes the player; the first video opens again where it was left.
        player.findViewById(R.id.back_btn).performClick();
        assertTrue(player.isFinishing());
        // The controller is taken down by hand, since finish alone does not drive its lifecycle
        // here.
        screen.pause().stop().destroy();
        AppRunner.settle();
        // Removes the intent left pending, so that openPlayer below reads the one started by the
        // new tap.
        org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        tapPlayIcon(home);
        screen = openPlayer(home);
        player = screen.get();
        assertEquals("first", text(player, R.id.player_title));
        // Resumes from where it was left: after the seek to 30 s plus the play that followed, so
        // between 30 s and 41 s.
        assertTrue(position(player) >= 30000 && position(player) < 41000);
    }

    private static int position(PlayerActivity player) {
        return player.delegate.player.getCurrentPosition();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown title and time texts of the controls. */
    private static List<String> controls(Activity activity) {
        List<String> shown = new ArrayList<>();
        // The three ids are checked in a fixed order; hidden views are skipped, which is how a
        // locked screen gives an empty list.
        for (int id : new int[]{R.id.player_title, R.id.has_played, R.id.duration}) {
            if (activity.findViewById(id).isShown()) {
                shown.add(text(activity, id));
            }
        }
        return shown;
    }

    /** A slow finger swipe across the view, between these shares of its width and height. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        int w = view.getWidth();
        int h = view.getHeight();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * x0, h * y0, 0));
        // Ten moves 30 ms apart, each a tenth of the way. On a view 1000 high from 0.7 to 0.3, y
        // runs 660, 620 and so on down to 300, and the up event comes at t+330.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * i, android.view.MotionEvent.ACTION_MOVE,
                    w * (x0 + (x1 - x0) * i / 10), h * (y0 + (y1 - y0) * i / 10), 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330, android.view.MotionEvent.ACTION_UP, w * x1, h * y1, 0));
        // 400 ms lets the gesture take effect before the caller checks.
        play(400);
    }

    @Test
    public void aFrameIsCapturedPlayFiguresAreReportedAndAFileThatIsNoVideoEndsInTheErrorMessage() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        writeMp4(new File(dir, "clip.mp4"), 600);
        // The bytes written are text, not video, so opening this file must fail.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "broken.mp4"))) {
            out.write("not a video".getBytes());
        }
        hideVideos("vault", new File(dir, "broken.mp4"));
        hideVideos("vault", new File(dir, "clip.mp4"));
        List<java.util.Map<String, String>> events = new ArrayList<>();
        Activity home = AppRunner.unlockToHome("1234");
        // Each event builder starts from a map holding "act" set to the event name, and send
        // appends that map to events, so the test can read every reported field in order.
        framework.module.service.api.ServiceRegistry.register(api.EventFactory.class, name -> new api.EventBuilder() {
            // Copied into a HashMap because singletonMap cannot take the later puts.
            final java.util.Map<String, String> fields = new java.util.HashMap<>(java.util.Collections.singletonMap("act", name));

            public api.EventBuilder put(String key, String value) {
                fields.put(key, value);
                return this;
            }

            public void send() {
                events.add(fields);
            }
        });
        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();
        openVideo(home, "clip.mp4");
        ActivityController<PlayerActivity> screen = openPlayer(home);
        PlayerActivity player = screen.get();
        player.findViewById(R.id.player_gesture_guide_view).performClick();
        play(4000);

        // Capture writes the shown frame (the decoder's, here Robolectric's stand-in for it) as a
        // JPEG picture and shows its thumbnail.
        player.findViewById(R.id.play_btn).performClick();
        play(200);
        // ShadowMediaMetadataRetriever looks frames up by path and time in microseconds, so the
        // position in ms is multiplied by 1000.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(player.delegate.videoInfo.getPath(), position(player) * 1000L, frame);
        assertTrue(player.findViewById(R.id.cut).isShown());
        player.findViewById(R.id.cut).performClick();
        play(100);
        // Capture must leave exactly one non-empty file in Pictures, named capture- plus digits,
        // and the toast names its file URI.
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().matches("capture-\\d+\\.jpg") && pictures[0].length() > 0);
        assertEquals("Saved to " + android.net.Uri.fromFile(pictures[0]), ShadowToast.getTextOfLatestToast());
        assertTrue(player.findViewById(R.id.meme_tis_layout).isShown());

        // Back ends the session: its figures go to the analytics events.
        player.findViewById(R.id.back_btn).performClick();
        screen.pause().stop().destroy();
        // The last event is play_end. Its duration 60000 matches the 600 frames, and its play_time
        // matches about four seconds of play.
        java.util.Map<String, String> end = events.get(events.size() - 1);
        assertEquals("play_end", end.get("act"));
        assertEquals("normal", end.get("end_type"));
        assertEquals("60000", end.get("duration"));
        assertEquals("1004", end.get("core_type"));
        assertEquals("file", end.get("scheme"));
        assertEquals("false", end.get("is_network"));
        assertEquals(4000, Long.parseLong(end.get("play_time")), 300);

        // A file that is not a video ends in the player's error message, and the player closes.
        AppRunner.settle();
        ViewPager pager = AppRunner.page(home).requireView().findViewById(R.id.view_pager);
        // Page 1 of the viewer is the broken file; it is chosen without animation so the pager's
        // scroll is already final.
        pager.setCurrentItem(1, false);
        AppRunner.settle();
        tapPlayIcon(home);
        screen = openPlayer(home);
        assertEquals(player.getString(R.string.player_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
        // The error event comes second to last, followed by the session end, whose end_type is
        // "error".
        java.util.Map<String, String> error = events.get(events.size() - 2);
        assertEquals("play_error", error.get("act"));
        // The hidden copy's name has ".pv" added, and the error reports that path.
        assertTrue(error.get("video_url").endsWith("broken.mp4.pv"));
        assertEquals("error", events.get(events.size() - 1).get("end_type"));
    }

    @Test
    public void aPlayerTypeGivenToTheLauncherPlaysOnThePlatformOrApolloEngineAndAnApolloErrorSwitchesToExoPlayer() throws Exception {
        // Robolectric's MediaPlayer stands in for the platform decoder under both engines.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(20000, 100));
        File file = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        writeMp4(file, 200);
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // Both types are played, paused and run to their end with the same checks.
        for (int type : new int[]{1001, 1003}) {
            PlayerActivity player = launch(host, type, file).get();
            player.findViewById(R.id.player_gesture_guide_view).performClick();
            play(1000);
            // The player must keep the type it was launched with.
            assertEquals(type, player.delegate.player.getPlayerType());
            assertEquals(3, state(player));
            player.findViewById(R.id.play_btn).performClick();
            int paused = position(player);
            play(1000);
            assertEquals(4, state(player));
            assertEquals(paused, position(player));
            // Played to its end, the only video closes the player.
            player.findViewById(R.id.play_btn).performClick();
            AppRunner.settle();
            AppRunner.settle();
            assertTrue(player.isFinishing());
        }

        // Where the Apollo engine cannot open the file, the player switches to ExoPlayer.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        PlayerActivity player = launch(host, 1003, file).get();
        // Under that failure the player reports type 1004, is in the same state the playing checks
        // above expect, and stays open.
        assertEquals(1004, player.delegate.player.getPlayerType());
        assertEquals(3, state(player));
        assertTrue(!player.isFinishing());
    }

    /**
     * One VideoInfo holding just the path, with the type set on the params. The intent that
     * launchPlayer starts is then opened as the player screen.
     */
    private static ActivityController<PlayerActivity> launch(Activity host, int playerType, File file) {
        media.player.core.VideoInfo video = new media.player.core.VideoInfo();
        video.setPath(file.getPath());
        app.player.params.PlayerParams.PlayerParamsBuilder params = new app.player.params.PlayerParams.PlayerParamsBuilder();
        params.playerType = playerType;
        app.player.params.PlayerLauncher.launchPlayer(host, params.build(), java.util.Collections.singletonList(video));
        return openPlayer(host);
    }

    /** A tap on the view's middle. */
    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        play(400);
    }

    /** Drags along the view's middle from its left end to this share of its width. */
    private static void drag(View view, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float end = view.getWidth() * to;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, 1 + (end - 1) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, end, y, 0));
    }

    private static int state(PlayerActivity player) {
        return player.delegate.player.getCurrState();
    }

    /** Lets this much play time pass, in small steps so the player's own thread keeps up. */
    static void play(int ms) {
        for (int t = 0; t < ms; t += 100) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** In the open folder, opens this file in the viewer and taps its play icon. */
    static void openVideo(Activity home, String name) {
        // Clicks every row whose title matches the name exactly; the settle then lets the viewer
        // open before its play icon is tapped.
        RecyclerView list = AppRunner.page(home).requireView().findViewById(R.id.recycler_view_gallery);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_gallery_title);
            if (title != null && name.contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        AppRunner.settle();
        tapPlayIcon(home);
    }

    /** Taps the play icon of the video the viewer shows. */
    private static void tapPlayIcon(Activity home) {
        // The pager also keeps neighbouring pages as children; only the child whose left edge
        // equals the scroll offset is the page on screen.
        ViewPager pager = AppRunner.page(home).requireView().findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    /** Starts the player screen that this activity asked for, as the system would. */
    static ActivityController<PlayerActivity> openPlayer(Activity from) {
        // getNextStartedActivity removes the intent as it reads it, so each started intent opens
        // one screen.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<PlayerActivity> screen =
                org.robolectric.Robolectric.buildActivity(PlayerActivity.class, next).setup();
        settle(screen);
        return screen;
    }

    /** Settles, and turns the screen as the player asked: the player handles the change itself. */
    static void settle(ActivityController<PlayerActivity> screen) {
        AppRunner.settle();
        // Any of the three landscape requests means landscape; every other value except
        // UNSPECIFIED means portrait. For example, SENSOR_LANDSCAPE on a portrait configuration
        // sets "+land" and delivers the change.
        int wanted = screen.get().getRequestedOrientation();
        boolean land = wanted == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || wanted == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || wanted == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean isLand = screen.get().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        if (wanted != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && land != isLand) {
            org.robolectric.RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            screen.configurationChange();
            AppRunner.settle();
        }
    }

    /** Hides these files into the folder, off the main thread as the app does. */
    static void hideVideos(String folderName, File... files) throws Exception {
        // The worker selects the first user, because the hide works for the selected user. Joining
        // waits for the hide to finish, and the selection is cleared afterwards.
        Thread thread = new Thread(() -> {
            List<com.valvatec.pojo.MediaFile> videos = new ArrayList<>();
            for (File file : files) {
                videos.add(app.breakin.alert.MediaHelper.INSTANCE.createVideoFile(file));
            }
            app.breakin.alert.AccountManager accounts = app.breakin.alert.AccountManager.INSTANCE;
            accounts.setSelectedUser(accounts.getUsers().get(0));
            // getOrCreateFolder is given the same name on every call, so the files of separate
            // calls share one folder.
            app.breakin.alert.FileManager.INSTANCE.hideFiles(AppRunner.app(), videos,
                    app.breakin.alert.FileManager.INSTANCE.getOrCreateFolder(AppRunner.app(), folderName), null);
        });
        thread.start();
        thread.join();
        app.breakin.alert.AccountManager.INSTANCE.setSelectedUser(null);
    }

    /**
     * Writes a small MP4 file: one 32x32 H.264 video track of this many frames at 10 frames a second
     * (each frame one tiny IDR slice), as a camera's file is laid out: ftyp, mdat, moov.
     */
    static void writeMp4(File file, int frames) throws IOException {
        // Every frame uses the same 9-byte sample, and stsz below lists that size once per frame.
        byte[] sample = {0, 0, 0, 5, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x10};
        // Duration is in units of the 1000 timescale used by mvhd and mdhd, i.e. milliseconds. 600
        // frames give 60000.
        int duration = frames * 100;
        byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isomiso2avc1mp41"));
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            samples.write(sample);
        }
        byte[] mdat = box("mdat", samples.toByteArray());
        byte[] matrix = concat(int32(0x10000), int32(0), int32(0), int32(0), int32(0x10000), int32(0),
                int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = box("mvhd", int32(0), int32(0), int32(0), int32(1000), int32(duration), int32(0x10000),
                new byte[]{1, 0}, new byte[10], matrix, new byte[24], int32(2));
        byte[] tkhd = box("tkhd", int32(3), int32(0), int32(0), int32(1), int32(0), int32(duration), new byte[8],
                new byte[8], matrix, int32(32 << 16), int32(32 << 16));
        byte[] mdhd = box("mdhd", int32(0), int32(0), int32(0), int32(1000), int32(duration), new byte[]{0x55, (byte) 0xc4, 0, 0});
        byte[] hdlr = box("hdlr", int32(0), int32(0), ascii("vide"), new byte[12], new byte[]{0});
        byte[] sps = {0x67, 0x42, (byte) 0xc0, 0x0a, (byte) 0xda, 0x25, (byte) 0x90};
        byte[] pps = {0x68, (byte) 0xce, 0x38, (byte) 0x80};
        // The SPS and PPS lengths are stored as single bytes, so each must stay under 256 bytes.
        byte[] avcC = box("avcC", new byte[]{1, 0x42, (byte) 0xc0, 0x0a, (byte) 0xff, (byte) 0xe1, 0, (byte) sps.length}, sps,
                new byte[]{1, 0, (byte) pps.length}, pps);
        byte[] avc1 = box("avc1", new byte[6], new byte[]{0, 1}, new byte[16], new byte[]{0, 32, 0, 32}, int32(0x480000),
                int32(0x480000), int32(0), new byte[]{0, 1}, new byte[32], new byte[]{0, 0x18, (byte) 0xff, (byte) 0xff}, avcC);
        ByteArrayOutputStream stsz = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            stsz.write(int32(sample.length));
        }
        // ftyp is 32 bytes (8 header, 4 brand, 4 version, 16 compatible brands) and mdat's own
        // header adds 8. The samples therefore start at byte 40, and stco points there.
        int mdatData = ftyp.length + 8;
        // stts holds one entry, all frames 100 units apart. stsc puts every frame in chunk 1, the
        // single chunk stco locates.
        byte[] stbl = box("stbl", box("stsd", int32(0), int32(1), avc1), box("stts", int32(0), int32(1), int32(frames), int32(100)),
                box("stsc", int32(0), int32(1), int32(1), int32(frames), int32(1)),
                box("stsz", int32(0), int32(0), int32(frames), stsz.toByteArray()),
                box("stco", int32(0), int32(1), int32(mdatData)));
        byte[] minf = box("minf", box("vmhd", int32(1), new byte[8]),
                box("dinf", box("dref", int32(0), int32(1), box("url ", int32(1)))), stbl);
        // The file is written as ftyp, mdat, moov, in which stco's offset of 40 is correct.
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(concat(ftyp, mdat, moov));
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        // The size field counts the 4-byte size and the 4-byte type as well as the body; for
        // example, box("url ", int32(1)) is 12 bytes.
        byte[] body = concat(parts);
        return concat(int32(body.length + 8), ascii(type), body);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] int32(int v) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // DataOutputStream writes big-endian, the byte order every box field uses.
        new DataOutputStream(bytes).writeInt(v);
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
