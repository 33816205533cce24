/*
 * Plays one video passed in the launching intent. onCreate reads a serialized VideoInfo extra; if
 * it is absent, an error dialog is shown and the activity closes when OK is pressed. Otherwise it
 * records the channel id and URLs and adds a MediaPlayFragment to the play area. A tracking event
 * begun when the player is added is ended in onDestroy with the id it returned, and key presses
 * reach the fragment for volume handling once it exists.
 */
package com.cn.calnotec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.fragment.MediaPlayFragment;

import com.cn.calnotec.R;
import com.gridsum.mobiledissector.MobileAppTracker;

import org.json.JSONObject;

public class MediaPlayActivity extends BaseActivity{
	private MediaPlayFragment mpFrag;
	private VideoInfo videoInfo;
	private boolean isLiveFlag;
	private String channelId;
	private LinearLayout llChannel;
	private String epgUrl;
	private String channelUrl;
	private int eventID;
	private String recomUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play_layout);
		
		// The extra key is the fully qualified class name of VideoInfo, so a sender must put the
		// object under that same key.
		videoInfo = (VideoInfo) getIntent().getSerializableExtra(VideoInfo.class.getName());
		
		if (null == videoInfo) {
			playError();
		} else {
			//检测直播,点播
			isLiveFlag = videoInfo.getFlag() == Const.LIVE;
			
			findViews();
			setListener();
			getPlayInfo();
			
			//添加播放控件
			addPlayer();
		}
	}
	
	//添加播放控件
	private void addPlayer() {
		// The returned id is kept in eventID so that onDestroy closes this same tracking event.
		eventID = MobileAppTracker.beginEvent("点播"+videoInfo.getTitle()+"开始", this);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mpFrag = MediaPlayFragment.newInstance(videoInfo);
		ft.add(R.id.ll_play_area, mpFrag);
		ft.commit();
	}

	//初始化信息
	private void getPlayInfo() {
		channelId = videoInfo.getChannelId();
		// A VideoInfo without a channel id falls back to a fixed default, which then also goes
		// into recomUrl.
		if (null == channelId) {
			channelId = "cctv6";
		}
		channelUrl = getIntent().getStringExtra("categoryUrl");
        // Without a categoryUrl extra in the intent, a fixed default address is stored instead.
        if(channelUrl==null){
            channelUrl = "http://serv.cbox.ixtato.cn/json/zhibo/yangshipindao/ysmc/index.json"; //该路径未使用
        }
        // Built from channelId, so it must come after the default for a missing channel id has
        // been applied.
        recomUrl = "http://api.ixtato.cn/videoset/vsetlist?serviceId=cbox&p=1&n=100&channel=" + channelId;
	}

	@Override
	protected void initDataSuccess(String url, JSONObject obj) {
		super.initDataSuccess(url,obj);

	}

	//初始化控件
	private void findViews() {
		llChannel = (LinearLayout) findViewById(R.id.ll_channel_area_test);
	}

	private void setListener() {
	}


	//异常弹出框
	private void playError() {
		new AlertDialog.Builder(this)
		.setTitle("Notice")
		.setMessage("播放错误!")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobileAppTracker.endEvent(eventID, this);
	}

	//音量控制
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the fragment is added, or after playError, the fragment is skipped; the event
		// still goes to the superclass so default key handling keeps working.
		if(null != mpFrag) {
			mpFrag.onKeyDownVolume(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
