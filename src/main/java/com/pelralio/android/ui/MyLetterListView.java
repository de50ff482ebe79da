/*
 * Draws the letters A to Z down the view in 26 equal slots and turns a touch into the letter of
 * the slot under the finger. onDraw and onTouchEvent divide the height the same way, so a letter
 * is hit where it is drawn. touchedIndex holds the last letter reported, so a moving finger calls
 * the listener only on entering a new slot.
 */
package com.pelralio.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A narrow bar of the letters A to Z. Touching it reports the letter under the finger.
 */
public final class MyLetterListView extends View
{
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextCallback listener;
    private int touchedIndex = -1;

    public MyLetterListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(TextCallback listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float slot = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits three quarters into the slot: at a height of 520 each slot is 20,
            // so A is drawn at 15 and B at 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the index lets the next touch report its letter even when it is the one
            // reported last.
            touchedIndex = -1;
            return true;
        }
        // At a height of 520, y = 130 gives 6.5 and so G; the clamp keeps a finger above or below
        // the view on A or Z.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Only a change of letter is reported while the finger moves.
        if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                listener.onText(LETTERS[index]);
            }
        }
        return true;
    }
}
