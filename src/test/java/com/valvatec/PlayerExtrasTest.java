/*
 * Tests player features beyond plain playback: SMI subtitles timed against the play position, the
 * subtitle and video-list dialogs, the web player driven through its script bridge, comments sent
 * to and reloaded from a local CommentServer, the double-tap skip ripple, and visualizer data
 * reaching an audio-only player. The helpers form one chain. viewFirst writes and hides MP4 files
 * through PlayerTest and opens the first one in the viewer. play starts PlayerActivity from that
 * viewer and waits for its player. step moves the main looper forward in 100 ms slices while the
 * player's own threads run. One comment server is shared by the whole class, and its URL is
 * written into a system property before each test.
 */
package com.valvatec;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flatfish.video.privacy.R;
import com.ixnobex.feature.player.ui.PlayerActivity;
import com.ixnobex.library.player.danmaku.view.ZGDanmakuView;
import com.valvatec.page.main.PrivacyDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.player.danmaku.model.Danmaku;
import app.player.params.PlayerLauncher;
import app.player.params.PlayerParams;
import player.controller.model.TrackItem;
import server.CommentServer;
import subtitle.SmiParser;
import subtitle.SubtitleFile;
import subtitle.SubtitleStyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Subtitles, danmaku comments, the web player, the video list and the fast-forward ripple. */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {
    /**
     * Static so that one server serves every test in this JVM; it is created lazily in setUp.
     */
    private static CommentServer comments;

    @Before
    public void setUp() throws Exception {
        // Only the first test starts the server; later tests reuse it, along with any comments
        // already posted to it.
        if (comments == null) {
            comments = new CommentServer();
            comments.start(0);
        }
        // Reset before every test because the comment test leaves this property pointing at an
        // address with no server behind it.
        System.setProperty(app.net.NetConfig.BASE_URL_PROPERTY, comments.getUrl());
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
    }

    /**
     * Three cues in class en-US start at 0, 3000 and 6000 ms, and the style names that language
     * English; the subtitle test checks each cue against these windows.
     */
    static final String SMI = "<SAMI>\n<HEAD>\n<Title>Run</Title>\n<style type=\"text/css\"><!--\n"
            + ".ENCC { Name:English; lang:en-US; }\n--></style>\n</HEAD>\n<BODY>\n"
            + "<SYNC Start=0><P class=\"en-US\">one\n<SYNC Start=3000><P class=\"en-US\">two\n"
            + "<SYNC Start=6000><P class=\"en-US\">three\n</body>\n</SAMI>\n";

    /** Hides these videos, opens the first from its folder and returns its viewer page. */
    static Activity viewFirst(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i]);
            // 100 frames at 100 ms each make a 10-second clip.
            PlayerTest.writeMp4(files[i], 100);
        }
        // All the files go into the one folder "vault", so its gallery lists them together.
        PlayerTest.hideVideos("vault", files);
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();
        RecyclerView list = AppRunner.page(home).requireView().findViewById(R.id.recycler_view_gallery);
        // The gallery's first child row is opened, whichever video the adapter put first.
        list.getChildAt(0).performClick();
        AppRunner.settle();
        return home;
    }

    /** Plays the viewed video: by its play icon, or by the launcher with these options. */
    static PlayerActivity play(Activity home, PlayerParams.PlayerParamsBuilder options) throws Exception {
        // Null options take the on-screen route, tapping the pager's first child. Otherwise the
        // player is launched with the viewmodel's whole video list, so list features have every
        // video to work with.
        if (options == null) {
            ViewPager pager = AppRunner.page(home).requireView().findViewById(R.id.view_pager);
            pager.getChildAt(0).performClick();
        } else {
            PlayerLauncher.launchPlayer(home, options.build(), ((PrivacyDetailFragment) AppRunner.page(home)).vm().getVideoList());
        }
        PlayerActivity player = (PlayerActivity) AppRunner.follow(home);
        // Waiting ends on either condition; a null player afterwards means the activity is still
        // waiting for the turn done below.
        AppRunner.waitFor(() -> player.delegate.player != null || player.delegate.orientationAdapterState == 1);
        if (player.delegate.player == null) {
            // The screen turns as the player asked (Robolectric turns nothing by itself).
            org.robolectric.RuntimeEnvironment.setQualifiers("+land");
            // setQualifiers only changes the resources, so the activity is told of the new
            // configuration directly.
            player.onConfigurationChanged(player.getResources().getConfiguration());
        }
        // 200 ms more lets playback actually begin before the caller reads positions.
        step(200);
        return player;
    }

    /** Lets this much time pass, in small steps, with the player's threads running. */
    static void step(int ms) throws InterruptedException {
        // Time advances in 100 ms slices, so step(250) runs three slices and 300 ms pass; the 20
        // ms real sleep lets background threads catch up between slices.
        for (int t = 0; t < ms; t += 100) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The text of the shown subtitle of the run's language, or null. */
    static String subtitle(PlayerActivity player) {
        // The subtitle layout tags each language's view with its code; once the track is switched
        // off, no "en-US" view is found and the result is null.
        android.view.View view = ((LinearLayout) player.findViewById(R.id.subtitle_layout)).findViewWithTag("en-US");
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * This only works once the player exists, since delegate.player is read without a check.
     */
    static int position(PlayerActivity player) {
        return player.delegate.player.getCurrentPosition();
    }

    @Test
    public void aSmiBesideTheVideoShowsEachCueInItsTimeAndTheDialogSwitchesIt() throws Exception {
        Activity home = viewFirst("first.mp4");
        String path = ((PrivacyDetailFragment) AppRunner.page(home)).vm().getCurrentData().getEncryptedPath();
        // The subtitle file sits beside the encrypted file, named by its full path plus ".smi".
        try (FileOutputStream out = new FileOutputStream(path + ".smi")) {
            out.write(SMI.getBytes(StandardCharsets.UTF_8));
        }
        PlayerActivity player = play(home, null);
        Map<String, Integer> shownAt = new LinkedHashMap<>();
        // Polls for up to 90 slices (9 s of play) or until three distinct texts appear. Each
        // text's position is recorded when it is first seen, so the later checks compare first
        // sightings against the cue times.
        for (int i = 0; i < 90 && shownAt.size() < 3; i++) {
            String text = subtitle(player);
            if (text != null && !text.isEmpty() && !shownAt.containsKey(text)) {
                shownAt.put(text, position(player));
            }
            step(100);
        }
        // LinkedHashMap keeps insertion order, so the key list is the order in which the cues
        // appeared.
        assertEquals(Arrays.asList("one", "two", "three"), new ArrayList<>(shownAt.keySet()));
        assertTrue(shownAt.toString(), shownAt.get("one") < 3000);
        assertTrue(shownAt.toString(), shownAt.get("two") >= 3000 && shownAt.get("two") < 6000);
        assertTrue(shownAt.toString(), shownAt.get("three") >= 6000);

        // The cc button opens the track dialog. Row 0 is the English style parsed from the file.
        player.findViewById(R.id.cc).performClick();
        ListView tracks = ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_list);
        assertEquals("English", ((SubtitleStyle) tracks.getAdapter().getItem(0)).getName());
        // The first click on the selected row turns the subtitle off, and no en-US view remains.
        tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, 0);
        step(100);
        assertNull(subtitle(player));
        // A second click on the same row turns it back on. By now play is past 6000 ms, so the
        // last cue is shown.
        tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, 0);
        step(300);
        assertEquals("three", subtitle(player));
    }

    @Test
    public void aSmiStyleWithSpacesAfterItsColonsStillGivesItsCues() throws Exception {
        // Only the style's spacing changes, and the cues must still be filed under "en-US".
        String spaced = SMI.replace("Name:", "Name: ").replace("lang:", "lang: ");
        SubtitleFile file = (SubtitleFile) new SmiParser().parse(
                new ByteArrayInputStream(spaced.getBytes(StandardCharsets.UTF_8)), "UTF-8", "first.smi");
        assertEquals(3, file.getCuesByLanguage().get("en-US").size());
    }

    @Test
    public void theVideoListPicksTheSecondOfTwoVideos() throws Exception {
        Activity home = viewFirst("first.mp4", "second.mp4");
        PlayerParams.PlayerParamsBuilder options = new PlayerParams.PlayerParamsBuilder();
        // Opening through the launcher with showVideoList is what makes the video_list button
        // usable.
        options.showVideoList = true;
        PlayerActivity player = play(home, options);
        List<media.player.core.VideoInfo> videos = app.player.params.VideoListHolder.getInstance().getVideoList();
        // The player starts on the first entry of the shared VideoListHolder list.
        assertEquals(videos.get(0), player.delegate.videoInfo);
        player.findViewById(R.id.video_list).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        // The rows list the videos last first.
        TrackItem row = (TrackItem) list.getAdapter().getItem(0);
        // Row 0 carries index 1 and the second video's fallback path as its label.
        assertEquals(1, row.index);
        String second = videos.get(1).getFallbackPath();
        assertEquals(second, row.label);
        // Picking that row must close the dialog and switch the player's videoInfo to the second
        // video.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        step(300);
        assertFalse(dialog.isShowing());
        assertEquals(videos.get(1), player.delegate.videoInfo);
    }

    static WebView webView(PlayerActivity player) {
        // Reaches the WebView through the nested player wrappers. The casts hold only for the
        // player type 2001 used by the web tests; any other type fails here with a
        // ClassCastException.
        player.impl.PlayerView web = (player.impl.PlayerView) player.delegate.player.innerPlayer.player.player;
        return ((app.player.impl.media.MediaPlayerWrapper) web.player.webView).webView;
    }

    /** Calls the page's bridge as its script would. */
    static void pageSends(PlayerActivity player, String action, String data) throws Exception {
        // The bridge is found under the name the page's script uses and called by reflection, so
        // the test needs no compile-time type for it; each call is followed by 100 ms so the
        // player can react.
        Object bridge = Shadows.shadowOf(webView(player)).getJavascriptInterface("PlayerBridge");
        bridge.getClass().getMethod("sendEvent", String.class, String.class).invoke(bridge, action, data);
        step(100);
    }

    @Test
    public void theWebPlayerPageReportsReadyAndPlaysThroughItsBridge() throws Exception {
        Activity home = viewFirst("first.mp4");
        String path = ((PrivacyDetailFragment) AppRunner.page(home)).vm().getCurrentData().getEncryptedPath();
        PlayerParams.PlayerParamsBuilder options = new PlayerParams.PlayerParamsBuilder();
        options.playerType = 2001;
        PlayerActivity player = play(home, options);
        ShadowWebView page = Shadows.shadowOf(webView(player));
        // The loaded page must contain the video element and no unfilled [AUTO_PLAY] token.
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<video id=\"player\""));
        assertFalse(page.getLastLoadDataWithBaseURL().data.contains("[AUTO_PLAY]"));

        pageSends(player, "onReady", "");
        // Once the page reports ready, the player cues the encrypted path at 0.
        assertEquals("cueVideo('" + path + "',0)", page.getLastEvaluatedJavascript());
        // The page reports in seconds and the player answers in milliseconds: "10" gives a
        // duration of 10000 and "4" a position of 4000.
        pageSends(player, "duration", "10");
        pageSends(player, "onStateChange", "PLAYING");
        pageSends(player, "currentSeconds", "4");
        assertTrue(player.delegate.player.innerPlayer.player.isPlaying());
        assertEquals(4000, position(player));
        assertEquals(10000, player.delegate.player.innerPlayer.player.getDuration());
        pageSends(player, "onStateChange", "PAUSED");
        assertFalse(player.delegate.player.innerPlayer.player.isPlaying());
    }

    /**
     * Reads the private lists pending and onScreen by reflection, pending first. A comment counts
     * whether it is waiting or already drawn.
     */
    static List<String> danmakuTexts(PlayerActivity player) throws Exception {
        List<String> texts = new ArrayList<>();
        ZGDanmakuView view = player.findViewById(R.id.danmaku_view);
        for (String name : new String[]{"pending", "onScreen"}) {
            java.lang.reflect.Field field = ZGDanmakuView.class.getDeclaredField(name);
            field.setAccessible(true);
            for (Object d : (List<?>) field.get(view)) {
                texts.add(((Danmaku) d).text);
            }
        }
        return texts;
    }

    /** Opens the first video in the web player with comments on, and plays it through the page. */
    static PlayerActivity playWithComments(Activity home) throws Exception {
        // Type 2001 is the web player. Comments need showDanmaku; the bridge events then start
        // play, and 500 ms lets the comments load.
        PlayerParams.PlayerParamsBuilder options = new PlayerParams.PlayerParamsBuilder();
        options.playerType = 2001;
        options.showDanmaku = true;
        PlayerActivity player = play(home, options);
        pageSends(player, "onReady", "");
        pageSends(player, "onStateChange", "PLAYING");
        step(500);
        return player;
    }

    /**
     * Opens the input, fills damaku_et and presses send, with 300 ms after each so the input view
     * appears and the send completes.
     */
    static void send(PlayerActivity player, String text) throws Exception {
        player.findViewById(R.id.danmaku_input).performClick();
        step(300);
        ((EditText) player.findViewById(R.id.damaku_et)).setText(text);
        player.findViewById(R.id.damaku_send).performClick();
        step(300);
    }

    @Test
    public void aCommentReachesTheServerShowsOverTheVideoAndLoadsBack() throws Exception {
        Activity home = viewFirst("first.mp4");
        PlayerActivity player = playWithComments(home);
        app.player.report.PlayerManager manager = player.delegate.player.innerPlayer;
        // The server stores comments per movie id, taken from the manager's launch params.
        String movie = manager.params.movieId;
        send(player, "hi");
        // The server receives the posted comment asynchronously, so waitFor polls until "hi"
        // arrives.
        assertTrue(AppRunner.waitFor(() -> comments.texts(movie).contains("hi")));
        // The sender's own view already shows the comment.
        assertEquals(Arrays.asList("hi"), danmakuTexts(player));
        // A comment of spaces only must never reach the server, so its list stays at one entry.
        send(player, "   ");
        step(500);
        assertEquals(Arrays.asList("hi"), comments.texts(movie));

        // Closing and reopening the same video must load "hi" back into the view.
        player.findViewById(R.id.back_btn).performClick();
        AppRunner.settle();
        player = playWithComments(home);
        assertTrue(shown(player, "hi"));

        // Without the server, the comments come from the cache.
        player.findViewById(R.id.back_btn).performClick();
        AppRunner.settle();
        // Nothing listens on port 1 of the loopback address, so the third opening cannot reach the
        // server.
        System.setProperty(app.net.NetConfig.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        assertTrue(shown(playWithComments(home), "hi"));
    }

    static boolean shown(PlayerActivity player, String text) {
        // The lambda cannot throw the checked reflection exceptions, so they are rethrown
        // unchecked.
        return AppRunner.waitFor(() -> {
            try {
                return danmakuTexts(player).contains(text);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void aDoubleTapOnTheRightThirdShowsTheRippleAndSkipsTenSecondsAhead() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/long.mp4");
        // 600 frames make a 60-second video, long enough to skip ten seconds ahead.
        PlayerTest.writeMp4(video, 600);
        PlayerTest.hideVideos("vault", video);
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();
        PlayerTest.openVideo(home, "long.mp4");
        PlayerActivity player = PlayerTest.openPlayer(home).get();
        // The gesture guide is tapped first, because playback starts only after it.
        player.findViewById(R.id.player_gesture_guide_view).performClick();
        PlayerTest.play(3000);
        int before = position(player);

        android.view.View touch = player.findViewById(R.id.bottom_view);
        // 90% of the width lies in the right third.
        float x = touch.getWidth() * 0.9f;
        float y = touch.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Builds two taps 100 ms apart. With i = 0..3 the events are: down at t, up at t+30, down
        // at t+100, up at t+130.
        for (int i = 0; i < 4; i++) {
            long down = t + (i / 2) * 100;
            touch.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + (i % 2) * 30,
                    i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        // The ripple layout shows at once with the skip amount "10 s".
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.player_fast_ward_layout).getVisibility());
        assertEquals("10 s", ((TextView) player.findViewById(R.id.player_fast_forward_tx)).getText().toString());
        // After a second the ripple has grown and its layout is gone again.
        PlayerTest.play(1000);
        assertTrue(((com.ixnobex.feature.player.ui.controller.views.FastWardRippleView)
                player.findViewById(R.id.player_fast_forward_ripple)).radius > 0);
        assertEquals(android.view.View.GONE, player.findViewById(R.id.player_fast_ward_layout).getVisibility());
        // A second of play and the ten seconds skipped; play alone would be about a second on.
        assertTrue(position(player) - before >= 10000);
    }

    /** The platform's visualizer limits, which Robolectric leaves native (null and 0). */
    @org.robolectric.annotation.Implements(android.media.audiofx.Visualizer.class)
    public static class VisualizerLimits extends org.robolectric.shadows.ShadowVisualizer {
        @org.robolectric.annotation.Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @org.robolectric.annotation.Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = VisualizerLimits.class)
    public void anAudioOnlyPlayerHandsTheVisualizersSpectrumToItsDataCallback() throws Exception {
        // No screen of the app asks for audio only or hands a data callback: the test does, as a caller of the player would.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(20000, 100));
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        new FileOutputStream(song).close();
        // A bare activity is enough to host a PlayerManager made without the player screen.
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        app.player.report.PlayerManager manager = new app.player.report.PlayerManager(host);
        List<byte[]> frames = new ArrayList<>();
        // Frames handed to onFrame are collected; onChunk is left empty.
        manager.effectConfig = new app.player.PlayerControl.DataCallback() {
            public void onChunk(byte[] bytes) {
            }

            public void onFrame(byte[] data) {
                frames.add(data);
            }
        };
        // The manager is built as type 1001 with pure audio set, then played.
        manager.makePlayer(new app.player.report.PlayOptions.Builder().setType(1001)
                .setUrls(new String[]{song.getPath()}).setPureAudio(true).build());
        manager.play();
        step(500);
        assertEquals(3, manager.getCurrState());
        assertEquals(-1, manager.player.getSurfaceType());
        byte[] fft = {1, 2, 3, 4};
        // The shadow of the visualizer that the manager's audio effect created, so its capture can
        // be driven by hand.
        org.robolectric.shadows.ShadowVisualizer visualizer = org.robolectric.shadow.api.Shadow.extract(manager.audioEffect.visualizer);
        // The source writes the four test bytes into the front of the FFT buffer.
        visualizer.setSource(new org.robolectric.shadows.ShadowVisualizer.VisualizerSource() {
            public int getFft(byte[] out) {
                System.arraycopy(fft, 0, out, 0, fft.length);
                return 0;
            }
        });
        // One capture must give exactly one frame, and its fourth byte must come through
        // unchanged.
        visualizer.triggerDataCapture();
        assertEquals(1, frames.size());
        assertEquals(fft[3], frames.get(0)[3]);
    }
}
