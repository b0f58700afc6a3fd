/*
 * Keeps items and listeners in two lists. attachDataSource fills the items, and each tap builds a
 * new popup from them. A pick writes that item's text back and forwards the click to every
 * listener in the order added. The arrow is drawn in onDraw over the right padding widened in the
 * constructor.
 */
package com.rallatec.cartoon.mankan.module.home.view.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down chooser: shows the chosen item with a small arrow; a tap opens the list under it,
 * and picking an item shows it and tells the item click listeners.
 */
public class NiceSpinner extends TextView {
    private final List<Object> mItems = new ArrayList<>();
    private final List<AdapterView.OnItemClickListener> mListeners = new ArrayList<>();
    private ListPopupWindow mPopup;
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private final int mArrowSize;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, e.g. 24 px at density 3.0.
        mArrowSize = (int) (8 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the padding from the attributes and widens the right side by two arrow sizes (16
        // dp), so the text stops before the arrow.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mArrowSize * 2, getPaddingBottom());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    /**
     * Shows the first item; the list opens with all of them.
     */
    public <T> void attachDataSource(List<T> items) {
        mItems.clear();
        // The items are copied, so later changes to the caller's list do not show. Each item is
        // shown through String.valueOf, and an empty list clears the text.
        mItems.addAll(items);
        setText(mItems.isEmpty() ? "" : String.valueOf(mItems.get(0)));
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListeners.add(listener);
    }

    private void showPopup() {
        // With no items, a tap does nothing.
        if (mItems.isEmpty()) {
            return;
        }
        // A new popup is built on each tap, so items attached since the last tap appear; mPopup
        // refers to the one last shown.
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is set and the popup dismissed before any listener runs; position is
                // the index into mItems.
                setText(String.valueOf(mItems.get(position)));
                mPopup.dismiss();
                for (AdapterView.OnItemClickListener listener : mListeners) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        mPopup.show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Down arrow in the text color, in the space reserved at the right.
        float cx = getWidth() - mArrowSize * 1.5f;
        float cy = getHeight() / 2f;
        mArrow.reset();
        mArrow.moveTo(cx - mArrowSize / 2f, cy - mArrowSize / 4f);
        mArrow.lineTo(cx + mArrowSize / 2f, cy - mArrowSize / 4f);
        mArrow.lineTo(cx, cy + mArrowSize / 4f);
        mArrow.close();
        // The colour is read on each draw, so the arrow follows the current text colour.
        mArrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(mArrow, mArrowPaint);
    }
}
