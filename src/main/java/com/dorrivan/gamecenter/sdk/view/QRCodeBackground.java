/*
 * Fills the whole view with white and draws a short L-shaped bracket at each of its four corners,
 * as a frame behind a QR code. The two paints are built once in init, which every constructor
 * calls. onDraw sizes all shapes from the view's current width and height.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/***
 * 二维码背景
 */
public class QRCodeBackground extends View {
    private Paint bgPaint, linePaint;

    public QRCodeBackground(Context context) {
        super(context);
        init();
    }

    public QRCodeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QRCodeBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#374996"));
        // The stroke width of 4 is in dp and converted to pixels with dip2px, so the brackets keep
        // the same thickness across screen densities.
        linePaint.setStrokeWidth(SdkUtil.dip2px(getContext(), 4.0F));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The same length, one eighth of the width, is used for both the horizontal and vertical
        // arms. For example, a 400×300 view gets 50 px arms on both axes.
        int line = width / 8;

        canvas.drawRect(0, 0, width, height, bgPaint);

        //左上角
        canvas.drawLine(0, 0, line, 0, linePaint);
        // Each bracket is two lines running from the corner point along the view's edges. Because
        // a stroke is centred on its line, about half of each stroke's width falls outside the
        // view's bounds.
        canvas.drawLine(0, 0, 0, line, linePaint);

        //右上角
        canvas.drawLine(width, 0, width-line, 0, linePaint);
        canvas.drawLine(width, 0, width, line, linePaint);

        //左下角
        canvas.drawLine(0, height, 0, height-line, linePaint);
        canvas.drawLine(0, height, line, height, linePaint);

        //右下角
        canvas.drawLine(width, height, width-line, height, linePaint);
        canvas.drawLine(width, height, width, height-line, linePaint);
    }
}
