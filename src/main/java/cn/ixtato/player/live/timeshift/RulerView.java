/*
 * Draws the strip's time ruler at a fixed size: a top line, then one tick per scaleSecond from
 * beginTime, with longer, labelled ticks where the second is a multiple of labelSecond.
 */
package cn.ixtato.player.live.timeshift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.ixtato.player.R;
import cn.ixtato.player.util.DateUtil;

/**
 * The time ruler of the time-shift strip: widthPx wide from beginTime, a tick every
 * params.scaleSecond, a longer tick with its time every params.labelSecond.
 */
public class RulerView extends View {

	private int mWidth;
	private long mBeginTime;
	private TimeShiftParams mParams;
	private Paint mPaint;

	public RulerView(Context context, int widthPx, long beginTime, TimeShiftParams params) {
		super(context);
		mWidth = widthPx;
		mBeginTime = beginTime;
		mParams = params;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the width is the strip width given at construction, and
		// the height comes from the ruler dimension.
		setMeasuredDimension(mWidth, getResources().getDimensionPixelSize(R.dimen.time_shift_ruler_layout_height));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		canvas.drawLine(0, 0, mWidth, 0, mPaint);
		// Labels appear only if labelSecond is a multiple of scaleSecond, as in all three scales.
		// For the hour scale at density 2, dpToDate is 30, so ticks fall every 120 px and labels
		// every 720 px.
		for (int second = 0; second <= mParams.secondToCanvas; second += mParams.scaleSecond) {
			float x = (float) second / mParams.dpToDate;
			if (second % mParams.labelSecond == 0) {
				canvas.drawLine(x, 0, x, height / 2, mPaint);
				String label = DateUtil.getTimeString(mBeginTime + second * 1000L, mParams.labelPattern);
				// Labels sit 2 px right of their tick, on a baseline 2 px above the bottom.
				canvas.drawText(label, x + 2, height - 2, mPaint);
			} else {
				canvas.drawLine(x, 0, x, height / 4, mPaint);
			}
		}
	}
}
