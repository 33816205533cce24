/*
 * Shows saved entries from a LinkedList of SaveBean, one row per bean, with a selection box,
 * title, share URL, optional video length and thumbnail. Unlike the other list adapters it creates
 * its own ImageLoader and display options. It pairs them with a listener that fades each image in
 * the first time its URI is shown. A row's content is bound while the row is inflated, and the
 * Arabic or default row layout is chosen from the stored language preference.
 */
package com.cn.calnotec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.domain.SaveBean;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SaveAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private Context mContext;
	/**
	 * The caller's list is kept, not copied, so changes to it change what getCount and getView
	 * see.
	 */
	private LinkedList<SaveBean> listSaveBeans;
	HashMap<Integer, View> lmap = null;
	DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public SaveAdapter(Context context, LinkedList<SaveBean> list) {
		mContext = context;
		listSaveBeans = list;
		imageLoader = ImageLoader.getInstance();
		 lmap = new HashMap<Integer,View>();
		// While an image loads, rows show the item_pic_bg drawable; images are cached in memory
		// and on disk, and EXIF orientation is honored.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.item_pic_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return listSaveBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		SaveBean saveBean = listSaveBeans.get(position);
		
		System.out.println("saveBean:" + saveBean.toString());
		 // All binding happens in this branch, while the row is inflated for a position with no
		 // entry in lmap.
		 if (lmap.get(position) == null) {
		 viewHolder = new ViewHolder();
		 if ("ar".equals(PreferenceUtil.getString("language", ""))) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.save_listview_item_ar, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.save_listview_item, null);
			}
		viewHolder.boxImg = (ImageView) convertView
				.findViewById(R.id.save_listview_box);
		viewHolder.item_iv = (ImageView) convertView
				.findViewById(R.id.item_iv);
		viewHolder.item_ll = (LinearLayout) convertView
				.findViewById(R.id.item_video_length_view);
		viewHolder.text = (TextView) convertView.findViewById(R.id.text);
		viewHolder.length = (TextView) convertView
				.findViewById(R.id.item_video_length);
		viewHolder.tv_share_url = (TextView) convertView
				.findViewById(R.id.tv_share_url);
		
		//对控件的状态进行设置
			if (saveBean.isFlag()) {
				viewHolder.boxImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.boxImg.setVisibility(View.GONE);
			}
			
			//对控件显示的内容进行设置
			if ((!saveBean.getVideo_length().equals("")) && (!saveBean.getVideo_length().equals("00:00"))) {
				viewHolder.item_ll.setVisibility(View.VISIBLE);
				int length = saveBean.getVideo_length().length();
				if (length > 6) {
					String time = saveBean.getVideo_length().substring(length - 5, length);
					viewHolder.length.setText(time);
				} else {
					viewHolder.length.setText(saveBean.getVideo_length());
				}
			}
			
			// An empty or literal "null" URL hides the thumbnail and centers the title.
			if (!"".equals(saveBean.getImageUrl()) && !"null".equals(saveBean.getImageUrl())) {
				imageLoader.displayImage(saveBean.getImageUrl(), viewHolder.item_iv, options, animateFirstListener);
			} else {
				viewHolder.item_iv.setVisibility(View.GONE);
				viewHolder.text.setGravity(Gravity.CENTER_VERTICAL);
			}
			
			LayoutParams lp = viewHolder.item_iv.getLayoutParams();
			lp.height = CALNOTECUtils.dip2px(mContext, 77);
			// Thumbnails are 77dp tall with a 3:2 width for every language; if dip2px returns 231,
			// the width is 231 / 2 * 3 = 345.
			lp.width = CALNOTECUtils.dip2px(mContext, 77) / 2 * 3;
			viewHolder.text.setText(saveBean.getTitle());
			viewHolder.item_iv.setScaleType(ScaleType.FIT_XY);
			viewHolder.tv_share_url.setText(saveBean.getShareUrl());

		 convertView.setTag(viewHolder);
		 } else {
		 viewHolder = (ViewHolder) convertView.getTag();
		 }

		return convertView;
	}

	static class ViewHolder {
		ImageView item_iv;// 图片
		ImageView boxImg;// 选择框
		TextView text;// 标题
		LinearLayout item_ll;// 视频时间区域
		TextView length;// 视频时间
		TextView tv_share_url;
	}
	
	/**
	 * Fades an image in over 500 ms, but only the first time its URI finishes loading with a
	 * bitmap.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This list is static and synchronized, so the record of shown URIs is shared by every
		 * instance and outlives any one adapter; nothing here clears it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
