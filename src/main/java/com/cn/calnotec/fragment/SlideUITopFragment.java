/*
 * Displays the article behind one ListImg entry of a swipe pager. The first time the page's view
 * becomes visible, a pool thread takes the entry from the fragment arguments, fetches its
 * DetailData by id and posts what 1 or what 2 to the handler. On 1 the handler fills the title,
 * source line, date, cleaned HTML body and logo; on 2 it finishes the activity. The body's text
 * size follows the fontsizexml preference, and a drag on the body passes the views and preference
 * to ZoomTextView.
 */
package com.cn.calnotec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;

import com.cn.calnotec.R;
import com.cn.calnotec.activity.MediaPlay2Activity;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.domain.DetailData;
import com.cn.calnotec.domain.ListImg;
import com.cn.calnotec.parser.ParserDetial;
import com.cn.calnotec.scoview.ScrollViewRes;
import com.cn.calnotec.scoview.ZoomTextView;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;

public class SlideUITopFragment extends BaseFragment implements View.OnClickListener {

	private TextView data_title_text;
	private TextView data_editor_text;
	private TextView data_time_text;
	private TextView data_content_text;
	private ImageView data_image,deta_palyer_image;
	private ScrollViewRes detail_scrollow_view;
	/**
	 * Becomes true only once a loaded article has an empty guid; until then onClick treats the
	 * image as playable.
	 */
	private boolean noVideo=false;
	/**
	 * Copied from the entry on the worker thread, here through getType and getImage; id2 is the
	 * key for the detail fetch.
	 */
	private String id2, title, datatype, picurl, url;
	private ProgressBar pb_bar;
	private LinearLayout data_layout;
	private DetailData detailData;
	private ListImg list;
	private int iD;

