package com.github.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the blurring view library: draws a blurred, darkened copy of the part of another
 * view that lies under it. It redraws only when invalidated, so callers invalidate it whenever the
 * blurred view changes.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 3;
    private static final int OVERLAY = 0x66000000;

    private View blurredView;
    private Bitmap small;
    private int[] pixels, line;
    private final int[] here = new int[2], there = new int[2];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null && getWidth() > 0 && getHeight() > 0) {
            int w = Math.max(1, getWidth() / DOWNSAMPLE), h = Math.max(1, getHeight() / DOWNSAMPLE);
            if (small == null || small.getWidth() != w || small.getHeight() != h) {
                small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                pixels = new int[w * h];
                line = new int[Math.max(w, h)];
            }
            small.eraseColor(0);
            getLocationInWindow(here);
            blurredView.getLocationInWindow(there);
            Canvas smallCanvas = new Canvas(small);
            smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
            smallCanvas.translate(there[0] - here[0], there[1] - here[1]);
            blurredView.draw(smallCanvas);
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < 2; pass++) {
                for (int y = 0; y < h; y++) {
                    boxBlur(pixels, y * w, 1, w);
                }
                for (int x = 0; x < w; x++) {
                    boxBlur(pixels, x, w, h);
                }
            }
            small.setPixels(pixels, 0, w, 0, 0, w, h);
            canvas.save();
            canvas.scale((float) getWidth() / w, (float) getHeight() / h);
            canvas.drawBitmap(small, 0, 0, paint);
            canvas.restore();
        }
        canvas.drawColor(OVERLAY);
    }

    /**
     * Averages each of n pixels (start, start+step, ...) with its RADIUS neighbours on each side,
     * channel by channel; the edge pixels repeat past the ends.
     */
    private void boxBlur(int[] p, int start, int step, int n) {
        for (int i = 0; i < n; i++) {
            line[i] = p[start + i * step];
        }
        int window = 2 * RADIUS + 1;
        for (int shift = 0; shift < 32; shift += 8) {
            int sum = 0;
            for (int k = -RADIUS; k <= RADIUS; k++) {
                sum += line[Math.max(0, Math.min(n - 1, k))] >>> shift & 0xff;
            }
            for (int i = 0; i < n; i++) {
                int at = start + i * step;
                p[at] = p[at] & ~(0xff << shift) | (sum / window) << shift;
                sum += (line[Math.min(n - 1, i + RADIUS + 1)] >>> shift & 0xff)
                        - (line[Math.max(0, i - RADIUS)] >>> shift & 0xff);
            }
        }
    }
}
