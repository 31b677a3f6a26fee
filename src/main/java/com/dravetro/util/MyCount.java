/*
 * Countdown for a resend label: the constructor greys out and disables the TextView, each tick
 * shows the seconds left, and onFinish turns it blue and enables it again. start() must still be
 * called.
 */
package com.dravetro.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.prirario.R;

public class MyCount extends CountDownTimer {

	private TextView view;
	private Context context;

	public MyCount(Context context,TextView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view=view;
		this.context=context;
		view.setTextColor(context.getResources().getColor(R.color.gray_font));
		view.setEnabled(false);
	}

	@Override
	public void onFinish() {
		view.setText("重新发送");
		view.setTextColor(context.getResources().getColor(R.color.blue_font));
		view.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the fraction, e.g. 9,800 ms shows 9.
		view.setText("重新发送(" + millisUntilFinished / 1000 + ")");
	}

}
