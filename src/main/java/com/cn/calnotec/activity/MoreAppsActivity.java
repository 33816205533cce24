/*
 * Lists recommended apps fetched as JSON from a fixed address. onCreate starts a pooled background
 * task that downloads the text, parses it into MoreApps items and posts message 0 to a Handler,
 * which builds the list adapter on the main thread. Each row shows an image, a title and a
 * download icon that opens the entry's URL with a VIEW intent. The back icon in the title bar
 * finishes the activity.
 */
package com.cn.calnotec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.calnotec.R;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.domain.MoreApps;
import com.cn.calnotec.http.HttpApi;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多应用界面 
 * 软件推荐界面
 */
public class MoreAppsActivity extends BaseActivity implements View.OnClickListener{
	private ListView more_listview;
	private ImageView title_left_back;
	private TextView title_cen_text;
	private String clientGet;
	private MyMoreListAdapter adapter;
	private ArrayList<MoreApps> moreList;
	@Override
	@SuppressLint("SdCardPath")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		init();
		// The download and parsing run off the main thread; moreList is assigned before the
		// message is sent, so the handler reads the parsed result.
		ThreadPools.startThread(new ThreadPool() {
			@Override
			public void start() {
	        	clientGet = HttpApi.sendDataByHttpClientGet("http://app.ixtato.cn/special/2012/xml/PAGE1422926200855135/index.json");
	        	moreList = MoreApps.getMoreList(clientGet);
	        	Message msg = Message.obtain();
		        msg.what=0;
		        handler.sendMessage(msg);
	        }
		});
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the ListView.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
	         switch (msg.what) {
			  case 0:
				  // If parsing gave a null list, no adapter is set and the list stays empty with
				  // no message.
				  if(moreList!=null){
					  adapter = new MyMoreListAdapter(MoreAppsActivity.this, moreList);
					  more_listview.setAdapter(adapter);
					  adapter.notifyDataSetChanged();
				  }
			  break;
			}
		};
	};
	
	private void init() {
		more_listview = (ListView) findViewById(R.id.more_listview);
		title_left_back = (ImageView) findViewById(R.id.title_left_back);
		title_left_back.setVisibility(View.VISIBLE);
		title_cen_text = (TextView) findViewById(R.id.title_cen_text);
		title_cen_text.setText(R.string.setting_More);
		title_left_back.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			finish();
		break;
		}
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		title_cen_text = null;
		title_left_back = null;
	}

	/**
	 * 相关推荐列表适配器
	 */
	private class MyMoreListAdapter extends BaseAdapter{
		private ArrayList<MoreApps> list;
		private HashMap<Integer, View> lmap;
		private Context context;
		public MyMoreListAdapter(Context context,ArrayList<MoreApps> moreList) {
			this.context = context;
			this.list = moreList;
			this.lmap=new HashMap<Integer, View>();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the MoreApps entry at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MoreApps apps = list.get(position);
			if(lmap.get(position)==null){
				ViewHolder holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.more_list_item, null);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.more_imageview);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.more_download_image);
				holder.tv = (TextView) convertView.findViewById(R.id.more_textview);
				CALNOTECUtils.getLoadImage(Contracts.cache, apps.getImage(), holder.iv1);
				holder.tv.setText(apps.getTitle());
				// The listener captures this row's MoreApps through the final local apps, so each
				// download icon opens the URL of its own entry.
				holder.iv2.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				//应用商店
	    	    		Intent intent = new Intent();
	    				// A plain VIEW intent with the entry's URL lets the system choose the app
	    				// that handles it.
	    				intent.setAction( "android.intent.action.VIEW");  
	    		        Uri content_url = Uri.parse(apps.getUrl());
	    		        intent.setData(content_url);  
	    		        startActivity(intent);
	    			}
	    		});
				convertView.setTag(holder);
			}else{
				ViewHolder holder = (ViewHolder) convertView.getTag();
			} 
			return convertView;
		}
	}
	
	static class ViewHolder {
		ImageView iv1;
		ImageView iv2;
		TextView tv;
	}
	
}
