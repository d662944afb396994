/*
 * The thermostat's half-circle scale: a grey track over the upper half of a circle and, from its
 * left end, a cold-to-warm gradient arc up to the current progress with a round thumb at its end.
 * Progress, minimum and maximum are set by the thermostat screen and its +/- buttons, which clamp
 * the value themselves. drawData holds the geometry of the last layout (null before the first).
 */
package org.cyberix.android.app.smart_home.ui.view.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.widget.arc.ArcSeekBarData;

public class ArcSeekBar extends View {

    private static final int[] GRADIENT = {Color.rgb(0x2F, 0x80, 0xED), Color.rgb(0xEB, 0x57, 0x57)};

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float progress;
    private float minProgress;
    private float maxProgress = 100f;
    private ArcSeekBarData drawData;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8f * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        progressPaint.set(trackPaint);
        thumbPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        updateDrawData();
    }

    public float getMinProgress() {
        return minProgress;
    }

    public void setMinProgress(float minProgress) {
        this.minProgress = minProgress;
        updateDrawData();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        updateDrawData();
    }

    public ArcSeekBarData getDrawData() {
        return drawData;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDrawData();
    }

    private void updateDrawData() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The half circle fits the width and stands on the bottom edge, inset by the stroke.
        float inset = trackPaint.getStrokeWidth();
        float radius = Math.min(width / 2f, (float) height) - inset;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height - inset;
        drawData = new ArcSeekBarData(centerX, centerY, radius, progress, maxProgress, minProgress);
        progressPaint.setShader(new LinearGradient(centerX - radius, 0f, centerX + radius, 0f, GRADIENT, null,
                Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArcSeekBarData data = drawData;
        if (data == null) {
            return;
        }
        canvas.drawArc(data.arcBounds, 180f, 180f, false, trackPaint);
        canvas.drawArc(data.arcBounds, 180f, data.sweepAngle, false, progressPaint);
        canvas.drawCircle(data.endX, data.endY, trackPaint.getStrokeWidth() * 0.75f, thumbPaint);
    }
}
