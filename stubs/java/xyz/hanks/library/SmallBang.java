// Stand-in for the SmallBang animation library: instead of the burst effect, bang() pulses the
// view's scale 1 -> 1.3 -> 1 over 300 ms on the main thread and reports start and end.
package xyz.hanks.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class SmallBang {

    private static final long DURATION_MS = 300;

    private SmallBang() {
    }

    /**
     * Ignores the activity; the library instead adds its own drawing view to the activity's
     * window, where the burst is drawn.
     */
    public static SmallBang attach2Window(Activity activity) {
        return new SmallBang();
    }

    public void bang(View view) {
        bang(view, null);
    }

    public void bang(final View view, final SmallBangListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bang(view, listener);
                }
            });
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.3f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
