/*
 * A drag-to-reorder list view driven by a single field, dragPosition. A long press stores the
 * pressed row, and while it is set, onTouchEvent turns each move onto another row into
 * onChange(from, to) before taking that row as the new source. A drag from row 2 over rows 3 and 4
 * therefore reports (2,3) and then (3,4). Up or cancel clears the field and calls onDragEnd.
 */
package org.mitatix.diy.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的 ListView：长按一行开始拖动，拖过其他行时回调 onChange(from, to)，
 * 松开时回调 onDragEnd；点在没有行的地方时回调 onExitEdit。
 */
public class CanDragListView extends ListView {
    private OnChangeListener onChangeListener;
    /**
     * INVALID_POSITION means no drag is in progress. The long-press listener sets it and ACTION_UP
     * or ACTION_CANCEL clears it.
     */
    private int dragPosition = INVALID_POSITION;

    public interface OnChangeListener {
        void onChange(int from, int to);

        void onDragEnd();

        void onExitEdit();
    }

    public CanDragListView(Context context) {
        super(context);
        init();
    }

    public CanDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // pointToPosition gives INVALID_POSITION when the touch is over no row, and both branches
        // below test for that.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (dragPosition != INVALID_POSITION) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (position != INVALID_POSITION && position != dragPosition) {
                        if (onChangeListener != null) {
                            onChangeListener.onChange(dragPosition, position);
                        }
                        // Taking the reached row as the new source makes the next onChange start
                        // from it, so each report covers one step.
                        dragPosition = position;
                    }
                    // Move events during a drag stop here, so ListView never sees them and does
                    // not scroll.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel is handled too, so a gesture taken away from the view does not leave
                    // a drag set for the next touch.
                    dragPosition = INVALID_POSITION;
                    if (onChangeListener != null) {
                        onChangeListener.onDragEnd();
                    }
                    return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && position == INVALID_POSITION
                && onChangeListener != null) {
            // This fires only when no drag is active and the finger lifts over a spot with no row.
            onChangeListener.onExitEdit();
        }
        // Every other action, including ACTION_DOWN, reaches ListView, whose own handling detects
        // the long press that starts a drag.
        return super.onTouchEvent(ev);
    }
}
