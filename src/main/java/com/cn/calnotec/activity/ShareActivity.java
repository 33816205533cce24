/*
 * Shows three buttons and routes each click through one onClick keyed on the view id. The share
 * button opens the ShareSDK one-key share panel, filled with a fixed title, text, local image
 * path, links and site fields. The auth button starts AuthPage, and the third button calls
 * toSetCanActivity.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;
import com.cn.calnotec.onkeyshare.OnekeyShare;

public class ShareActivity extends BaseActivity implements OnClickListener {
	private Button buShare;
	private Button bu_auziButton;
	private Button bu_setandnal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		buShare = (Button) findViewById(R.id.bu_share);
		bu_auziButton= (Button) findViewById(R.id.bu_auzi);
		bu_setandnal = (Button) findViewById(R.id.bu_settingandcal);
		// The activity itself listens to all three buttons, so onClick needs a case for each id;
		// any other id falls to default.
		bu_auziButton.setOnClickListener(this);
		buShare.setOnClickListener(this);
		bu_setandnal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_share:
			showShare();
			break;
		case R.id.bu_auzi:
			toAozuActivity();
			break;
		case R.id.bu_settingandcal:
			toSetCanActivity();
			break;	
		default:
			break;
		}
	}
	
	private void toAozuActivity(){
		Intent intent = new Intent(this,AuthPage.class);
		startActivity(intent);
	}
	
	private void toSetCanActivity(){
		
	}

	/** 分享 */
	private void showShare() {
		// The SDK is initialised first, every share field is set next, and show is called last so
		// the panel opens with the full content.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，微信、人人网、QQ空间和QQ微博的连接用到此项
		// title标题，微信、QQ和QQ空间等使用
		oks.setTitle(getString(R.string.share));
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://news.example");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		// imagePath是图片的本地路径，确保sdcard下面存在此张图片
		oks.setImagePath("/sdcard/test.jpg");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://news.example");
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://news.example");

		// 启动分享GUI
		oks.show(this);
	}
}
