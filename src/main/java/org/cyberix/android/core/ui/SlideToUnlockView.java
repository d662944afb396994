/*
 * A seek bar with a 0 to 1000 range that reports progress through SlideSeekBarListener and also
 * arms a long-press action of its own. On touch down it posts longPressRunnable after the system
 * long-press timeout, and it cancels it on up or cancel, so holding long enough fires it. The seek
 * bar still receives every event.
 */
package org.cyberix.android.core.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.dispatch.DeferredAction;

import app.ui.SlideSeekBarListener;
import app.ui.OnSlideCompleteListener;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SlideToUnlockView extends AppCompatSeekBar {
    public final DeferredAction longPressRunnable = new DeferredAction(21, this);

    public int lastProgress;
    public OnSlideCompleteListener activationListener;

    public SlideToUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A range of 1000 gives fine-grained progress steps during the slide.
        this.setMax(1000);
        // A long press completes the slide; without a listener it stays unconsumed.
        this.setOnLongClickListener(v -> {
            if (activationListener == null) return false;
            activationListener.onSlideComplete();
            return true;
        });

        this.setOnSeekBarChangeListener(new SlideSeekBarListener(this));

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A disabled view skips the timer but still passes the event to the seek bar.
        if (this.isEnabled()) {
            int action = event.getAction();
            // Action 0 (ACTION_DOWN) posts the runnable and actions 1 and 3 (ACTION_UP,
            // ACTION_CANCEL) remove it; any other action, such as a move, leaves a posted runnable
            // pending.
            if (action != 0) {
                if (action == 1 || action == 3) {
                    // getHandler returns null while the view is detached, so nothing is posted or
                    // removed then.
                    Handler handler = this.getHandler();
                    if (handler != null) {
                        handler.removeCallbacks(this.longPressRunnable);
                    }
                }
            } else {
                Handler handler = this.getHandler();
                if (handler != null) {
                    handler.postDelayed(this.longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setActivationListener(OnSlideCompleteListener listener) {
        this.activationListener = listener;
    }

}
