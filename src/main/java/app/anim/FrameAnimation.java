/*
 * Plays a frame-by-frame animation on an ImageView. attach copies the drawable ids out of a typed
 * array once, and the player it returns steps through them with a main-thread Handler. Each step
 * shows one frame and posts itself again after frameMillis until the frames run out; stop then
 * cancels pending steps and hides the view.
 */
package app.anim;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Plays the drawables of a typed array resource once, one frame every frameMillis.
 */
public class FrameAnimation {
    private final int arrayRes;
    private final int frameMillis;

    public FrameAnimation(int arrayRes, int frameMillis) {
        this.arrayRes = arrayRes;
        this.frameMillis = frameMillis;
    }

    public AnimationPlayer attach(ImageView imageView) {
        TypedArray array = imageView.getResources().obtainTypedArray(arrayRes);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        // The ids are copied out first because a recycled TypedArray can't be read; an entry that
        // isn't a resource gives 0.
        array.recycle();
        return new AnimationPlayer(imageView, frames, frameMillis);
    }

    public static class AnimationPlayer {
        private final ImageView imageView;
        private final int[] frames;
        private final int frameMillis;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int next;
        private boolean running;

        AnimationPlayer(ImageView imageView, int[] frames, int frameMillis) {
            this.imageView = imageView;
            this.frames = frames;
            this.frameMillis = frameMillis;
        }

        private final Runnable step = new Runnable() {
            @Override
            public void run() {
                // With 3 frames at 100 ms, frames 0, 1 and 2 show at 0, 100 and 200 ms, and the
                // run at 300 ms finds next == 3 and stops; an empty array stops at once.
                if (next < frames.length) {
                    imageView.setImageResource(frames[next++]);
                    handler.postDelayed(this, frameMillis);
                } else {
                    stop();
                }
            }
        };

        /**
         * Shows the view and plays the frames from the first; the view hides after the last.
         */
        public void start() {
            running = true;
            next = 0;
            imageView.setVisibility(View.VISIBLE);
            step.run();
        }

        public void stop() {
            handler.removeCallbacks(step);
            running = false;
            imageView.setVisibility(View.GONE);
        }

        public boolean isRunning() {
            return running;
        }
    }
}
