/*
 * Draws one dot per count reported by the view flow and fills the dot of the current position.
 * setViewFlow links the flow and remeasures the row. The flow's onSwitched calls then move the
 * filled dot, and scroll events change nothing. The count comes from the flow's getViewsCount,
 * which returns its side buffer value. With no flow set the count is zero and nothing is drawn.
 */
package BannerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one for each real image; the current image's dot is filled
 * white, the others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final float radius;
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int currentPosition;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels, so at density 2 it is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        mPaintActive.setColor(Color.WHITE);
        mPaintInactive.setColor(0x88888888);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // The dots mark whole positions only; a switch moves the filled one.
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }

    private int getCount() {
        return viewFlow != null ? viewFlow.getViewsCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a cell four radii wide, so 3 dots at radius 8 need 96 px plus padding.
        int width = getPaddingLeft() + getPaddingRight() + Math.round(getCount() * 4 * radius);
        int height = getPaddingTop() + getPaddingBottom() + Math.round(2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) return;
        // The dots are centred, 4 radii apart.
        float left = (getWidth() - count * 4 * radius) / 2 + 2 * radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Positions from an endless adapter run past the count, so the modulo maps them onto a
            // dot: position 7 of 3 fills dot 1.
            canvas.drawCircle(left + i * 4 * radius, cy, radius,
                    i == currentPosition % count ? mPaintActive : mPaintInactive);
        }
    }
}
