/*
 * Draws a gray ring, a blue arc over it clockwise from the top for the current percentage, and the
 * whole percent in the middle. Progress moves only between playManualProgressAnimation, which
 * resets it to 0 and starts accepting values, and the setProgress call that reaches 100, which
 * stops accepting them and reports success. Each change calls invalidate, so onDraw repaints from
 * the field.
 */
package com.briviza.ccestatemanagement.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download control: a ring that fills as setProgress reports progress, with the percentage in it.
 */
public class DownloadProgressBar extends View {

    public interface OnProgressUpdateListener {
        void onProgressUpdate(float progress);

        void onAnimationStarted();

        void onAnimationEnded();

        void onAnimationSuccess();

        void onAnimationError();

        void onManualProgressStarted();

        void onManualProgressEnded();
    }

    private OnProgressUpdateListener listener;
    /**
     * True from playManualProgressAnimation until progress reaches 100; setProgress does nothing
     * while it is false.
     */
    private boolean manualProgress;
    private float progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Starts showing the progress that setProgress reports.
     */
    public void playManualProgressAnimation() {
        manualProgress = true;
        progress = 0;
        if (listener != null) {
            listener.onAnimationStarted();
            listener.onManualProgressStarted();
        }
        invalidate();
    }

    /**
     * Progress in percent; 100 ends the download successfully.
     */
    public void setProgress(int value) {
        if (!manualProgress) {
            return;
        }
        // Capped at 100, so a report of 150 counts as 100 and ends the run.
        progress = Math.min(value, 100);
        if (listener != null) {
            listener.onProgressUpdate(progress);
        }
        if (progress >= 100) {
            manualProgress = false;
            if (listener != null) {
                // On completion the listener hears manual-progress ended, then success, then
                // animation ended.
                listener.onManualProgressEnded();
                listener.onAnimationSuccess();
                listener.onAnimationEnded();
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The diameter leaves out one stroke width so the stroke, centred on the oval edge, is not
        // clipped: a 100x80 view at density 2 has stroke 8, size 72, left 14 and top 4.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starting at -90 degrees puts 0 at the top, and 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, progressPaint);
        // Subtracting half of ascent plus descent centres the glyphs vertically on the middle.
        float textY = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText((int) progress + "%", getWidth() / 2, textY, textPaint);
    }
}
