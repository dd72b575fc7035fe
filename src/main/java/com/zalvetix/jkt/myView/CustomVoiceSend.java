/*
 * A round press-and-hold button view: each draw fills a circle centred in the view, puts the voice
 * image on top of it, and records the circle's centre and its top, bottom, left and right points
 * at full radius. Touch handling reads those recorded points, so at least one draw must have run
 * before the first touch arrives. While a finger is down, the drawn circle shrinks by 10 pixels.
 * Press, move inside or outside, and release are forwarded to an optional listener. Release
 * reports whether the last touch position was inside, and a cancelled gesture is reported as a
 * release outside.
 */
package com.zalvetix.jkt.myView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvetix.jkt.R;

public class CustomVoiceSend extends View {

    /**
     * Recomputed on every draw from the measured size; pointRadius is the centre and the other
     * four are the extreme points of the full-radius circle.
     */
    private Point pointUp, pointDown, pointLeft, pointRight, pointRadius;
    private int radius;
    /**
     * Updated on every touch event before the switch, so releaseListener receives the position of
     * the final event.
     */
    private boolean isInside;
    /**
     * Subtracted from the radius only when drawing: it is 10 while pressed and 0 otherwise, so the
     * touch area never shrinks.
     */
    private int refer = 0 ;//当前绘制的圆与原半径相差多少
    /**
     * May stay null; each xxxEvent method checks it before calling.
     */
    private VoiceCallBackListener voiceCallBackListener;

    public CustomVoiceSend(Context context) {
        this(context, null);
    }

    public CustomVoiceSend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVoiceSend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOriginal(canvas);
        super.onDraw(canvas);
    }

    private void drawOriginal(Canvas canvas) {
        //先画圆，记录点
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.holo_blue_light));
        paint.setAntiAlias(true);
        //decodeResource只会对图片基于设备屏幕密度去做缩放
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_chat_voice);
        // Half the smaller side keeps the circle inside the view; for example, 200x120 gives a
        // radius of 60, drawn as 50 while pressed.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;//取最小值作为半径
        pointRadius = new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2);//Point（int, int）：构造函数
        pointUp = new Point(pointRadius.x, pointRadius.y - radius);
        pointDown = new Point(pointRadius.x, pointRadius.y + radius);
        pointLeft = new Point(pointRadius.x - radius, pointRadius.y);
        pointRight = new Point(pointRadius.x + radius, pointRadius.y);
        canvas.drawCircle(pointRadius.x, pointRadius.y, radius-refer, paint);
        //再画bitmap
        canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2, (getMeasuredHeight() - bitmap.getHeight()) / 2, paint);

    }

    /**
     * The inside test compares against the four recorded points, which is the circle's bounding
     * square rather than the circle itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断当前触摸点是否在圆内
        isInside = event.getX() > pointLeft.x
                && event.getX() < pointRight.x
                && event.getY() > pointUp.y
                && event.getY() < pointDown.y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //改变圆的半径，缩小
                refer = 10;
                invalidate();
                //按下的事件
                pressEvent();

                break;
            case MotionEvent.ACTION_MOVE:
                if(isInside){
                    insideEvent();
                }else {
                    outsideEvent();
                }
                break;
            // There is no break here, so cancel falls through into ACTION_UP: the radius is
            // restored and releaseEvent runs with isInside forced to false.
            case MotionEvent.ACTION_CANCEL:
                //手势被父控件拦截：当作在按钮外松开，不发送
                isInside = false;
            case MotionEvent.ACTION_UP:
                //恢复圆的半径
                refer = 0;
                invalidate();

                //抬起的事件
                releaseEvent();

                break;

        }
        // Returning true for ACTION_DOWN is what makes the view keep receiving the MOVE, UP and
        // CANCEL events of the same gesture.
        return true;//表示当前类所有东西只由这个类处理
    }


    public VoiceCallBackListener getVoiceCallBackListener() {
        return voiceCallBackListener;
    }

    public void setVoiceCallBackListener(VoiceCallBackListener voiceCallBackListener) {
        this.voiceCallBackListener = voiceCallBackListener;
    }

    public interface VoiceCallBackListener {
        void pressListener();

        void releaseListener(boolean isInside);

        void insideListener();

        void outsideListener();

    }

    /**
     * An adapter argument selects this more specific overload; both overloads store into the same
     * field, so the behaviour is identical.
     */
    public void setVoiceCallBackListener(VoiceCallBackListenerAdapter voiceCallBackListenerAdapter) {
        this.voiceCallBackListener = voiceCallBackListenerAdapter;
    }

    public void insideEvent() {
        if (null != voiceCallBackListener) {
            voiceCallBackListener.insideListener();
        }
    }

    public void outsideEvent() {
        if (null != voiceCallBackListener) {
            voiceCallBackListener.outsideListener();
        }
    }

    /**
     * Passes the inside flag computed from the release event, or false after a cancel.
     */
    public void releaseEvent() {
        if (null != voiceCallBackListener) {
            voiceCallBackListener.releaseListener(isInside);
        }
    }

    public void pressEvent() {
        if (null != voiceCallBackListener) {
            voiceCallBackListener.pressListener();
        }
    }

    /**
     * 这里把每个方法都写默认实现了，可以不用覆写
     */
    public static class VoiceCallBackListenerAdapter implements VoiceCallBackListener {

        @Override
        public void pressListener() {

        }

        @Override
        public void releaseListener(boolean isInside) {

        }

        @Override
        public void insideListener() {

        }

        @Override
        public void outsideListener() {

        }

    }
}
