/*
 * Plays short frame-flip animations on child views of a supplied content view. There is a one-shot
 * click animation for each direction, which flips three images in turn while driving a ripple's
 * progress, and a looping title animation that flips the backward and forward title images in
 * step. Every animator is a linear ValueAnimator from 0 to 0.8 over 800 ms, split into four
 * 0.2-wide bands: image 1, image 2, image 3, then none. The animators live in fields, so the
 * running checks and stopTitleAnimation act on the instance that was started last. Click
 * animations report completion through a FinishCallback posted on handler.
 */
package player.controller.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixnobex.feature.player.ui.controller.views.FastWardRippleView;
import com.flatfish.video.privacy.R;

import app.player.util.Logger;

public class FastWardAnimHelper {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this helper.
     * Finish callbacks are posted through it, so they run after onAnimationEnd has returned rather
     * than inside the animator's end dispatch.
     */
    public Handler handler = new Handler();
    public ValueAnimator forwardClickAnimator;
    public ValueAnimator backwardClickAnimator;
    public ValueAnimator titleAnimator;

    /**
     * Looks up the forward click images and ripple inside contentView, then builds and starts a
     * fresh animator. The field is overwritten each call, so isForwardClickRunning reflects only
     * the newest instance.
     */
    public void startFastForwardClick(View contentView, FinishCallback callback) {
        ImageView clickImg1 = (ImageView) contentView.findViewById(R.id.player_fast_forward_click_img1);
        ImageView clickImg2 = (ImageView) contentView.findViewById(R.id.player_fast_forward_click_img2);
        ImageView clickImg3 = (ImageView) contentView.findViewById(R.id.player_fast_forward_click_img3);
        FastWardRippleView rippleView = (FastWardRippleView) contentView.findViewById(R.id.player_fast_forward_ripple);

        // Sets the first frame before start(), so image 1 is showing even before the first update
        // callback arrives.
        clickImg1.setVisibility(View.VISIBLE);
        clickImg2.setVisibility(View.GONE);
        clickImg3.setVisibility(View.GONE);

        // With a linear interpolator the value equals elapsed ms / 1000. For example, at 450 ms
        // the value is 0.45, which falls in the [0.4, 0.6) band and shows image 3.
        forwardClickAnimator = ValueAnimator.ofFloat(0f, 0.8f);
        forwardClickAnimator.setDuration(800);
        forwardClickAnimator.setInterpolator(new LinearInterpolator());
        forwardClickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The ripple receives the same 0 to 0.8 value, so its progress never reaches 1
                // here.
                rippleView.setProgress(value);
                // The final value 0.8 matches no branch, so at the end the images keep whatever
                // the previous update left them in.
                if(value < 0.2f) {
                    clickImg1.setVisibility(View.VISIBLE);
                    clickImg2.setVisibility(View.GONE);
                    clickImg3.setVisibility(View.GONE);
                } else if(value < 0.4f) {
                    clickImg1.setVisibility(View.GONE);
                    clickImg2.setVisibility(View.VISIBLE);
                    clickImg3.setVisibility(View.GONE);
                } else if(value < 0.6f) {
                    clickImg1.setVisibility(View.GONE);
                    clickImg2.setVisibility(View.GONE);
                    clickImg3.setVisibility(View.VISIBLE);
                } else if(value < 0.8f) {
                    clickImg1.setVisibility(View.GONE);
                    clickImg2.setVisibility(View.GONE);
                    clickImg3.setVisibility(View.GONE);
                }
            }
        });

        forwardClickAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.log("PlayerFastWardAnimHelper", "startFastForWardClickAnim onAnimationStart");
                // Nothing in this listener hides contentView again; on end only the ripple is
                // faded out.
                contentView.setVisibility(View.VISIBLE);
                rippleView.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.log("PlayerFastWardAnimHelper", "startFastForWardClickAnim onAnimationEnd");
                // The ripple is made fully transparent, and the callback is queued rather than
                // called directly, so it runs after the animator finishes its end handling.
                rippleView.setAlpha(0f);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onFinish();
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android animators call onAnimationEnd after onAnimationCancel. A cancelled click
                // therefore still fades the ripple and still fires the callback.
                Logger.log("PlayerFastWardAnimHelper", "startFastForWardClickAnim onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        forwardClickAnimator.start();
    }

    public boolean isForwardClickRunning() {
        // isStarted is true from start() until the end, which also covers any start delay, while
        // isRunning covers active playback. A null field, meaning no click has ever started,
        // reports false.
        return (forwardClickAnimator != null && (forwardClickAnimator.isRunning() || forwardClickAnimator.isStarted()));
    }

    public void startTitleAnimation(View contentView) {
        // Cancels and clears any previous title loop, so only one title animator ever drives these
        // images.
        if(titleAnimator != null) {
            stopTitleAnimation();
        }

        ImageView bakcwardImg1 = (ImageView) contentView.findViewById(R.id.player_fast_backward_title_img1);
        ImageView bakcwardImg2 = (ImageView) contentView.findViewById(R.id.player_fast_backward_title_img2);
        ImageView bakcwardImg3 = (ImageView) contentView.findViewById(R.id.player_fast_backward_title_img3);
        ImageView forwardImg1 = (ImageView) contentView.findViewById(R.id.player_fast_forward_title_img1);
        ImageView forwardImg2 = (ImageView) contentView.findViewById(R.id.player_fast_forward_title_img2);
        ImageView forwardImg3 = (ImageView) contentView.findViewById(R.id.player_fast_forward_title_img3);

        // Both title rows start on image 1, matching the first band of the loop.
        bakcwardImg1.setVisibility(View.VISIBLE);
        bakcwardImg2.setVisibility(View.GONE);
        bakcwardImg3.setVisibility(View.GONE);
        forwardImg1.setVisibility(View.VISIBLE);
        forwardImg2.setVisibility(View.GONE);
        forwardImg3.setVisibility(View.GONE);

        titleAnimator = ValueAnimator.ofFloat(0f, 0.8f);
        titleAnimator.setDuration(800);
        titleAnimator.setInterpolator(new LinearInterpolator());
        // RESTART with INFINITE repeats runs the 0 to 0.8 sweep every 800 ms until
        // stopTitleAnimation cancels it: 200 ms on each of images 1, 2 and 3, then 200 ms with all
        // hidden.
        titleAnimator.setRepeatMode(ValueAnimator.RESTART);
        titleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if(value < 0.2f) {
                    bakcwardImg1.setVisibility(View.VISIBLE);
                    bakcwardImg2.setVisibility(View.GONE);
                    bakcwardImg3.setVisibility(View.GONE);
                    forwardImg1.setVisibility(View.VISIBLE);
                    forwardImg2.setVisibility(View.GONE);
                    forwardImg3.setVisibility(View.GONE);
                } else if(value < 0.4f) {
                    bakcwardImg1.setVisibility(View.GONE);
                    bakcwardImg2.setVisibility(View.VISIBLE);
                    bakcwardImg3.setVisibility(View.GONE);
                    forwardImg1.setVisibility(View.GONE);
                    forwardImg2.setVisibility(View.VISIBLE);
                    forwardImg3.setVisibility(View.GONE);
                } else if(value < 0.6f) {
                    bakcwardImg1.setVisibility(View.GONE);
                    bakcwardImg2.setVisibility(View.GONE);
                    bakcwardImg3.setVisibility(View.VISIBLE);
                    forwardImg1.setVisibility(View.GONE);
                    forwardImg2.setVisibility(View.GONE);
                    forwardImg3.setVisibility(View.VISIBLE);
                } else if(value < 0.8f) {
                    bakcwardImg1.setVisibility(View.GONE);
                    bakcwardImg2.setVisibility(View.GONE);
                    bakcwardImg3.setVisibility(View.GONE);
                    forwardImg1.setVisibility(View.GONE);
                    forwardImg2.setVisibility(View.GONE);
                    forwardImg3.setVisibility(View.GONE);
                }
            }
        });
        titleAnimator.start();
    }

    public void stopTitleAnimation() {
        if(titleAnimator != null) {
            // The title animator has no listener, so cancelling leaves the images in whatever band
            // they were in when it stopped.
            titleAnimator.cancel();
        }
        // Nulling the field also covers the case where no animation exists, and it lets
        // startTitleAnimation skip the stop step next time.
        titleAnimator = null;
    }

    public boolean isBackwardClickRunning() {
        // Same check as isForwardClickRunning, applied to the backward animator.
        return (backwardClickAnimator != null && (backwardClickAnimator.isRunning() || backwardClickAnimator.isStarted()));
    }

    /**
     * Same sequence as startFastForwardClick, but driven by the backward click image and ripple
     * ids and kept in backwardClickAnimator.
     */
    public void startBackwardClick(View contentView, FinishCallback callback) {
        ImageView clickImg1 = (ImageView) contentView.findViewById(R.id.player_fast_backward_click_img1);
        ImageView clickImg2 = (ImageView) contentView.findViewById(R.id.player_fast_backward_click_img2);
        ImageView clickImg3 = (ImageView) contentView.findViewById(R.id.player_fast_backward_click_img3);
        FastWardRippleView rippleView = (FastWardRippleView) contentView.findViewById(R.id.player_fast_backward_ripple);

        clickImg1.setVisibility(View.VISIBLE);
        clickImg2.setVisibility(View.GONE);
        clickImg3.setVisibility(View.GONE);

        backwardClickAnimator = ValueAnimator.ofFloat(0f, 0.8f);
        backwardClickAnimator.setDuration(800);
        backwardClickAnimator.setInterpolator(new LinearInterpolator());
        backwardClickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rippleView.setProgress(value);

                if(value < 0.2f) {
                    clickImg1.setVisibility(View.VISIBLE);
                    clickImg2.setVisibility(View.GONE);
                    clickImg3.setVisibility(View.GONE);
                } else if(value < 0.4f) {
                    clickImg1.setVisibility(View.GONE);
                    clickImg2.setVisibility(View.VISIBLE);
                    clickImg3.setVisibility(View.GONE);
                } else if(value < 0.6f) {
                    clickImg1.setVisibility(View.GONE);
                    clickImg2.setVisibility(View.GONE);
                    clickImg3.setVisibility(View.VISIBLE);
                } else if(value < 0.8f) {
                    clickImg1.setVisibility(View.GONE);
                    clickImg2.setVisibility(View.GONE);
                    clickImg3.setVisibility(View.GONE);
                }
            }
        });

        backwardClickAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.log("PlayerFastWardAnimHelper", "startFastBackWardClickAnim onAnimationStart");
                contentView.setVisibility(View.VISIBLE);
                rippleView.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.log("PlayerFastWardAnimHelper", "startFastBackWardClickAnim onAnimationEnd");
                rippleView.setAlpha(0f);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onFinish();
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // As with the forward click, onAnimationEnd follows the cancel, so the ripple fade
                // and the callback still happen.
                Logger.log("PlayerFastWardAnimHelper", "startFastBackWardClickAnim onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        backwardClickAnimator.start();
    }

    /**
     * Called on handler's thread once a click animation has ended, including after a cancel. A
     * null callback is allowed and simply skipped.
     */
    public interface FinishCallback {
        void onFinish();
    }
}
