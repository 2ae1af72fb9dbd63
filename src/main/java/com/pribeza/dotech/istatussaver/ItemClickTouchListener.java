/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks, each with the
 * adapter position of the touched child. onInterceptTouchEvent feeds events to a GestureDetector
 * and reports a click when the detector sees a single tap. Long presses arrive through the
 * detector's onLongPress callback instead.
 */
package com.pribeza.dotech.istatussaver;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnItemClickListener listener;

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean arg0) {

    }

    @Override
    public void onTouchEvent(RecyclerView arg0, MotionEvent arg1) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        // Short-circuiting means the detector is fed only events that land on a child while a
        // listener is set.
        if (childView != null && listener != null
                && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION for a child that is
            // being removed.
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }

        // Returning false never claims the gesture, so the children still receive every event.
        return false;
    }

    public ItemClickTouchListener(Context context,
                                  final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes the detector's onTouchEvent report the tap, which
                        // is what triggers onItemClick.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Looks up the child under the press location again, because the press
                        // fires later than the event that started it.
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null && ItemClickTouchListener.this.listener != null) {
                            ItemClickTouchListener.this.listener.onItemLongClick(childView,
                                    recyclerView.getChildAdapterPosition(childView));
                        }
                    }
                });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