	/**
	 * Clearing every view and data field lets the handler recognise a late result by data_layout
	 * being null.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view made anew loads its article again.
		loadStarted = false;

		// Children are detached while the containers are still referenced; the nulling below would
		// lose that access.
		data_layout.removeAllViews();
		detail_scrollow_view.removeAllViews();
		list = null;
		detailData = null;
		data_title_text = null;
		data_editor_text = null;
		data_time_text = null;
		data_content_text = null;
		data_image = null;
		deta_palyer_image = null;
		id2 = null;
		title = null;
		datatype = null;
		picurl = null;
		url = null;
		pb_bar = null;
		data_layout = null;
		detail_scrollow_view = null;
	}

	public static SlideUITopFragment newInstance(int iD, ListImg list) {
		SlideUITopFragment f = new SlideUITopFragment();
		// The item is kept in the arguments too: they outlive the view and a restore by the system.
		Bundle args = new Bundle();
		args.putSerializable("list", list);
		f.setArguments(args);

		f.iD = iD;
		f.list = list;
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// loadStarted limits the fetch to the first time the page's view becomes visible. Without
		// a connection nothing is posted, and the spinner stays.
		if (isVisibleToUser && !loadStarted) {
			loadStarted = true;
			// Work off the main thread ends in a message; the handler alone updates the views.
			ThreadPools.startThread(new ThreadPool() {

				@Override
				public void start() {
					if (isConnected()) {

						// The entry is taken from the arguments, which survive both onDestroyView
						// clearing the field and a restore by the system.
						list = (ListImg) getArguments().getSerializable("list");
						id2 = list.getId();
						title = list.getTitle();
						datatype = list.getType();
						picurl = list.getImage();
						url = list.getUrl();
						detailData = ParserDetial.getDetialData(Contracts.detailUrl, id2);
						if (detailData != null) {
							Message msg = Message.obtain();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
			// The page starts with the spinner shown and the content hidden; message 1 reverses
			// this.
			View rootView = inflater.inflate(R.layout.slidedata_activity, container, false);
			detail_scrollow_view = (ScrollViewRes) rootView.findViewById(R.id.detail_scrollow_view);
			data_title_text = (TextView) rootView.findViewById(R.id.data_title_text);
			data_editor_text = (TextView) rootView.findViewById(R.id.data_editor_text);
			data_time_text = (TextView) rootView.findViewById(R.id.data_time_text);
			data_content_text = (TextView) rootView.findViewById(R.id.data_content_text);
			data_image = (ImageView) rootView.findViewById(R.id.data_image);
			deta_palyer_image = (ImageView) rootView.findViewById(R.id.deta_palyer_image);
			data_image.setOnClickListener(this);
			pb_bar = (ProgressBar) rootView.findViewById(R.id.pb_bar);
			data_layout = (LinearLayout) rootView.findViewById(R.id.data_layout);
			pb_bar.setVisibility(View.VISIBLE);
			data_layout.setVisibility(View.GONE);
			initLinster();
			return rootView;
	}
	private boolean loadStarted = false;
	/**
	 * With no looper given, the handler is bound to the thread that constructed the fragment, so
	 * its work never runs on the pool thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// The page's view was destroyed while the article came; a new view loads it again.
				if (data_layout == null) {
					break;
				}
				data_title_text.setText(list.getTitle());
				// An article with a video shows a fixed label on the editor line; otherwise its
				// source is shown.
				if ("".equals(detailData.getGuid())) {
					data_editor_text.setText(detailData.getSource());
				} else {
					data_editor_text.setText("CCTV.com");
				}
				data_time_text.setText(detailData.getPubtime());
				// Image tags are removed, then each em element with its text, non-greedily: x<em
				// class=c>y</em>z becomes xz. Html.fromHtml renders the remaining markup.
				String strdetailData = detailData.getContent().replaceAll("<img[^>]*src=(.*?)[^>]*?>", "").replaceAll("<em.*?em>", "");

				data_content_text.setText(Html.fromHtml(strdetailData));

				// A stored 0 is treated as no setting and replaced by 15 in both the views and the
				// preference. Sizes are in sp.
				if (fontsizexml.getInt("size", 15) == 0) {

					data_content_text.setTextSize(15);
					data_time_text.setTextSize(15);
					data_editor_text.setTextSize(15);
					SharedPreferences.Editor edit = fontsizexml.edit();
					edit.putInt("size", 15);
					edit.commit();

				} else {

					data_content_text.setTextSize(fontsizexml.getInt("size", 15));
					data_time_text.setTextSize(fontsizexml.getInt("size", 15));
					data_editor_text.setTextSize(fontsizexml.getInt("size", 15));
				}
				// The player icon is shown only for video items. For text items, noVideo blocks
				// playback on click.
				if (!"".equals(detailData.getGuid())) {
					deta_palyer_image.setVisibility(View.VISIBLE);
				}else{
					noVideo=true;
				}
				if (!"".equals(detailData.getLogo())) {
					CALNOTECUtils.getLoadImage(Contracts.cache, detailData.getLogo(), data_image);
					ViewGroup.LayoutParams params = data_image.getLayoutParams();

					// The logo takes the display width and three quarters of it as height. The
					// division happens first, so 720 gives 180 * 3 = 540.
					params.width = displayWidth;
					params.height = displayWidth / 4 * 3;
				}
				pb_bar.setVisibility(View.GONE);
				data_layout.setVisibility(View.VISIBLE);
				break;

			case 2:

				// A page already detached has no activity left to close.
				if (getActivity() != null) {
					// When the fetch returns null, the host activity is finished rather than
					// showing an empty page.
					getActivity().finish();
				}

				break;
			}

		}
	};
	
	/**
	 * The listener returns true for every touch, so the body consumes the gesture. Each move event
	 * constructs a fresh ZoomTextView with the text views, scroll view and preference.
	 */
	private void initLinster() {
		data_content_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					float zoomScale = 0.29999998F;

					new ZoomTextView(data_content_text, data_time_text, data_editor_text, zoomScale, detail_scrollow_view,fontsizexml);

					break;
				}

				return true;
			}
		});
	}
	/**
	 * The image tap starts the player for the article's guid as video on demand, unless noVideo
	 * was set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_image:
			if(!noVideo){
			Intent intent = new Intent(getActivity(), MediaPlay2Activity.class);
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setShared(false);
			videoInfo.setPort(false);
			videoInfo.setFlag(Const.VOD);
			videoInfo.setTitle(detailData.getTitle());
			videoInfo.setVid(detailData.getGuid());
			intent.putExtra(VideoInfo.class.getName(), videoInfo);
			startActivity(intent);
			}
			break;

		default:
			break;
		}

	}
}
