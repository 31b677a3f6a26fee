/*
 * Generates an image captcha: a random string from CHARS drawn on a 200x60 white bitmap with
 * per-character colour, boldness, skew and position, plus three noise lines. createBitmap both
 * creates the string and draws it, so it must run before getCode, which returns that string for
 * checking the user's input. All callers share one instance from getInstance, so a later
 * createBitmap replaces the code an earlier caller would check against.
 */
package com.dravetro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: 随机生成4位字符并画在位图上
 */
public class Code {

	// 去掉了易混淆的 0/o/O、1/l/I
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static Code bmpCode;

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	private static final int CODE_LENGTH = 4;
	private static final int FONT_SIZE = 40;
	private static final int LINE_NUMBER = 3;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 60;
	private static final int BASE_PADDING_LEFT = 15, RANGE_PADDING_LEFT = 25;
	private static final int BASE_PADDING_TOP = 35, RANGE_PADDING_TOP = 15;

	private String code;
	private int paddingLeft, paddingTop;
	private final Random random = new Random();

	/**
	 * 生成新的验证码并返回其图片
	 */
	public Bitmap createBitmap() {
		// Reset per bitmap because the x position accumulates across characters.
		paddingLeft = 0;
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		code = createCode();
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < code.length(); i++) {
			randomTextStyle(paint);
			// Each character moves 15 to 39 px right, so the fourth lands between x 60 and 156,
			// inside the 200 px width.
			paddingLeft += BASE_PADDING_LEFT + random.nextInt(RANGE_PADDING_LEFT);
			// Baseline y is picked fresh each time, 35 to 49 within the 60 px height.
			paddingTop = BASE_PADDING_TOP + random.nextInt(RANGE_PADDING_TOP);
			c.drawText(String.valueOf(code.charAt(i)), paddingLeft, paddingTop, paint);
		}
		// 干扰线
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setStrokeWidth(2);
			paint.setColor(randomColor());
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT),
					paint);
		}
		return bp;
	}

	/**
	 * 最近一次生成的验证码
	 */
	public String getCode() {
		// Null until createBitmap has run once.
		return code;
	}

	private String createCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	private int randomColor() {
		// 偏深的颜色, 保证在白底上看得清
		return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
	}

	private void randomTextStyle(Paint paint) {
		paint.setColor(randomColor());
		paint.setFakeBoldText(random.nextBoolean());
		// 0.0 to 1.0 in steps of 0.1, then randomly negated to slant either way.
		float skewX = random.nextInt(11) / 10f;
		paint.setTextSkewX(random.nextBoolean() ? skewX : -skewX);
	}
}
