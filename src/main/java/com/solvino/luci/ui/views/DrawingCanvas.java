package com.solvino.luci.ui.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvino.luci.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A finger-drawing surface: strokes in the ink colour over a background colour, with undo. The
 * eraser (a transparent ink) clears strokes and any loaded picture back to the background.
 */
public final class DrawingCanvas extends View {
    private final float inkWidth = UiUtils.dpToPx(4);
    private final float eraserWidth = UiUtils.dpToPx(24);

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke currentStroke;
    private int inkColor = Color.BLACK;
    private boolean eraser;
    private int backgroundColor = Color.WHITE;
    /** A picture loaded for editing, drawn under the strokes. */
    private Bitmap baseBitmap;
    /** The strokes (and base picture) rendered on a transparent layer, so erasing shows the background. */
    private Bitmap layer;
    private Canvas layerCanvas;
    private Function1<? super Boolean, Unit> stackListener;

    public DrawingCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInkColor(int color) {
        inkColor = color;
    }

    /**
     * The eraser draws wide strokes that clear the layer; otherwise strokes use the ink width.
     */
    public void setBrushSize(boolean eraser) {
        this.eraser = eraser;
    }

    /**
     * Changes the background colour, fading from the old one when animate is set.
     */
    public void setBackground(int color, boolean animate) {
        if (!animate) {
            backgroundColor = color;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), backgroundColor, color);
        animator.setDuration(UiUtils.defaultDuration);
        animator.addUpdateListener(a -> {
            backgroundColor = (Integer) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Told whether there is a stroke to undo whenever that changes.
     */
    public void setStackListener(Function1<? super Boolean, Unit> listener) {
        stackListener = listener;
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        strokes.remove(strokes.size() - 1);
        redrawLayer();
        notifyStack();
    }

    /**
     * The drawing as shown: background, picture and strokes.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Starts over from the given picture, with no strokes.
     */
    public void setBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
        strokes.clear();
        redrawLayer();
        notifyStack();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        redrawLayer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (layer != null) canvas.drawBitmap(layer, 0f, 0f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(newPaint());
                currentStroke.path.moveTo(x, y);
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) return false;
                currentStroke.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke == null) return false;
                currentStroke.path.lineTo(x, y);
                currentStroke = null;
                notifyStack();
                break;
            default:
                return false;
        }
        redrawLayer();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(inkColor);
        paint.setStrokeWidth(eraser ? eraserWidth : inkWidth);
        if (eraser) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    private void redrawLayer() {
        if (layerCanvas == null) return;
        layer.eraseColor(Color.TRANSPARENT);
        if (baseBitmap != null) {
            layerCanvas.drawBitmap(baseBitmap, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), null);
        }
        for (Stroke stroke : strokes) {
            layerCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    private void notifyStack() {
        if (stackListener != null) stackListener.invoke(!strokes.isEmpty());
    }

    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }
}
