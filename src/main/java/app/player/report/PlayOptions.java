/*
 * Holds playback settings in a builder whose public fields can be assigned directly or through
 * setters that each return the same builder for chaining. build() hands the builder itself to the
 * PlayerParams constructor and returns the result as a PlayOptions, so PlayerParams is a
 * PlayOptions subtype. The report code later reads a urls array from PlayerParams, taking element
 * 0 as the video source and element 1 as the audio source.
 */
package app.player.report;

import android.view.ViewGroup;

import java.util.Map;
import player.callback.PlayerCallback;
import player.config.PlayerParams;

public class PlayOptions {

    /**
     * No setter checks its argument; nulls, negatives and empty arrays are stored as given.
     */
    public static final class Builder {

        public ViewGroup container;

        public PlayerCallback listener;

        public String scheme;

        /**
         * Neither has an initializer, so both stay 0 until setType or setTimeout is called.
         */
        public int type, timeout;

        public Map<String, String> headers;

        public String title;

        /**
         * Stored by reference through setUrls; the report code treats element 0 as video and
         * element 1 as audio and ignores any further elements.
         */
        public String[] urls;

        public String subtitle;

        public boolean autoPlay = true; // 自动播放

        public boolean loop = false; // 循环播放

        public boolean mute = false; // 静音

        public boolean fullScreen = false;

        public boolean cache = false;

        /**
         * Read through isLive but has no setter, so it changes only when the public field is
         * assigned.
         */
        public boolean live = false;

        public boolean isPureAudio = false;

        public int startPosition = 0;

        /**
         * Read through getRetryCount but, like live, has no setter; it stays 0 unless the field is
         * assigned directly.
         */
        public int retryCount = 0;

        public boolean preload = false;

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public boolean isPreload() {
            return preload;
        }

        public PlayerCallback getListener() {
            return listener;
        }

        public Builder setListener(PlayerCallback callback) {
            this.listener = callback;
            return this;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public int getType() {
            return type;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public int getTimeout() {
            return timeout;
        }

        public boolean isCache() {
            return cache;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Keeps the caller's map itself, so later edits to that map remain visible through
         * getHeaders.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setUrls(String[] url) {
            this.urls = url;
            return this;
        }

        public Builder setPureAudio(boolean isPureAudio) {
            this.isPureAudio = isPureAudio;
            return this;
        }

        public Builder setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public String[] getUrls() {
            return urls;
        }

        /**
         * Each call constructs a fresh PlayerParams from the builder's current state, so one
         * builder can produce several results.
         */
        public PlayOptions build() {
            return new PlayerParams(this);
        }

        public int getRetryCount() {
            return retryCount;
        }

        public boolean isPureAudio() {
            return isPureAudio;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public boolean isLoop() {
            return loop;
        }

        public String getTitle() {
            return title;
        }

        public boolean isMute() {
            return mute;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public boolean isLive() {
            return live;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public String getScheme() {
            return scheme;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }
    }
}
