/*
 * Draws a rounded-rectangle border that grows along its own outline with a sweep-gradient stroke.
 * onSizeChanged builds the border path, its PathMeasure and the shader for the current size, and
 * onDraw strokes the part of that path given by progress. The animator carries a
 * ProgressUpdateListener; it is started on attach and cancelled on detach. onSizeChanged must have
 * run before onDraw, because pathMeasure is only created there.
 */
package com.galvino.vpn.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galvino.vpn.R;

import listener.ProgressUpdateListener;

import styleable.Styleables;

public final class BoarderLoadingView extends View {
    public static final int DEFAULT_PHASE = 0;
    public final ValueAnimator animator;
    public final float cornerRadius;
    public Path edgePath;
    public final int gradientColorEnd;
    public final int gradientColorMiddle;
    public final int gradientColorStart;
    public final Paint paint;
    /**
     * Fraction of the border length that onDraw strokes: 0 draws nothing and 1 draws the whole
     * outline.
     */
    public float progress;
    public PathMeasure pathMeasure;
    public final Path segmentPath;
    public final float strokeWidth;

    public BoarderLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.gradientColorStart = -16776961;
        this.gradientColorMiddle = context.getColor(R.color.global_accent);
        this.gradientColorEnd = -65536;
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.boarderLoadingView, 0, 0);
        try {
            // Style attribute 0 gives the corner radius and attribute 1 the stroke width, falling
            // back to 45 and 4 when unset; the TypedArray is recycled even if reading fails.
            this.cornerRadius = obtainStyledAttributes.getDimension(0, 45.0f);
            this.strokeWidth = obtainStyledAttributes.getDimension(1, 4.0f);
        } finally {
            obtainStyledAttributes.recycle();
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setAntiAlias(true);
        this.paint = paint;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f);
        ofFloat.addUpdateListener(new ProgressUpdateListener(1, this));
        ofFloat.setInterpolator(new DecelerateInterpolator());
        // A repeat count of -1 is ValueAnimator.INFINITE, so each three-second decelerating cycle
        // restarts until the animator is cancelled.
        ofFloat.setRepeatCount(-1);
        ofFloat.setDuration(3000L);
        this.animator = ofFloat;
        this.segmentPath = new Path();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.animator.start();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.animator.cancel();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        PathMeasure pathMeasure = this.pathMeasure;
        // Draw the border only up to the current progress along its length
        float length = pathMeasure.getLength() * this.progress;
        // getSegment appends to its destination, so the path is cleared first or segments from
        // earlier frames would pile up. For example, an outline length of 1000 with progress 0.25
        // draws the first 250 units, starting with a moveTo.
        this.segmentPath.reset();
        PathMeasure pathMeasure2 = this.pathMeasure;
        pathMeasure2.getSegment(0.0f, length, this.segmentPath, true);
        canvas.drawPath(this.segmentPath, this.paint);
    }

    @Override // android.view.View
    public final void onSizeChanged(int i3, int i4, int i5, int i6) {
        super.onSizeChanged(i3, i4, i5, i6);
        this.edgePath = new Path();
        float f3 = this.strokeWidth;
        // Inset by half the stroke so the border stays inside the view
        RectF rectF = new RectF(f3 / 2.0f, f3 / 2.0f, getWidth() - (f3 / 2.0f), getHeight() - (f3 / 2.0f));
        float f4 = this.cornerRadius;
        Path path = this.edgePath;
        path.addRoundRect(rectF, f4, f4, Path.Direction.CW);
        Path path2 = this.edgePath;
        this.pathMeasure = new PathMeasure(path2, false);
        // The gradient sweeps around the view's centre through the three colours at the start,
        // halfway and the full turn, and it is rebuilt with each size change.
        this.paint.setShader(new SweepGradient(getWidth() / 2.0f, getHeight() / 2.0f, new int[]{this.gradientColorStart, this.gradientColorMiddle, this.gradientColorEnd}, new float[]{0.0f, 0.5f, 1.0f}));
    }
}
