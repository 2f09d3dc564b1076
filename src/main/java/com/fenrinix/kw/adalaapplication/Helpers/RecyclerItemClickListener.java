/*
 * Turns single taps on RecyclerView rows into onItemClick calls. The view passes each touch to
 * onInterceptTouchEvent. A GestureDetector reports true only when a single tap completes, and the
 * touched child and its adapter position then go to the listener. Touches are never consumed.
 */
package com.fenrinix.kw.adalaapplication.Helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onItemClick with the row view and its adapter position when a row is tapped.
 */
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // onSingleTapUp returning true makes onTouchEvent return true only on the up event of a
        // tap. Down events, scrolls and flings return false, so they trigger no click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) if the child is being removed or
            // is not laid out yet, and listeners get it unchanged.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false lets the RecyclerView and its children keep handling every touch,
        // including scrolling.
        return false;
    }
}
