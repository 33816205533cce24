/*
 * Shows a swipeable series of news detail pages for one channel, built from the ChannelsItem
 * passed in the Intent, under a title bar with back, share and collect buttons. onCreate sets up
 * the title bar and swaps the button roles when the stored language is "ar". It then fills the
 * ViewPager through SlideFragmentPagerAdapter and opens the page named by the "position" extra.
 * The page listener keeps the field list pointing at the shown news entry and refreshes the
 * collect icon from NewsOperationDao, while the pager touch listener closes the activity on a
 * rightward swipe from the first page. initImagePath derives the static FILE_NAME and TEST_IMAGE
 * from the current entry's picture URL, and myShare reads them to pick the image for the share
 * panel.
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
import com.cn.calnotec.adapter.SlideFragmentPagerAdapter;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.ChannelsItem;
import com.cn.calnotec.domain.ChannelsItemList;
import com.cn.calnotec.domain.ChannelsPic;
import com.cn.calnotec.onkeyshare.OnekeyShare;
import com.cn.calnotec.onkeyshare.ShareContentCustomizeCallback;
import com.cn.calnotec.util.PreferenceUtil;

import java.io.File;

/**
 * 详细页滑动页幻灯片
 * @ClassName SlideFragmentActivity
 */
public class SlideFragmentActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
 
	/**图片路径 */
	private  static  String TEST_IMAGE;
	/**文件名 */
	private static String FILE_NAME = "";
	
    private ViewPager mViewPager;
    private FrameLayout top_head_frag;
    private ImageView title_left_back,title_left_collect;
    private TextView title_cen_text;
    private ImageView title_left_order;
    private ImageView title_right_collect,title_right_share,title_right_live,title_right_done;
    /** 分类列表对象*/
    private ChannelsItem item;
    /**详细内容的新闻分类对象*/
    private ChannelsItemList list; 
    /**顶图新闻对象*/
    private ChannelsPic pic;
    /**记录喜爱新闻列表位置*/
    private String position;
    //手势左右滑动效果相关
    private float positionOffsetIndex;
	/**
	 * Together with the float field above, these hold the last values reported by onPageScrolled;
	 * the swipe-to-close check needs all three to be zero, which means the pager rests exactly on
	 * page 0.
	 */
	private int positionOffsetPixelsIndex;
	private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_activity);
        top_head_frag = (FrameLayout) findViewById(R.id.top_head_frag);
        /**提示使用全屏功能的引导画面*/
        if (!sp.getBoolean("top_a", false)) {
        	// The guide overlay is shown, and given this activity as touch listener, only while
        	// the "top_a" flag is still false; onTouch stores true on the first touch, so the
        	// guide appears once.
        	top_head_frag.setVisibility(View.VISIBLE);
        	top_head_frag.setOnTouchListener(this);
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
        // With language "ar" the bar is mirrored: the left back button shows the share icon and
        // the right share button shows the back icon, and onClick swaps their actions to match.
        // The collect toggle moves from the right button to the left one, and every later icon
        // update picks the button by the same language test.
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
        
        // The Intent must carry "channel_item" and a numeric "position" string whose value is a
        // valid index into item.getList(); parseInt below throws NumberFormatException if position
        // is null or not a number.
        item = (ChannelsItem) getIntent().getSerializableExtra("channel_item");
        position= getIntent().getStringExtra("position");
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        //Activity仅配置左右滑动关闭，上下滑动无反应
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps list aligned with the visible page so that share and collect act on that
				// entry. FILE_NAME is cleared first so that a page with an empty or "null" picture
				// URL does not reuse the previous page's file name.
				list = item.getList().get(position);
				FILE_NAME = "";
				initImagePath();
				//查询收藏状态
				NewsOperationDao d= new NewsOperationDao(SlideFragmentActivity.this);
				boolean k=d.findCollect(list.getId());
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
				// Stored in fields because the touch listener below checks them on ACTION_UP and
				// has no other way to read the scroll state.
				index = position;
				positionOffsetIndex = positionOffset;
				positionOffsetPixelsIndex = positionOffsetPixels;
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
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
    					// Closes only when the pager rests on page 0 and the finger moved more
    					// than 150 px to the right. For example, down at x=100 and up at x=300
    					// gives 200 > 150 and finishes; on later pages the same gesture only pages
    					// back.
    					if((index==0)&&(positionOffsetIndex==0.0)&&(positionOffsetPixelsIndex==0)){
    						if(x-downX>150){
    							System.out.println("finish");
    							SlideFragmentActivity.this.finish();
    						}
    					}
    					break;
    				}
    				return false; //返回false，ViewPager可继续监听滑动事件
    			}
    		}); 
            SlideFragmentPagerAdapter mAdapter = new SlideFragmentPagerAdapter(SlideFragmentActivity.this.getSupportFragmentManager(),item);
            mViewPager.setAdapter(mAdapter);
            // A limit equal to the item count keeps the fragment for every page alive instead of
            // recreating neighbours while swiping.
            mViewPager.setOffscreenPageLimit(item.getList().size());
           
            
            mViewPager.setCurrentItem(Integer.parseInt(position));
            // Repeats the page-selection work for the starting page so that list and the collect
            // icon are set before any swipe happens.
            list = item.getList().get(Integer.parseInt(position));
			//查询收藏状态
			NewsOperationDao d= new NewsOperationDao(SlideFragmentActivity.this);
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
          // Computes FILE_NAME and TEST_IMAGE for the starting entry so that sharing without
          // swiping uses its picture.
          initImagePath();
    }    
    
    
    protected void onDestroy() {
    	super.onDestroy();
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
    
 
    /**初始化文件名及目录*/
    private void initImagePath(){
            //截取最后一个"/"起的部分作为文件名称
            if(!list.getPicurl().equals("")&&!list.getPicurl().equals("null")){
            	// Keeps the slash: for picurl "img/news/a.jpg", lastIndexOf gives 8 and FILE_NAME
            	// becomes "/a.jpg", ready to append to a directory. The URL must contain a '/';
            	// otherwise lastIndexOf gives -1 and substring throws here, outside the try below.
            	FILE_NAME = list.getPicurl().substring(list.getPicurl().lastIndexOf("/"), list.getPicurl().length());
            	
            }           
            try {          	
            	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
            			&& Environment.getExternalStorageDirectory().exists()) {
            		TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
            	} else {
            		TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
            	}
            	// The value kept is Contracts.cache followed by FILE_NAME, e.g. the cache path
            	// plus "/a.jpg". If any step throws, TEST_IMAGE is set to null.
            	TEST_IMAGE=Contracts.cache + FILE_NAME;
            	System.out.println("图片路径："+TEST_IMAGE);
            } catch(Throwable t) {
            	t.printStackTrace();
            	TEST_IMAGE = null;
            }
        }
    
    
    protected void onStop() {
    	super.onStop();
    	System.out.println("执行了首页详细的onStop");
    	// FILE_NAME is static and shared by every instance of this class, so it is cleared on
    	// stop; a later share recomputes it through initImagePath.
    	FILE_NAME = "";
    }
    private void goBack(){
    	finish();
    }
	 // 分享 
	private void myShare(){
		ShareSDK.initSDK(this);
		// Re-derives the image path for the current entry, because FILE_NAME may have been cleared
		// by onStop or by an earlier share.
		initImagePath();
		final OnekeyShare oks= new OnekeyShare();
      //关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// 自定义一个微信朋友圈的分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		    	// Only the platform named "WechatMoments" gets a title, the entry's title with
		    	// HTML tags stripped; for any other platform the callback sets an empty title on
		    	// the OnekeyShare object.
		    	if(platform.getName().equals("WechatMoments")) { 
		    		String mString=Html.fromHtml(list.getTitle()).toString();
		    		paramsToShare.setTitle(mString);
		    	} else {
		    		oks.setTitle("");
		    	}
			}
		});
		// The body text is the bold title, a line break and the article URL, flattened to plain
		// text by Html.fromHtml.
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
		// Cleared after the panel is shown, so the next share always recomputes the file name.
		FILE_NAME = "";
	}
    //收藏
    private void myCollect(ImageView iv){
    		NewsOperationDao d= new NewsOperationDao(SlideFragmentActivity.this);
    		// Toggles the current entry. If NewsOperationDao has no record for its id, the entry
    		// is added and the icon shows pressed; otherwise the record is deleted and the icon is
    		// reset. iv is whichever collect button matches the layout direction.
    		boolean k=d.findCollect(list.getId());
    		if(!k){
    			d.addCollect(list.getTitle(), list.getPicurl(), list.getId(), list.getUrl(),list.getDatatype(),list.getVideolength());
    			iv.setImageResource(R.drawable.title_collect_pressed);
    			Toast.makeText(SlideFragmentActivity.this, R.string.collect_news, Toast.LENGTH_SHORT).show();
    		}else{
    			iv.setImageResource(R.drawable.title_collect_normal);
    			d.deleteSave(list.getId());
    			Toast.makeText(SlideFragmentActivity.this,getResources().getString(R.string.uncollect_news).trim() , Toast.LENGTH_SHORT).show();
    		}
        	
    }
   
	@Override
	public void onClick(View v) {
		// Both title_left_back and title_right_share route by language, so with "ar" the left
		// button shares and the right one goes back, matching the swapped icons set in onCreate.
		switch (v.getId()) {
		case R.id.title_left_back:
			String language=PreferenceUtil.getString("language", "");
	        if("ar".equals(language)){
	        	myShare();//阿拉伯语言分享对应按钮
	        }else{
	        	goBack();
	        }
			break;
		case R.id.title_left_collect://阿拉伯语言收藏按钮
			myCollect(title_left_collect);
			break;
		case R.id.title_right_share:
			language=PreferenceUtil.getString("language", "");
	        if("ar".equals(language)){
	        	goBack();
	        }else{
	        	myShare();
	        }			
			break;
		case R.id.title_right_collect:
			myCollect(title_right_collect);
			break;
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the guide overlay hides it and commits "top_a" = true; returning false
		// leaves the event unconsumed.
		top_head_frag.setVisibility(View.GONE);
		SharedPreferences.Editor edit=sp.edit();
		edit.putBoolean("top_a", true);
		edit.commit();
		return false;
	}
}
