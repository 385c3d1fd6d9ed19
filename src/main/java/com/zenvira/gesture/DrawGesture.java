/*
 * Turns one finger's touch sequence into a single-stroke Gesture. Down starts a fresh point list
 * and each move appends to it. Up appends the last point, builds the Gesture, empties the list and
 * passes the Gesture to every registered listener in the order they were added.
 */
package com.zenvira.gesture;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 手绘手势记录：一次单指触摸（按下、移动、松开）为一笔，松开时组成Gesture交给监听
 */
public class DrawGesture {

    // 手绘完成的监听
    interface OnGesturePerformedListener {
        void onGesturePerformed(DrawGesture overlay, Gesture gesture);
    }

    Context context;
    private final ArrayList<OnGesturePerformedListener> mOnGesturePerformedListeners = new ArrayList<OnGesturePerformedListener>();
    private final ArrayList<GesturePoint> mStrokePoints = new ArrayList<GesturePoint>();

    public DrawGesture(Context context) {
        this.context = context;
    }

    public void addOnGesturePerformedListener(OnGesturePerformedListener listener) {
        mOnGesturePerformedListeners.add(listener);
    }

    public void onTouch(MotionEvent event) {
        // getAction() keeps the pointer index bits, so a second finger's pointer down or up (e.g.
        // ACTION_POINTER_DOWN with index 1, value 261) matches no case and is ignored; moves
        // record only pointer index 0 through getX() and getY().
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops points left over from a sequence that never reached up, such as a
                // cancelled one.
                mStrokePoints.clear();
                addPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(event);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(event);
                Gesture gesture = new Gesture();
                gesture.addStroke(new GestureStroke(mStrokePoints));
                mStrokePoints.clear();
                for (OnGesturePerformedListener listener : mOnGesturePerformedListeners) {
                    // Every listener receives the same Gesture object.
                    listener.onGesturePerformed(this, gesture);
                }
                break;
            default:
                break;
        }
    }

    private void addPoint(MotionEvent event) {
        // Times come from getEventTime(), in milliseconds.
        mStrokePoints.add(new GesturePoint(event.getX(), event.getY(), event.getEventTime()));
    }
}
