/*
 * Shows the home page's top-banner news as swipeable detail pages, built from the ChannelsPic in
 * the Intent and its item list of ListImg entries. It uses a title bar whose back, share and
 * collect roles are mirrored for language "ar", and a ViewPager filled by
 * SlideFragmentTopPagerAdapter and opened at the "position" extra. A page listener tracks the
 * current entry and its collect state, and a right swipe on the first page closes the activity.
 * initImagePath sets the static FILE_NAME and TEST_IMAGE from the entry's image URL, and myShare
 * reads them when choosing the picture to share. The ShareSDK is initialised in onCreate, not in
 * each share.
 */
package com.cn.calnotec.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.cn.calnotec.R;
import com.cn.calnotec.adapter.SlideFragmentTopPagerAdapter;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.domain.ListImg;
import com.cn.calnotec.onkeyshare.OnekeyShare;
import com.cn.calnotec.onkeyshare.ShareContentCustomizeCallback;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.PreferenceUtil;

import java.io.File;

/**
 * 首页顶图详细页（滑屏效果）
 * @ClassName SlideTopFragmentActivity
 */
public class SlideTopFragmentActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    private ViewPager mViewPager;
    private FrameLayout top_head_frag;
    private ImageView title_left_back,title_left_collect;
    private TextView title_cen_text;
    private ImageView title_left_order;
    private ImageView title_right_collect,title_right_share,title_right_live,title_right_done;
    /**顶图新闻对象*/
    private ListImg list;
    /**详细内容的新闻分类对象*/
    private ChannelsPic pic;  
    /**记录喜爱新闻列表位置*/
    private String position;
    /**图片路径 */
	private  static  String TEST_IMAGE;
	/**文件名 */
	private static String FILE_NAME = "";
	 //手势左右滑动效果相关
    private float positionOffsetIndex;
	/**
	 * Together with the float field above, these hold the last onPageScrolled values; the
	 * swipe-to-close check needs all three at zero, meaning the pager rests exactly on page 0.
	 */
	private int positionOffsetPixelsIndex;
	private int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_activity);
        // Initialised once here; myShare depends on this and does not call initSDK itself.
        ShareSDK.initSDK(this);
        top_head_frag = (FrameLayout) findViewById(R.id.top_head_frag);
        // The listener is attached even when the guide is not made visible below; onTouch acts
        // only for the top_head_frag id.
        top_head_frag.setOnTouchListener(this);
        /**提示使用全屏功能的引导画面*/
        if (!sp.getBoolean("top_a", false)) {
        	// Made visible only while the "top_a" flag is false; onTouch stores true on the first
        	// touch, so the guide appears once.
        	top_head_frag.setVisibility(View.VISIBLE);
        }
		//设置标题栏
		title_left_back = (ImageView) findViewById(R.id.title_left_back);
		title_left_back.setVisibility(View.VISIBLE);
		//左侧收藏栏
        title_left_collect = (ImageView) findViewById(R.id.title_left_collect);
        
        title_right_share = (ImageView) findViewById(R.id.title_right_share);
		title_right_share.setVisibility(View.VISIBLE);

		title_right_collect = (ImageView) findViewById(R.id.title_right_collect);
		title_right_collect.setVisibility(View.VISIBLE);
		title_left_back.setOnClickListener(this);
		title_right_share.setOnClickListener(this);
		title_right_collect.setOnClickListener(this);
        title_left_collect.setOnClickListener(this);
        //如果为阿拉伯语言则改变布局位置
        String language=PreferenceUtil.getString("language", "");
        // With "ar" the left back button shows the share icon, the right share button shows the
        // back icon, and the collect toggle moves to the left button. onClick and every icon
        // update follow the same language test.
        if("ar".equals(language)){
        	//将左侧控制区域放到右侧
        	title_left_back.setImageResource(R.drawable.selector_title_share);//左侧
        	//收藏区域放到左侧
        	//修改收藏标识可显示
        	title_left_collect.setVisibility(View.VISIBLE);
        	title_right_collect.setVisibility(View.INVISIBLE);        	
        	//分享按钮放到
        	title_right_share.setImageResource(R.drawable.selector_title_left_back);
        }
		title_cen_text= (TextView) findViewById(R.id.title_cen_text);
        title_cen_text.setText(getIntent().getStringExtra("channelName"));
        
        // Requires "channel_item" holding a ChannelsPic and a numeric "position" string whose
        // value is a valid index into its item list; parseInt throws NumberFormatException
        // otherwise.
        pic = (ChannelsPic) getIntent().getSerializableExtra("channel_item");
        position= getIntent().getStringExtra("position");
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        //Activity仅配置左右滑动关闭，上下滑动无反应
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps list aligned with the visible page for share and collect. FILE_NAME is
				// cleared first so an entry with an empty or "null" image does not reuse the
				// previous page's file name.
				list = pic.getItemList().get(position);
				FILE_NAME = "";
				initImagePath();
				//查询收藏状态
				NewsOperationDao d= new NewsOperationDao(SlideTopFragmentActivity.this);
				boolean k=d.findCollect(list.getId());
				System.out.println(k);
				if(k){
					if("ar".equals(PreferenceUtil.getString("language", ""))){
						title_left_collect.setImageResource(R.drawable.title_collect_pressed);
					}else{
						title_right_collect.setImageResource(R.drawable.title_collect_pressed);
					}
				}else{
					if("ar".equals(PreferenceUtil.getString("language", ""))){
						title_left_collect.setImageResource(R.drawable.title_collect_normal);
					}else{
						title_right_collect.setImageResource(R.drawable.title_collect_normal);
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Stored for the pager touch listener, which reads them on ACTION_UP.
				index = position;
				positionOffsetIndex = positionOffset;
				positionOffsetPixelsIndex = positionOffsetPixels;
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
        SlideFragmentTopPagerAdapter mAdapter = new SlideFragmentTopPagerAdapter(SlideTopFragmentActivity.this.getSupportFragmentManager(),pic);
            mViewPager.setAdapter(mAdapter);
            // A limit equal to the item count keeps every page's fragment alive while swiping.
            mViewPager.setOffscreenPageLimit(pic.getItemList().size());
            mViewPager.setCurrentItem(Integer.parseInt(position));
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
    			private float x,downX;
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				switch(event.getAction()){
    				case MotionEvent.ACTION_DOWN:
    					x=event.getX();
    					downX=x;
    					break;
    				case MotionEvent.ACTION_UP:
    					x=event.getX();
    					// Closes only on page 0 at rest with more than 150 px of rightward
    					// movement. For example, down at x=40 and up at x=220 gives 180 > 150 and
    					// finishes; elsewhere the gesture only pages back.
    					if((index==0)&&(positionOffsetIndex==0.0)&&(positionOffsetPixelsIndex==0)){
    						if(x-downX>150){
    							System.out.println("finish");
    							SlideTopFragmentActivity.this.finish();
    						}
    					}
    					break;
    				}
    				return false; //返回false，ViewPager可继续监听滑动事件
    			}
    		}); 
		// Repeats the page-selection work for the starting page so that list and the collect icon
		// are set before any swipe.
		list = pic.getItemList().get(Integer.parseInt(position));
		//查询收藏状态
		NewsOperationDao d= new NewsOperationDao(SlideTopFragmentActivity.this);
		boolean k=d.findCollect(list.getId());
		System.out.println(k);
		if(k){
			if("ar".equals(PreferenceUtil.getString("language", ""))){
				title_left_collect.setImageResource(R.drawable.title_collect_pressed);
			}else{
				title_right_collect.setImageResource(R.drawable.title_collect_pressed);
			}
		}else{
			if("ar".equals(PreferenceUtil.getString("language", ""))){
				title_left_collect.setImageResource(R.drawable.title_collect_normal);
			}else{
				title_right_collect.setImageResource(R.drawable.title_collect_normal);
			}
		}
      // Computes FILE_NAME and TEST_IMAGE for the starting entry so a share without swiping uses
      // its image.
      initImagePath();
    }    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	System.out.println("onDestroyonDestroy");
    	// Clears the overlay and pager children, then drops the references to views and news
    	// objects.
    	top_head_frag.removeAllViews();
    	mViewPager.removeAllViews();
    	top_head_frag=null;
    	list=null;
    	pic=null;
    	mViewPager=null;
    	title_cen_text=null;
    	title_left_order=null;
    	title_right_collect=null;
    	title_right_share=null;
    	title_right_live=null;
    	title_right_done=null;
    	title_left_back=null;
    	title_left_collect=null;
	}
    @Override
    protected void onRestart() {
    	System.out.println("执行了首页详细的onPause");
    	super.onRestart();
    }
    @Override
    protected void onPause() {
    	System.out.println("执行了首页详细的onPause");
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	System.out.println("执行了首页详细的onresume");
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	System.out.println("执行了首页详细的onStop");
    	// FILE_NAME is static, shared by every instance of this class, so it is cleared on stop;
    	// myShare recomputes it before use.
    	FILE_NAME = "";
    }
    /**初始化文件名及目录*/
    private void initImagePath(){
            //截取最后一个"/"起的部分作为文件名称
            if(!list.getImage().equals("")&&!list.getImage().equals("null")){
            	// Passes the cache directory, the image URL and a fresh ImageView that is never
            	// placed in the layout to CALNOTECUtils.getLoadImage, before the file name is
            	// derived.
            	CALNOTECUtils.getLoadImage(Contracts.cache, list.getImage(), new ImageView(SlideTopFragmentActivity.this));
            	// Keeps the slash: for image "pics/top/b.png", lastIndexOf gives 8 and FILE_NAME
            	// becomes "/b.png". An image URL without '/' makes lastIndexOf return -1, and
            	// substring throws here, outside the try.
            	FILE_NAME = list.getImage().substring(list.getImage().lastIndexOf("/"), list.getImage().length());
            	System.out.println("FILE_NAME:"+FILE_NAME);
            }           
            try {          	
            	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
            			&& Environment.getExternalStorageDirectory().exists()) {
            		TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
            	} else {
            		TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
            	}
            	// The value kept is Contracts.cache followed by FILE_NAME; if any step throws,
            	// TEST_IMAGE is set to null.
            	TEST_IMAGE=Contracts.cache + FILE_NAME;
            	System.out.println("图片路径："+TEST_IMAGE);
            } catch(Throwable t) {
            	t.printStackTrace();
            	TEST_IMAGE = null;
            }
        }
    
    private void goBack(){
    	// Clears the shared static file name before finishing.
    	FILE_NAME = "";
    	finish();
    }
	 // 分享 
	private void myShare(){
		// Re-derives the path for the current entry, because onStop or an earlier share may have
		// cleared FILE_NAME.
		initImagePath();
		final OnekeyShare oks= new OnekeyShare();
      //关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// 自定义一个微信朋友圈的分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		    	// Only the "WechatMoments" platform gets a title, the entry's title with HTML tags
		    	// stripped; for other platforms the callback sets an empty title on the
		    	// OnekeyShare object.
		    	if(platform.getName().equals("WechatMoments")) { 
		    		String mString=Html.fromHtml(list.getTitle()).toString();
		    		paramsToShare.setTitle(mString);
		    	} else {
		    		oks.setTitle("");
		    	}
			}
		});
		// The title link and the body both carry the article URL; the body is the bold title plus
		// the URL, flattened to plain text.
		oks.setTitleUrl(list.getUrl());
		oks.setText(Html.fromHtml("<B>"+list.getTitle()+"</B><br>"+list.getUrl()).toString());
		// 是否确定有多媒体文件,否则，直接加载默认的logo
		if (FILE_NAME.length() > 0) {
			oks.setImagePath(TEST_IMAGE);//分享图片的保存路径
		} else {
			oks.setImagePath(Contracts.cache + File.separator + "logo.png");
		}
		// i调入应用套件面板
		oks.setUrl(list.getUrl());
		oks.setSilent(false);
		oks.show(this);
		// Cleared after the panel is shown, so every share recomputes the file name.
		FILE_NAME = "";
	}
    /**收藏*/
    private void myCollect(ImageView iv){
    	//判断是否收藏过，收藏过就取消收藏，没有收藏过则加入收藏数据库
    		NewsOperationDao d= new NewsOperationDao(SlideTopFragmentActivity.this);
    		// Toggles the current entry: without a stored record for its id, it is added with the
    		// type and video length and the icon shows pressed. Otherwise the record is deleted
    		// and the icon is reset.
    		boolean k=d.findCollect(list.getId());
    		if(!k){
    			d.addCollect(list.getTitle(), list.getImage(), list.getId(), list.getUrl(),list.getType(),list.getVideoLength());
    			iv.setImageResource(R.drawable.title_collect_pressed);
    			Toast.makeText(SlideTopFragmentActivity.this, R.string.collect_news, Toast.LENGTH_SHORT).show();
    		}else{
    			iv.setImageResource(R.drawable.title_collect_normal);
    			d.deleteSave(list.getId());
    			Toast.makeText(SlideTopFragmentActivity.this, R.string.uncollect_news, Toast.LENGTH_SHORT).show();
    		}
    }
   
	@Override
	public void onClick(View v) {
		// Back and share buttons route by language, so with "ar" the left button shares and the
		// right one goes back, matching the icons swapped in onCreate.
		switch (v.getId()) {
		case R.id.title_left_back:
			String language=PreferenceUtil.getString("language", "");
	        if("ar".equals(language)){
	        	myShare();//阿拉伯语言分享对应按钮
	        }else{
	        	goBack();
	        }
			break;
		case R.id.title_right_share:
			language=PreferenceUtil.getString("language", "");
	        if("ar".equals(language)){
	        	goBack();
	        }else{
				// Only this share path catches exceptions from myShare, printing the stack trace
				// instead of letting it leave onClick.
				try {
					myShare();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }			
			break;
		case R.id.title_left_collect://阿拉伯语言收藏按钮
			myCollect(title_left_collect);
			break;
		case R.id.title_right_collect:
			myCollect(title_right_collect);
			break;
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the guide overlay hides it and commits "top_a" = true; returning false leaves
		// the event unconsumed.
		switch (v.getId()) {
		case R.id.top_head_frag:
			top_head_frag.setVisibility(View.GONE);
			SharedPreferences.Editor edit=sp.edit();
			edit.putBoolean("top_a", true);
			edit.commit();
			break;
		}
		return false;
	}
}
