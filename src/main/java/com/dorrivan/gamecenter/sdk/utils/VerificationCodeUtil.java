/*
 * Makes image captchas. createBitmap picks a new random code, keeps it in the shared instance and
 * draws it onto a 200x80 bitmap with tilted coloured characters and random lines across them.
 * getCode returns that code to compare with the user's input, so it matches only the bitmap made
 * last, and it is null before the first createBitmap.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码
 * <p>
 * createBitmap draws a new random 4-character code; getCode returns the code of the last bitmap.
 * Characters that are easy to confuse (0/O, 1/I/l) are left out.
 */
public class VerificationCodeUtil {

    /**
     * 55 characters: digits 2 to 9, 23 lower-case letters and 24 upper-case letters. Four of them
     * give 55^4, about 9.15 million codes.
     */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 48;
    private static final int LINE_NUMBER = 4;

    private static VerificationCodeUtil mInstance;

    private final Random random = new Random();
    private String code;

    private VerificationCodeUtil() {
    }

    public static VerificationCodeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new VerificationCodeUtil();
        }
        return mInstance;
    }

    /**
     * 生成新的验证码图片
     */
    public Bitmap createBitmap() {
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // step is 200 / 5 = 40. Character i starts at x = 20 + 40i plus up to 19 px of jitter, so
        // the starts range from 20 to 159 and the last glyph still fits.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            float x = step / 2f + step * i + random.nextInt(step / 2);
            // The baseline is 40 + 16 = 56, plus nextInt(13), minus 6.67, so it falls between
            // about 49 and 61. That keeps a 48 px glyph near the middle of the 80 px height.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(HEIGHT / 6) - HEIGHT / 12f;
            canvas.save();
            // Tilts each glyph by -15 to 14 degrees around its own baseline point. save and
            // restore keep that rotation from carrying over to the next glyph or the lines.
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }

        // 干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            // Endpoints can be anywhere in the bitmap, so lines may cross the characters.
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次生成的验证码
     */
    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Each channel stays below 150, so characters and lines are darker than the light grey
        // (238) background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
