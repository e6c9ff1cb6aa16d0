// Replacement for cn.iwgang CountdownView (the library is not served): a text view that counts
// down from the time it is started with and shows the time left as days:hours:minutes:seconds.
// Own code, written from the app's callers.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class CountdownView extends AppCompatTextView {
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = show();
            if (left > 0 && running) {
                // Next tick when the shown second changes.
                long delay = left % 1000;
                postDelayed(this, delay == 0 ? 1000 : delay);
            } else {
                running = false;
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        // The attribute set reaches only the TextView; the library's own countdown attributes,
        // which pick the shown units and their look, are read by nothing here.
        super(context, attrs);
        setGravity(Gravity.CENTER);
        show(0);
    }

    /** Counts down the given milliseconds; a time not above 0 shows all zeros. */
    public void start(long millis) {
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + Math.max(0, millis);
        running = true;
        tick.run();
    }

    /** The milliseconds left, 0 once the count has ended. */
    public long getRemainTime() {
        return Math.max(0, endAt - SystemClock.elapsedRealtime());
    }

    private long show() {
        long left = getRemainTime();
        show(left);
        return left;
    }

    private void show(long millis) {
        // Rounded up, so the last second shows 1 until it has passed.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%d:%02d:%02d:%02d",
                seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
