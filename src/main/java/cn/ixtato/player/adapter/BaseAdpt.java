package cn.ixtato.player.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: rows are inflated from one layout; a subclass names the row's views in
 * addViewId() and fills them in updateItemViews(position) through viewHolder.getView(id).
 */
public abstract class BaseAdpt<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mData;
	protected int mLayoutResource;
	protected LayoutInflater mInflater;
	/** Ids of the row views the subclass uses. */
	protected List<Integer> mViewIds = new ArrayList<Integer>();
	/** Views of the row being filled. */
	protected ViewHolder viewHolder;

	public BaseAdpt(Context mContext, List<T> mData, int layoutResource) {
		this.mContext = mContext;
		this.mData = mData;
		this.mLayoutResource = layoutResource;
		this.mInflater = LayoutInflater.from(mContext);
		// Runs from the constructor, before any field a subclass declares is set, so it should
		// only add ids to mViewIds.
		addViewId();
	}

	protected abstract void addViewId();

	protected abstract void updateItemViews(int position);

	public void setData(List<T> data) {
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setData(null) shows no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutResource, parent, false);
			// Each id is looked up once per inflated row; a recycled row gets its holder back from
			// the tag.
			viewHolder = new ViewHolder(convertView, mViewIds);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// updateItemViews reads the shared viewHolder field, which holds this row only during this
		// call.
		updateItemViews(position);
		return convertView;
	}

	/** The looked-up views of one row, by id. */
	protected static class ViewHolder {
		private SparseArray<View> views = new SparseArray<View>();

		ViewHolder(View row, List<Integer> ids) {
			for (int id : ids) {
				views.put(id, row.findViewById(id));
			}
		}

		public View getView(int id) {
			return views.get(id);
		}
	}
}
