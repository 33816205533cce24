/*
 * Shows a list of PlayMode entries as rows, each with its title and a selection marker shown only
 * for the checked entry. addViewId registers the two row view ids with the base adapter, and
 * updateItemViews reads them back from viewHolder for a given position.
 */
package cn.ixtato.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtato.player.R;
import cn.ixtato.player.entity.PlayMode;

import java.util.List;

public class PlayModeAdaper extends BaseAdpt<PlayMode> {

	public PlayModeAdaper(Context mContext, List<PlayMode> mData,
			int layoutResource) {
		super(mContext, mData, layoutResource);
	}

	@Override
	protected void addViewId() {
		mViewIds.add(R.id.tv_mode_title);
		mViewIds.add(R.id.tv_mode_selected);
	}

	@Override
	protected void updateItemViews(int position) {
		TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_mode_title);
		// The view with this id must be an ImageView in the row layout, or this cast throws
		// ClassCastException.
		ImageView ivSelected = (ImageView) viewHolder.getView(R.id.tv_mode_selected);
		
		PlayMode playMode = mData.get(position);
		tvTitle.setText(playMode.getTitle());

		// Both branches set visibility, so the marker follows only the current item's flag; GONE
		// also frees the marker's space.
		if (playMode.isChecked()) {
			ivSelected.setVisibility(View.VISIBLE);
		} else {
			ivSelected.setVisibility(View.GONE);
		}
	}

}
