/*
 * Turns on horizontal swipes for rows of a RecyclerView and paints the gap a swiped row leaves
 * behind. onChildDraw fills the strip between the row's edge and its current offset before the row
 * itself is drawn. onMove returns false, so rows are never reordered.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.callback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe a row left or right to delete it: the subclass does the deleting in onSwiped. While the
 * row is dragged, the uncovered strip behind it is painted red.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final Paint background = new Paint();

    public SwipeToDeleteCallback(Context context) {
        // A drag flag of 0 turns off drag-to-reorder; only left and right swipes are enabled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        background.setColor(Color.parseColor("#F44336"));
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        View item = viewHolder.itemView;
        // The offset dX picks the side. For example, dX = 120 fills from the left edge to left +
        // 120, dX = -120 fills from right - 120 to the right edge, and dX = 0 paints nothing.
        if (dX > 0) {
            c.drawRect(item.getLeft(), item.getTop(), item.getLeft() + dX, item.getBottom(), background);
        } else if (dX < 0) {
            c.drawRect(item.getRight() + dX, item.getTop(), item.getRight(), item.getBottom(), background);
        }
        // The superclass runs after the rect is painted, so the translated row is drawn on top of
        // the red strip.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
