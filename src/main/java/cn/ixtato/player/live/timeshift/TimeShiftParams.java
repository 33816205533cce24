package cn.ixtato.player.live.timeshift;

import cn.ixtato.player.view.MyHorizontalScrollView;

/**
 * Scale of the time-shift strip (ruler, programme row and seekbar, side by side in the scroll
 * view): the strip spans dayToCanvas days = secondToCanvas seconds, one pixel stands for
 * dpToDate seconds; the ruler has a tick every scaleSecond seconds and a time label every
 * labelSecond seconds in labelPattern. Scales: second (one day, 10 s/dp), hour (three days,
 * 60 s/dp), day (seven days, 600 s/dp).
 */
public class TimeShiftParams {

	private static final int DAY_SECONDS = 24 * 60 * 60;

	public int dpToDate;
	public int secondToCanvas;
	public int dayToCanvas;
	public int scaleSecond;
	public int labelSecond;
	public String labelPattern;

	private float density;

	/**
	 * Every field is 0 until setSecond, setHour or setDay runs. With dpToDate at 0 the ruler and
	 * the row divide by zero.
	 */
	public TimeShiftParams(MyHorizontalScrollView scrollView) {
		density = scrollView.getResources().getDisplayMetrics().density;
	}

	public void setSecond() {
		set(1, 10, 10 * 60, 60 * 60, "HH:mm");
	}

	public void setHour() {
		set(3, 60, 60 * 60, 6 * 60 * 60, "HH:mm");
	}

	public void setDay() {
		set(7, 600, 6 * 60 * 60, DAY_SECONDS, "MM-dd");
	}

	private void set(int days, int secondsPerDp, int scale, int label, String pattern) {
		dayToCanvas = days;
		// Seven days is 604800 s, well within int.
		secondToCanvas = days * DAY_SECONDS;
		// Seconds per pixel, at least 1.
		dpToDate = Math.max(1, Math.round(secondsPerDp / density));
		scaleSecond = scale;
		labelSecond = label;
		labelPattern = pattern;
	}
}
