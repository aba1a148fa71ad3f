package com.peldaro.ifensitoken.ui.widget.moniindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: five dots in a row that grow and shrink one after another. The animation
 * runs only while the view is drawn (a hidden view schedules no frames).
 */
public class MonIndicator extends View {

    private static final int DOT_COUNT = 5;
    /** One grow-and-shrink cycle of a dot, in ms. */
    private static final long CYCLE = 1000;
    /** Delay between a dot and the next one, as a share of the cycle. */
    private static final float DOT_DELAY = 0.15f;
    private static final long FRAME = 40;

    private int[] colors = {0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonIndicator(Context context) {
        super(context);
    }

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One colour per dot, used in turn when fewer than five are given.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (10 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOT_COUNT;
        float maxRadius = Math.min(cell, getHeight()) / 2f;
        float time = (SystemClock.uptimeMillis() % CYCLE) / (float) CYCLE;
        for (int i = 0; i < DOT_COUNT; i++) {
            float phase = time - i * DOT_DELAY;
            phase -= (float) Math.floor(phase);
            // 0 at the start and end of the cycle, 1 half-way.
            float grow = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
            paint.setColor(colors[i % colors.length]);
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, maxRadius * (0.3f + 0.7f * grow), paint);
        }
        postInvalidateDelayed(FRAME);
    }
}
