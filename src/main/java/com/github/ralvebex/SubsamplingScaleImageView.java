package com.github.ralvebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.ralvebex.decoder.ImageRegionDecoder;
import com.github.ralvebex.decoder.RegionDecoder;

/**
 * Shows one image, first scaled to the view, then zoomed by pinch or double tap and moved by drag.
 * The image is decoded once off the main thread, subsampled so that its longer side is at most
 * MAX_SIDE pixels. A single tap is a click.
 */
public class SubsamplingScaleImageView extends View {

    /** Pan limits: the image edges stay inside the view / may leave it / any image point may reach the centre. */
    public static final int PAN_LIMIT_INSIDE = 1, PAN_LIMIT_OUTSIDE = 2, PAN_LIMIT_CENTER = 3;
    /** Smallest scale: the whole image fits in the view / the image fills the view. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1, SCALE_TYPE_CENTER_CROP = 2;
    /** Double-tap zoom: the tapped point stays under the finger / moves to the centre. */
    public static final int ZOOM_FOCUS_FIXED = 1, ZOOM_FOCUS_CENTER = 2;

    private static final int MAX_SIDE = 2048;

    private int panLimit = PAN_LIMIT_INSIDE;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private int minimumDpi = 160;
    private int doubleTapZoomDpi = 160;
    private int doubleTapZoomStyle = ZOOM_FOCUS_FIXED;

    private Bitmap bitmap;
    /** Size of the source image, before subsampling. */
    private int sWidth, sHeight;
    /** View pixels per source pixel; 0 until fitted to the view. */
    private float scale;
    /** View position of the image's top left corner. */
    private final PointF vTranslate = new PointF();
    /** Counts setImage and recycle calls, so that a decode finished after a newer call is dropped. */
    private int generation;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                vTranslate.offset(-distanceX, -distanceY);
                fitToBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = Math.min(maxScale(), averageDpi() / doubleTapZoomDpi);
                if (scale < target * 0.9f) {
                    boolean center = doubleTapZoomStyle == ZOOM_FOCUS_CENTER;
                    zoomTo(target, e.getX(), e.getY(), center ? getWidth() / 2f : e.getX(),
                            center ? getHeight() / 2f : e.getY());
                } else {
                    reset();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float x = detector.getFocusX(), y = detector.getFocusY();
                zoomTo(scale * detector.getScaleFactor(), x, y, x, y);
                return true;
            }
        });
    }

    public void setPanLimit(int panLimit) {
        this.panLimit = panLimit;
    }

    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
    }

    /**
     * Caps zoom so that the image is never shown at fewer than dpi source pixels per inch.
     */
    public void setMinimumDpi(int dpi) {
        this.minimumDpi = dpi;
    }

    /**
     * A double tap zooms to dpi source pixels per inch (capped by the minimum dpi).
     */
    public void setDoubleTapZoomDpi(int dpi) {
        this.doubleTapZoomDpi = dpi;
    }

    public void setDoubleTapZoomStyle(int style) {
        this.doubleTapZoomStyle = style;
    }

    /**
     * Replaces the shown image once the new one is decoded; one that cannot be read is logged and
     * leaves the view empty.
     */
    public void setImage(final ImageSource source) {
        recycle();
        final int wanted = generation;
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageRegionDecoder decoder = new RegionDecoder();
                Bitmap decoded = null;
                Point size = null;
                try {
                    size = decoder.init(context, source.toUri(context));
                    int sampleSize = 1;
                    while (Math.max(size.x, size.y) / sampleSize > MAX_SIDE) {
                        sampleSize *= 2;
                    }
                    decoded = decoder.decodeRegion(new Rect(0, 0, size.x, size.y), sampleSize);
                } catch (Exception e) {
                    Log.w("ScaleImageView", "cannot decode " + source.toUri(context), e);
                } finally {
                    decoder.recycle();
                }
                final Bitmap result = decoded;
                final Point resultSize = size;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        if (wanted != generation) {
                            result.recycle();
                            return;
                        }
                        bitmap = result;
                        sWidth = resultSize.x;
                        sHeight = resultSize.y;
                        scale = 0;
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Frees the shown image and drops any decode still running.
     */
    public void recycle() {
        generation++;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (scale == 0) {
            reset();
        }
        matrix.setScale(sWidth * scale / bitmap.getWidth(), sHeight * scale / bitmap.getHeight());
        matrix.postTranslate(vTranslate.x, vTranslate.y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale == 0) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The smallest scale, centred.
     */
    private void reset() {
        scale = minScale();
        vTranslate.set((getWidth() - sWidth * scale) / 2, (getHeight() - sHeight * scale) / 2);
        invalidate();
    }

    /**
     * Sets the scale (kept within the limits) and moves the source point under view point (vx, vy)
     * to view point (toX, toY), as far as the pan limit allows.
     */
    private void zoomTo(float newScale, float vx, float vy, float toX, float toY) {
        float sx = (vx - vTranslate.x) / scale, sy = (vy - vTranslate.y) / scale;
        scale = Math.max(minScale(), Math.min(maxScale(), newScale));
        vTranslate.set(toX - sx * scale, toY - sy * scale);
        fitToBounds();
        invalidate();
    }

    private void fitToBounds() {
        vTranslate.x = limit(vTranslate.x, sWidth * scale, getWidth());
        vTranslate.y = limit(vTranslate.y, sHeight * scale, getHeight());
    }

    private float limit(float translate, float imageSize, int viewSize) {
        float min, max;
        if (panLimit == PAN_LIMIT_CENTER) {
            min = viewSize / 2f - imageSize;
            max = viewSize / 2f;
        } else if (panLimit == PAN_LIMIT_OUTSIDE) {
            min = -imageSize;
            max = viewSize;
        } else {
            min = Math.min(0, viewSize - imageSize);
            max = Math.max(0, viewSize - imageSize);
        }
        return Math.max(min, Math.min(max, translate));
    }

    private float minScale() {
        float sx = getWidth() / (float) sWidth, sy = getHeight() / (float) sHeight;
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private float maxScale() {
        return Math.max(minScale(), averageDpi() / minimumDpi);
    }

    private float averageDpi() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (metrics.xdpi + metrics.ydpi) / 2;
    }
}
