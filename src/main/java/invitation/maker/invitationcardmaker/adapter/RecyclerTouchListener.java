/*
 * Turns single taps on RecyclerView rows into OnItemClickListener calls. Every touch the list sees
 * passes through onInterceptTouchEvent into a GestureDetector. When the detector reports a tap
 * over a child view, the listener gets that view and its adapter position. The listener never
 * claims events, so scrolling and the children's own handlers keep working.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerTouchListener.OnItemClickListener mListener;
    class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

    }
    GestureDetector gestureDetector;
    public RecyclerTouchListener(Context context, RecyclerTouchListener.OnItemClickListener listener){
        this.mListener=listener;
        gestureDetector = new GestureDetector(context, new SingleTapListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(),e.getY());
        // The detector is fed every event, even those with no child under the finger, so its
        // gesture state stays consistent.
        if(childView!=null && mListener!=null && gestureDetector.onTouchEvent(e)){
            mListener.onItemClick(childView,rv.getChildAdapterPosition(childView));
        }
        // Returning false means the RecyclerView never routes the gesture to onTouchEvent here;
        // this listener only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener{
        void onItemClick(View childView, int childAdapterPosition);
    }
}
