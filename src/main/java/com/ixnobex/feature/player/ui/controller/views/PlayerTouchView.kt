/*
 * A FrameLayout that turns touches on a video player into callbacks: taps and double taps go
 * through a GestureDetector, while drags change screen brightness, music stream volume or playback
 * position. onTouchEvent offers each event to the detector first, then consumes it if the callback
 * reports the screen locked, and otherwise passes it to handleTouch. handleTouch records the down
 * point and, on the first move past touchSeekDistance, picks one mode for the whole gesture. Later
 * moves update that mode's level on a 0–1000 scale, and up or cancel reports the mode and clears
 * it. mIControllerTouchCallBack must be set before touches arrive, because onTouchEvent
 * dereferences it with !!.
 */
package com.ixnobex.feature.player.ui.controller.views

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import app.player.util.DisplayUtils
import app.player.util.PlatformInit
import app.player.view.PlayerInfo
import player.controller.TouchCallback
import com.flatfish.video.privacy.R

class PlayerTouchView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mIControllerTouchCallBack: TouchCallback? = null
    /**
     * Supplies currentPosition and duration, read with !!, so it must be set before a horizontal
     * drag passes the threshold.
     */
    var mOnControllerListener: PlayerInfo? = null

    private var audioManager: AudioManager? = null
    private var maxVolume = 0//最大音量
    /**
     * Updated only by setStreamVolume success in setSystemVolume, so volume drags compare against
     * the last applied index.
     */
    private var currentVolume = 0//当前音量

    /**
     * lastX/lastY are the reference for the next increment and move only when a change is applied
     * or a bound is hit; downX/downY keep the down point for the edge-zone checks.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    var screenLock = false

    /**
     * At most one of these flags is set per gesture, chosen at the threshold and cleared on up or
     * cancel.
     */
    private var adjustingVolume = false
    private var adjustingProgress = false
    private var adjustingBrightness = false

    /**
     * All three levels use a 0–1000 scale, so 500 means half.
     */
    private var volumeLevel = 0f//音量百分比
    private var seekProgress = 0f//进度.百分比
    private var brightnessLevel = 0.toFloat()//	亮度百分比
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Last 0–255 brightness reported, so reports only follow the swipe direction.
     */
    private var lastBrightness = 0

    private var touchSeekDistance = 0
    var gestureListener: GestureDetector.SimpleOnGestureListener
    var mGestureDetector: GestureDetector

    /**
     * Values 2 and 3 disable horizontal seeking.
     */
    var videoType = 0

    init {
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {

            // Returning false leaves a first down unhandled by the detector, so it still reaches
            // handleTouch, which records its coordinates.
            override fun onDown(e: MotionEvent): Boolean {
                mIControllerTouchCallBack?.onSeekStart()
                return false
            }

            // Splits the width into thirds: with width 1080, x ≤ 360 calls onLongPress and x ≥ 720
            // calls onPlayPause; the middle third does nothing but the tap is still consumed.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                val w = DisplayUtils.getScreenWidth(context)
                if (e.x <= w / 3) {
                    mIControllerTouchCallBack?.onLongPress()
                } else if (e.x >= w / 3 * 2) {
                    mIControllerTouchCallBack?.onPlayPause()
                }
                return true
            }

            // Fires only once the double-tap timeout has passed without a second tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                mIControllerTouchCallBack?.onTap()
                return true
            }

        }

        touchSeekDistance = context.resources.getDimensionPixelSize(R.dimen.touch_seek_distance)
        mGestureDetector = GestureDetector(context, gestureListener)
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        // Volume is read once here, so changes made outside this view are not seen unless
        // loadVolumeInfo is called again.
        loadVolumeInfo()
    }


    private fun getCurrBrightness(): Int {
        // The player's own setting wins; the system screen_brightness is the fallback, and -1
        // comes back when neither exists.
        var brightness = PlatformInit.getInt("player_screen_brightness", -1)
        if (brightness < 0) {
            brightness = Settings.System.getInt(context.contentResolver, "screen_brightness", -1)
        }
        return brightness
    }

    /**
     * Maps the volume index to 0–1000, e.g. 6 of 15 gives 400; returns 0 when maxVolume is 0.
     */
    private fun getSoundProgress(): Float {
        return if (maxVolume == 0) {
            0f
        } else currentVolume.toFloat() * 1000 / maxVolume
    }

    private fun getVideoCurrentPos(): Long {
        return mOnControllerListener!!.currentPosition.toLong()
    }

    private fun getVideoDuration(): Long {
        return mOnControllerListener!!.duration.toLong()
    }

    /**
     * Returns -1 when the duration is not positive, which blocks seeking; position 30000 of 120000
     * gives 250.
     */
    private fun getVideoProgress(): Int {
        val duration = getVideoDuration()
        return if (duration > 0) {
            (getVideoCurrentPos() * 1000 / duration).toInt()
        } else -1
    }

    /**
     * 加载系统音量数据
     */
    fun loadVolumeInfo() {
        // On failure maxVolume can stay 0, and setSystemVolume skips its work if audioManager is
        // null.
        try {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            currentVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * 触摸事件
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        //手势逻辑
        return if (mGestureDetector.onTouchEvent(event)) {
            // A consumed event, such as a confirmed tap, never reaches handleTouch.
            true
        } else if (mIControllerTouchCallBack!!.isScreenLocked()) {
            // While locked, every event is consumed and no drag adjustment runs.
            true
        } else {
            handleTouch(event)
        }
    }

    /**
     * 触摸事件
     */
    fun handleTouch(event: MotionEvent): Boolean {
        // Sizes are re-read on each event, so a rotation mid-use is picked up.
        screenHeight = DisplayUtils.getScreenHeight(context)
        screenWidth = DisplayUtils.getScreenWidth(context)

        if (event.action == MotionEvent.ACTION_DOWN) {
            //获取最开始触摸的坐标
            lastX = event.x
            lastY = event.y
            downX = event.x
            downY = event.y
        }

        if (event.action == MotionEvent.ACTION_MOVE) {
            if (!screenLock) {
                val scrollX = event.x
                val scrollY = event.y

                //上下快进慢进距离
                val distanceY = scrollY - lastY
                //左右快进慢进距离
                val distanceX = scrollX - lastX
                val scrollXAbs = Math.abs(distanceX)
                val scrollYAbs = Math.abs(distanceY)

                //亮度调节
                if (adjustingBrightness) {
                    //移除顶部和底部薄弱区域
                    if (downY < screenHeight / 12 || downY > screenHeight / 12 * 11) {
                        // Drags that began in the top or bottom twelfth are ignored: on a 1920 px
                        // screen, downY below 160 or above 1760.
                        return false
                    }

                    //增量
                    val dProgressBrightness = scrollYAbs * 1000 / screenHeight

                    //上下滑调节亮度
                    if (distanceY > 0) {
                        brightnessLevel -= dProgressBrightness//-=
                    } else {
                        brightnessLevel += dProgressBrightness//+=
                    }

                    //亮度控制
                    var brightness = (brightnessLevel * 255 / 1000).toInt()

                    // At a bound the reference point moves, so overshoot past the edge does not
                    // build up.
                    if (brightness < 0 || brightness > 255) {
                        lastY = scrollY
                    }

                    //边界控制
                    if (brightnessLevel < 0) {
                        brightnessLevel = 0f
                        brightness = 0
                    }
                    if (brightnessLevel > 1000) {
                        brightnessLevel = 1000f
                        brightness = 255
                    }

                    // A change is applied only when the 0–255 value moved with the swipe or held;
                    // lastY moves then, and the callback gets brightness plus a 0–100 percent.
                    if (distanceY > 0) {
                        if (brightness <= lastBrightness) {
                            lastBrightness = brightness
                            lastY = scrollY
                            mIControllerTouchCallBack?.onSwipeScroll(brightness, (brightnessLevel / 10).toInt())
                        }
                    } else {
                        if (brightness >= lastBrightness) {
                            lastBrightness = brightness
                            lastY = scrollY
                            mIControllerTouchCallBack?.onSwipeScroll(brightness, (brightnessLevel / 10).toInt())
                        }
                    }
                }

                //声音调节
                if (adjustingVolume) {
                    //移除顶部和底部薄弱区域
                    if (downY < screenHeight / 12 || downY > screenHeight / 12 * 11) {
                        return false
                    }

                    //增量
                    val dProgressVolume = scrollYAbs * 1000 / screenHeight

                    //上下滑调节音量
                    if (distanceY > 0) {
                        volumeLevel -= dProgressVolume//-=
                    } else {
                        volumeLevel += dProgressVolume//+=
                    }

                    // Level 500 with maxVolume 15 gives index 7.
                    var system = (volumeLevel * maxVolume / 1000).toInt()

                    if (system < 0 || system > maxVolume) {
                        lastY = scrollY
                    }

                    //边界控制
                    if (volumeLevel < 0) {
                        volumeLevel = 0f
                        system = 0
                    }
                    if (volumeLevel > 1000) {
                        system = maxVolume
                        volumeLevel = 1000f
                    }

                    if (distanceY > 0) {
                        if (system <= currentVolume) {
                            lastY = scrollY
                            setSystemVolume(system)
                            // showVolume receives the 0–1000 level, not the index.
                            mIControllerTouchCallBack?.showVolume(volumeLevel)
                        }

                    } else {
                        if (system >= currentVolume) {
                            lastY = scrollY
                            setSystemVolume(system)
                            mIControllerTouchCallBack?.showVolume(volumeLevel)
                        }

                    }

                }

                //进度调节
                if (adjustingProgress) {
                    //移除右侧边缘区域
                    if (downX > screenWidth / 12 * 11) {
                        // Seeking is ignored for drags that began in the right twelfth, e.g. downX
                        // above 990 when the width is 1080.
                        return false
                    }
                    //增量
                    val dProgress = 1000 * scrollXAbs / screenWidth

                    //快进慢进控制
                    if (distanceX > 0) {
                        seekProgress += dProgress//+=
                    } else {
                        seekProgress -= dProgress//-=
                    }

                    // seekProgress 250 with videoDuration 120000 gives 30000.
                    var seekPos = (seekProgress * videoDuration / 1000).toLong()

                    if (seekPos <= 0 || seekPos >= videoDuration) {
                        lastX = scrollX
                    }

                    //边界控制
                    if (seekPos <= 0) {
                        seekProgress = 0f
                        seekPos = 0
                    }
                    if (seekPos >= videoDuration) {
                        seekPos = videoDuration.toLong()
                        seekProgress = 1000f
                    }

                    // The target is reported only when it moved with the drag; this view issues no
                    // seek itself, it only passes duration and target to the callback.
                    if (distanceX > 0) {
                        if (seekPos >= lastSeekPosition) {
                            lastX = scrollX
                            mIControllerTouchCallBack?.showSeekProgress(videoDuration.toInt(), seekPos)
                            lastSeekPosition = seekPos
                        }
                    } else {
                        if (seekPos <= lastSeekPosition) {
                            lastX = scrollX
                            mIControllerTouchCallBack?.showSeekProgress(videoDuration.toInt(), seekPos)
                            lastSeekPosition = seekPos
                        }
                    }
                }

                //按下后一次性判断手势
                if (!adjustingBrightness && !adjustingVolume && !adjustingProgress) {

                    // Until a mode is chosen lastX/lastY still hold the down point, so this
                    // measures distance from the down point.
                    if (Math.abs(distanceY) >= touchSeekDistance || Math.abs(distanceX) >= touchSeekDistance) {
                        if (screenLock) return false
                        // Ties go to the vertical modes.
                        if (Math.abs(distanceY) >= Math.abs(distanceX)) {


                            //移除顶部和底部薄弱区域
                            if (downY < screenHeight / 12 || downY > screenHeight / 12 * 11) {
                                return false
                            }

                            //全屏右半边音量控制
                            if (lastX > screenWidth / 2) {
                                adjustingVolume = true
                                //初始化音量百分比
                                volumeLevel = getSoundProgress()
                                mIControllerTouchCallBack?.showVolume(volumeLevel)
                            } else {//左半边亮度

                                adjustingBrightness = true
                                //初始化亮度百分
                                val currBrightness = getCurrBrightness()
                                // 0–255 is mapped to 0–1000: 128 gives 501, and lastBrightness
                                // then becomes 127.
                                brightnessLevel = (currBrightness * 1000 / 255).toFloat()
                                lastBrightness = (brightnessLevel * 255 / 1000).toInt()
                                mIControllerTouchCallBack?.onSwipeScroll(currBrightness, (brightnessLevel / 10).toInt())
                            }
                        } else if (getVideoProgress() != -1 && videoType != 3 && videoType != 2) {
                            //移除右侧边缘区域
                            if (downX > screenWidth / 12 * 11) {
                                return false
                            }

                            //初始化当前进度百分比
                            adjustingProgress = true
                            // Duration is cached for the whole gesture, so later moves make no
                            // listener calls.
                            seekProgress = getVideoProgress().toFloat()
                            videoDuration = getVideoDuration().toFloat()
                            mIControllerTouchCallBack?.showSeekProgress(videoDuration.toInt(), getVideoCurrentPos())
                            lastSeekPosition = getVideoCurrentPos()
                        }

                        // Called once per gesture after any branch that did not return, including
                        // a horizontal drag where seeking was blocked.
                        mIControllerTouchCallBack?.onDoubleTap()

                        // Resets the reference so the first increment starts from here, not from
                        // the down point.
                        lastX = scrollX
                        lastY = scrollY
                    }
                }

                // Called on every move while a mode is active, including the move that chose it.
                if (adjustingBrightness || adjustingVolume || adjustingProgress) {
                    mIControllerTouchCallBack?.onSeekEnd()
                }
            }
        }

        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Only a seek gesture triggers onTouchEnd and syncPlayState.
            if (adjustingProgress) {
                mIControllerTouchCallBack?.onTouchEnd()
                mIControllerTouchCallBack?.syncPlayState()
            }
            // Passes the flags before they are cleared, so the callback learns which mode ran; all
            // are false after a plain tap.
            mIControllerTouchCallBack?.setControlsEnabled(adjustingProgress, adjustingVolume, adjustingBrightness)
            adjustingBrightness = false
            adjustingVolume = false
            adjustingProgress = false
        }
        // Every event that gets this far is consumed; only the edge-zone returns give false.
        return true
    }

    /**
     * Last target shown to the callback, used for the direction check on each move.
     */
    private var lastSeekPosition = 0L

    /**
     * Duration cached as a float when a seek starts; 0 until then.
     */
    private var videoDuration = 0f

    /**
     * 设置系统的当前音量值
     */
    fun setSystemVolume(volume: Int) {
        // Does nothing while audioManager is null; flags 0 sets the volume without asking for
        // system volume UI, and currentVolume changes only if the call does not throw.
        if (audioManager != null) {
            try {
                audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
                currentVolume = volume
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }
}
