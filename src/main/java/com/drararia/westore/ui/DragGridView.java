/*
 * Follows each touch through onInterceptTouchEvent and onTouchEvent. A down on a movable cell
 * schedules longPress, which starts a drag by copying pressPosition into dragPosition and calling
 * onSelect. While dragging, the grid claims the gesture, and each move onto a new movable cell
 * calls onMove and makes that cell the drag position. Moving past the touch slop before the
 * timeout, lifting or cancelling removes the pending runnable.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A grid whose cells can be picked up: a long press on a cell selects it, and dragging it over
 * another cell moves it there. The first topViewCount cells stay where they are.
 */
public class DragGridView extends GridView {

    private OnChangeListener onChangeListener;
    private int topViewCount;
    private int pressPosition = INVALID_POSITION;
    /**
     * INVALID_POSITION here means no drag is under way; every touch path checks this.
     */
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            dragPosition = pressPosition;
            if (onChangeListener != null) {
                onChangeListener.onSelect(dragPosition);
            }
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void setTopViewCount(int count) {
        topViewCount = count;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragPosition = INVALID_POSITION;
                pressPosition = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives INVALID_POSITION off any cell, which is below any
                // non-negative topViewCount, so a press on empty space starts no drag. With
                // topViewCount 2, pressing cell 1 schedules nothing and pressing cell 2 does.
                if (pressPosition >= topViewCount) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    moveTo(event);
                    return true;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A finger moved past the slop before the long press fires is taken as a scroll,
                // and the pending drag is dropped.
                if (dragPosition == INVALID_POSITION
                        && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
            default:
                break;
        }
        // Returning true once a drag has begun takes the gesture from the grid, so later events go
        // to onTouchEvent.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling ends the drag; the next down starts from scratch.
                dragPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the picked cell onto the cell under the finger.
     */
    private void moveTo(MotionEvent event) {
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        // dragPosition follows the finger, so moves come step by step: dragging cell 5 over 4 and
        // then 3 gives onMove(5, 4), then onMove(4, 3).
        if (position >= topViewCount && position != dragPosition) {
            if (onChangeListener != null) {
                onChangeListener.onMove(dragPosition, position);
            }
            dragPosition = position;
        }
    }

    public interface OnChangeListener {

        void onMove(int fromPosition, int toPosition);

        void onSelect(int position);
    }
}
