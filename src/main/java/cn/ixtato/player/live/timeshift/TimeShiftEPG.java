package cn.ixtato.player.live.timeshift;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtato.player.R;
import cn.ixtato.player.entity.LiveEpg;
import cn.ixtato.player.util.DateUtil;

import java.util.Map;

/**
 * The programme row of the time-shift strip: each programme between begin and end as a box as
 * wide as its time (params.dpToDate seconds per pixel), gaps left empty.
 */
public class TimeShiftEPG {

	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private Context mContext;
	private LinearLayout mLayout;

	public TimeShiftEPG(Context context, LinearLayout layout) {
		mContext = context;
		mLayout = layout;
	}

	/**
	 * Fills the row from the guide (keyed by day, see LiveEpg); a programme box gets listener
	 * (may be null) and the LiveEpg.Program as its tag.
	 */
	public void create(Map<String, LiveEpg> epgList, TimeShiftParams params, long begin, long end, View.OnClickListener listener) {
		// Runs before the null check, so a null guide still leaves an empty row at full width.
		clear(params);
		if (epgList == null) {
			return;
		}
		long drawn = begin;// the row is filled up to here
		// Walks whole days from midnight of begin's day, because the guide is keyed by start day.
		for (long day = DateUtil.getDayStartMilliseconds(begin); day < end; day += DAY_MS) {
			LiveEpg epg = epgList.get(DateUtil.getTimeString(day));
			if (epg == null) {
				continue;
			}
			for (LiveEpg.Program program : epg.getProgram()) {
				// Clipping to drawn trims overlaps and anything before begin. A programme ending
				// before drawn gives stop <= start and is skipped.
				long start = Math.max(program.getStartTime(), drawn);
				long stop = Math.min(program.getEndTime(), end);
				if (stop <= start) {
					continue;
				}
				if (start > drawn) {
					// An empty spacer keeps the next box at the pixel matching its time.
					mLayout.addView(new View(mContext), new LinearLayout.LayoutParams(toPx(start - drawn, params), ViewGroup.LayoutParams.MATCH_PARENT));
				}
				TextView tv = new TextView(mContext);
				tv.setText(program.getTitle());
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setBackgroundResource(R.drawable.bg_epg_text);
				tv.setTag(program);
				if (listener != null) {
					tv.setOnClickListener(listener);
				}
				mLayout.addView(tv, new LinearLayout.LayoutParams(toPx(stop - start, params), ViewGroup.LayoutParams.MATCH_PARENT));
				// The next box starts where this one ended, so boxes never overlap.
				drawn = stop;
			}
		}
	}

	/** Empties the row, keeping it as wide as the strip. */
	public void clear(TimeShiftParams params) {
		mLayout.removeAllViews();
		ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
		if (lp != null) {
			// For example 86400 s at 10 s per px makes the row 8640 px wide.
			lp.width = params.secondToCanvas / params.dpToDate;
			mLayout.setLayoutParams(lp);
		}
	}

	private int toPx(long ms, TimeShiftParams params) {
		// Integer division truncates. A 30-minute programme at 10 s per px is 1800000 / 1000 / 10
		// = 180 px.
		return (int) (ms / 1000 / params.dpToDate);
	}
}
