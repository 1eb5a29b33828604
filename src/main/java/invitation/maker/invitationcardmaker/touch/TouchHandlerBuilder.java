/*
 * Moves a view by the finger's screen-space displacement between successive events, and reports
 * each touch phase to an optional callback. Every event first goes to an optional gesture
 * detector. The only state carried between events is the last raw pointer position, set on down
 * and advanced on each move.
 */
package invitation.maker.invitationcardmaker.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on with the finger, and reports touch down, move and up to its
 * callback. Built by chained calls: setEnabled, setTouchCallback, setGestureDetector.
 */
public class TouchHandlerBuilder implements View.OnTouchListener {

    public interface TouchCallback {
        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);
    }

    /**
     * False by default, so touches are ignored until setEnabled(true) is called.
     */
    private boolean enabled;
    private TouchCallback callback;
    private GestureDetector gestureDetector;
    private float lastRawX, lastRawY;

    public TouchHandlerBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TouchHandlerBuilder setTouchCallback(TouchCallback callback) {
        this.callback = callback;
        return this;
    }

    public TouchHandlerBuilder setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // receives it.
        if (!enabled) {
            return false;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (callback != null) {
                    callback.onTouchDown(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based and do not shift as the view moves; e.g. view x
                // 100, last raw x 500, new raw x 530 gives view x 130.
                view.setX(view.getX() + event.getRawX() - lastRawX);
                view.setY(view.getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (callback != null) {
                    callback.onTouchMove(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onTouchUp(view);
                }
                break;
        }
        // While enabled, every event is consumed, including actions the switch ignores.
        return true;
    }
}
