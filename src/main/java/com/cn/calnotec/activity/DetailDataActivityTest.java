/*
 * Shows the details of one news item, whose id, title, links and channel name come from the
 * launching Intent. onCreate sets up the title bar, checks the local store for a saved copy and
 * then fetches the details on a worker thread. The worker posts to handler, which fills the views
 * through init() or closes the screen. After that, taps toggle the saved state or open the video
 * player. A pinch on the screen is turned into one step of content text zoom when the finger
 * lifts, through mUiHandler.
 */
package com.cn.calnotec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.player.engine.Const;
import cn.ixtato.player.entity.VideoInfo;
import cn.ixtato.player.fragment.MediaPlayFragment;

import com.cn.calnotec.R;
import com.cn.calnotec.constant.Contracts;
import com.cn.calnotec.db.dao.NewsOperationDao;
import com.cn.calnotec.domain.DetailData;
import com.cn.calnotec.parser.ParserDetial;
import com.cn.calnotec.scoview.ScrollViewRes;
import com.cn.calnotec.util.CALNOTECUtils;
import com.cn.calnotec.util.ThreadPool;
import com.cn.calnotec.util.ThreadPools;

public class DetailDataActivityTest extends BaseActivity implements View.OnClickListener {

	private TextView title_cen_text;  //标题
	private ImageView title_right_share;  //title右边的分享
	private ImageView title_right_collect;  //title右边的收藏按钮
	private ImageView title_left_back;   //title左边的返回
	private String video_id;     //新闻id号
	private LinearLayout llChannel;
	private String title; //新闻标题
	private String share_url;  //新闻分享的url地址
	private String image_url; //新闻图片的url地址
	/**
	 * Static, so it is shared by every instance of this screen; initTitle sets it and the share
	 * tap clears it.
	 */
	private static String FILE_NAME = ""; //保存在本地的图片的名字
	private static String TEST_IMAGE; //图片保存在本地的绝对路径
	private TextView data_title_text; // 新闻详细页面的标题
	private TextView data_editor_text; // 新闻详细页面
	private TextView data_time_text; //新闻详细页面发布时间
	private TextView data_content_text; //新闻详细页面的内容 
	private ImageView data_image;  //新闻详细页面的图片
	private LinearLayout data_linearlayout;
	private ScrollView scrollView;   //滚动的布局
	private DetailData detailData; //存放新闻的详细信息
	private String type;
	private ImageView deta_palyer_image;//播放视频的图片
	private FrameLayout data_framelayout;
	private ProgressBar pb_bar; //进度条
	private LinearLayout data_layout;
	private boolean noVideo = false;
	private boolean collect = false; //数据库是否有收藏
	private NewsOperationDao dao; //对数据库操作
	private ScrollViewRes scroll;
	
	// 视频播放   
	private LinearLayout ll_play_area;//播放器区域    
	private MediaPlayFragment mpFrag;  //全屏播放的类
	
	//缩放
	private float mScaleFactor = 1.f;    //支持缩放的值
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	/**
	 * The zoom bounds and step are in pixels, the same unit as mTextSize once init() has set it.
	 */
	private final int MAX_ZOOM_IN_SIZE = 60;
	private final int MAX_ZOOM_OUT_SIZE = 20;
	private final int THE_SIZE_OF_PER_ZOOM = 9;
	/**
	 * Replaced in init() by the content text size in pixels, so this starting value only matters
	 * if zoom runs before the data arrives.
	 */
	private float mTextSize = 27;
	private static final int ZOOM_IN = 4;
    private static final int ZOOM_OUT = 5;
    private int mZoomMsg = -1; // ZOOM_IN, ZOOM_OUT, or -1 for no zoom
    
	
	/**
	 * Runs on the main thread and receives the worker's result: 1 means detailData was parsed, 2
	 * means it came back null.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// init() reads detailData, so it runs only here, after the worker has stored a
				// non-null result.
				init();   
				pb_bar.setVisibility(View.GONE);
				data_layout.setVisibility(View.VISIBLE);
				// Share and collect were disabled in initTitle and are enabled only once the
				// details are shown.
				title_right_share.setEnabled(true);
				title_right_collect.setEnabled(true);
				break;
			case 2:
				
				finish();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detaildata_activity_test);
		initTitle();
		scroll = (ScrollViewRes) findViewById(R.id.detail_scrollow_view);
		//判断数据库是否有收藏
		dao = new NewsOperationDao(this);
		// initTitle must run first, because it is what sets video_id.
		collect = dao.findCollect(video_id);
		if (collect) {
			title_right_collect.setImageResource(R.drawable.title_collect_pressed);
		}
		// Runs after initTitle because it builds the path from FILE_NAME, which initTitle sets.
		initImagePath();
			pb_bar.setVisibility(View.VISIBLE);
			data_layout.setVisibility(View.INVISIBLE);
			// The fetch runs off the main thread, and the result comes back through handler
			// because views may only be changed on the main thread.
			ThreadPools.startThread(new ThreadPool(){
				@Override
				public void start() {
					detailData = ParserDetial.getDetialData(
							Contracts.detailUrl, getIntent().getStringExtra("video_id"));
					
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
				
			});
			

	}

	/**
	 * 标题
	 */
	private void initTitle() {
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		title_cen_text = (TextView) findViewById(R.id.title_cen_text);
		title_cen_text.setVisibility(View.VISIBLE);
		title_cen_text.setText(getIntent().getStringExtra("channelName"));
	
		title_left_back = (ImageView) findViewById(R.id.title_left_back);
		title_left_back.setVisibility(View.VISIBLE);
		title_left_back.setOnClickListener(this);
		title_right_collect = (ImageView) findViewById(R.id.title_right_collect);
		title_right_collect.setVisibility(View.VISIBLE);
		title_right_collect.setOnClickListener(this);
		title_right_collect.setEnabled(false);
		title_right_share = (ImageView) findViewById(R.id.title_right_share);
		title_right_share.setVisibility(View.VISIBLE);
		title_right_share.setOnClickListener(this);
		title_right_share.setEnabled(false);
		video_id = getIntent().getStringExtra("video_id");
		title = getIntent().getStringExtra("title");
		share_url = getIntent().getStringExtra("share_url");
		image_url = getIntent().getStringExtra("image_url");
		if (!image_url.equals("")&&!image_url.equals("null")) {
			FILE_NAME = image_url.substring(
					image_url.lastIndexOf("/"),image_url.length());
		} else {
			FILE_NAME = "";
		}
		type = getIntent().getStringExtra("type");
	}

	private void init() {


		data_framelayout = (FrameLayout) findViewById(R.id.data_framelayout);
		data_linearlayout = (LinearLayout) findViewById(R.id.data_linearlayout);
		scrollView = (ScrollView) findViewById(R.id.detail_scrollow_view);
		data_title_text = (TextView) findViewById(R.id.data_title_text);
		data_title_text.setText(getIntent().getStringExtra("title"));
		data_editor_text = (TextView) findViewById(R.id.data_editor_text);
		data_editor_text.setText("news.example");
		data_time_text = (TextView) findViewById(R.id.data_time_text);
		data_time_text.setText(detailData.getPubtime());
		data_content_text = (TextView) findViewById(R.id.data_content_text);
		// The content arrives as HTML and is turned into styled text for the TextView.
		data_content_text.setText(Html.fromHtml(detailData.getContent()));
		data_content_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getAction()) {
		            case MotionEvent.ACTION_MOVE:
		                if (event.getPointerCount() == 2) {
		                }
		                break;
		            default:
		                break;
		            }
				return false;
			}} );
		data_title_text.setTextIsSelectable(true);
		// Hides carriage-return characters in the content so they do not show in the text.
		data_content_text.setTransformationMethod (HideReturnsTransformationMethod.getInstance());
		data_content_text.setTextIsSelectable(true);
		
		// The detectors exist only from here on; onTouchEvent checks for null so it can run before
		// the data arrives.
		mScaleDetector = new ScaleGestureDetector(this, new MyScaleListener());

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
        });
        mGestureDetector.setOnDoubleTapListener(null);
        // 设置文字大小
        int fontSizeVal = fontsizexml.getInt("size", 15); 		    
        data_content_text.setTextSize(fontSizeVal);
        data_time_text.setTextSize(fontSizeVal);
        data_editor_text.setTextSize(fontSizeVal);
        mTextSize = data_content_text.getTextSize();

		data_image = (ImageView) findViewById(R.id.data_image);
		data_image.setOnClickListener(this);
		
		deta_palyer_image = (ImageView) findViewById(R.id.deta_palyer_image);
		// An empty guid means there is no video: the play icon stays hidden and noVideo blocks the
		// image click from opening the player.
		if (!"".equals(detailData.getGuid())) {
			deta_palyer_image.setVisibility(View.VISIBLE);
		}else{
			noVideo = true;
		}
		
		if (!"".equals(detailData.getLogo())) {
			CALNOTECUtils.getLoadImage(Contracts.cache,detailData.getLogo(),data_image);
			ViewGroup.LayoutParams params = data_image.getLayoutParams();
			// Makes the image full width with a 4:3 shape using integer division: for example,
			// 1080 gives a height of 1080/4*3 = 810.
			params.width = displayWidth;
			params.height = displayWidth/4*3;
		}
	}
	
	/**
	 * 播放添加
	 * @param videoInfo
	 */
	private void addPlayer(VideoInfo videoInfo){
		
    	// Puts a player fragment into the ll_play_area container and keeps it in mpFrag. onKeyDown
    	// uses it for the back and volume keys.
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();  
    		
    	mpFrag = MediaPlayFragment.newInstance(videoInfo);  
    	ft.add(R.id.ll_play_area, mpFrag);
    	
    	ft.commit();
    	  	 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			finish();
			break;
		// Clears the file name that initTitle built from the image URL.
		case R.id.title_right_share:
			//设置默认的值为空
			FILE_NAME = "";
			break;
		case R.id.title_right_collect:
			if (dao == null) {
				dao = new NewsOperationDao(this);
			}
			//判断是否收藏过
			collect = dao.findCollect(video_id);
			// The first tap stores the article; the second tap deletes the saved entry.
			if (!collect) { //如果没有收藏过
				dao.addCollect(title, image_url, video_id, share_url, type,
						getIntent().getStringExtra("video_length"));
				title_right_collect.setImageResource(R.drawable.title_collect_pressed);
				Toast.makeText(DetailDataActivityTest.this, R.string.collect_news,
						Toast.LENGTH_SHORT).show();
			}else{
				//删除数据库
				title_right_collect.setImageResource(R.drawable.title_collect_normal);
				dao.deleteSave(video_id);
				Toast.makeText(DetailDataActivityTest.this, R.string.uncollect_news,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.data_image:
			// noVideo is true only when the guid is empty, so this opens the player only for items
			// that have a video.
			if (!noVideo) {
				// The player runs as a separate activity, which gets the item's guid as the video
				// id and the VOD flag through a VideoInfo extra.
				Intent intent = new Intent(DetailDataActivityTest.this,MediaPlay2Activity.class);
				VideoInfo videoInfo = new VideoInfo();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	boolean bRet = false; 
    	// When a player fragment is in landscape, the first back press returns it to portrait and
    	// is used up, so the screen stays open.
    	if (keyCode == KeyEvent.KEYCODE_BACK  
    			&& event.getRepeatCount()==0 
    			&& mpFrag!=null  
    			&& !mpFrag.isPortraitScreen()
    			)
    	{ 
    		mpFrag.setPortrait();
    		
    		bRet = true;
    	}  
    	else
    	{
    		if(mpFrag!=null)
    		{
    			// Every other key is first passed to the fragment for volume handling and then to
    			// the normal key handling.
    			mpFrag.onKeyDownVolume(keyCode, event);
    		}
    		bRet = super.onKeyDown(keyCode, event);	
    	}
    	
    	return bRet; 
    	
    } 
	
	/**
	 * 初始化图片的路径
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ FILE_NAME;
			} else
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
				+ FILE_NAME;
			// This assignment replaces either of the values set above, so the image path always
			// ends up as Contracts.cache followed by FILE_NAME. Any failure along the way leaves
			// TEST_IMAGE null.
			TEST_IMAGE = Contracts.cache
					+ FILE_NAME;
			
			System.out.println("图片路径："+TEST_IMAGE);
		} catch (Throwable e) {
			e.printStackTrace();
			TEST_IMAGE = null;
		}

	}
	
	
    private void zoomIn() {
        // Adds one step up to the cap: 27 becomes 36, and 54 would become 63, which is above 60,
        // so the result is 60.
        mTextSize = (mTextSize + THE_SIZE_OF_PER_ZOOM <= MAX_ZOOM_IN_SIZE) ? (mTextSize + THE_SIZE_OF_PER_ZOOM) :
        	MAX_ZOOM_IN_SIZE;
        if (mTextSize >= MAX_ZOOM_IN_SIZE) {

            mTextSize = MAX_ZOOM_IN_SIZE;
        }
        // The zoom size is in pixels; init() takes the starting size in pixels from the text on
        // screen.
        data_content_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    private void zoomOut() {

        // Takes one step down to the floor: 36 becomes 27, and 27 would become 18, which is below
        // 20, so the result is 20.
        mTextSize = (mTextSize - THE_SIZE_OF_PER_ZOOM >= MAX_ZOOM_OUT_SIZE) ? (mTextSize - THE_SIZE_OF_PER_ZOOM) :
        	MAX_ZOOM_OUT_SIZE;
        if (mTextSize <= MAX_ZOOM_OUT_SIZE) {

            mTextSize = MAX_ZOOM_OUT_SIZE;
        }
        data_content_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }
	
    /**
     * Follows the same steps as onTouchEvent but returns true for any action it does not list, and
     * it does not check that init() has made the detectors.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
                mGestureDetector.onTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_UP:

                mGestureDetector.onTouchEvent(ev);
                Message msg = Message.obtain();
                msg.what = mZoomMsg;
                // Sends the direction chosen during the pinch. A value of -1 matches no case in
                // mUiHandler, so a lift with no pinch changes nothing.
                mUiHandler.sendMessage(msg);

                // Resetting the value makes each pinch give at most one zoom step, whatever its
                // size.
                mZoomMsg = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                mGestureDetector.onTouchEvent(ev);
                break;
            default:
            	return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until the article has come, init() has made no detectors and there is no text to zoom.
        if (mScaleDetector == null) return super.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);
        final int action = ev.getAction();
        // getAction() keeps the pointer index bits, so second-finger down and up events reach the
        // default branch, not the cases.
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                mGestureDetector.onTouchEvent(ev);

                break;
            }
            case MotionEvent.ACTION_MOVE:
                mGestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                mGestureDetector.onTouchEvent(ev);
                Message msg = Message.obtain();
                msg.what = mZoomMsg;
                // The zoom runs at most once per gesture, when the last finger lifts, not while
                // the pinch is moving.
                mUiHandler.sendMessage(msg);

                mZoomMsg = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mGestureDetector.onTouchEvent(ev);
                break;
            default:
                if (mGestureDetector.onTouchEvent(ev)) {
                }

                break;
        }

        // Uses up every touch that reaches the activity once the detectors exist.
        return true;
    }

	/**
	 * Only records a direction during a pinch. The text size itself changes later, through
	 * mUiHandler, when the finger lifts.
	 */
	private class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			// Ignores factors within about 1e-5 of 1, so a pinch that stays still does not
			// overwrite the last real scale.
			if (scale < 0.999999 || scale > 1.00001) {
				mScaleFactor = scale;
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			// Above 1 means the fingers moved apart (zoom in), below 1 means they moved together
			// (zoom out). Exactly 1 leaves mZoomMsg as it was.
			if (mScaleFactor > 1.0) {
				mZoomMsg = ZOOM_IN;
			} else if (mScaleFactor < 1.0) {
				mZoomMsg = ZOOM_OUT;
			}
		}
	}
    
    /**
     * Applies one zoom step to the content text for each ZOOM_IN or ZOOM_OUT message and ignores
     * any other value.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ZOOM_IN:
                    zoomIn();
                    data_content_text.invalidate();
                    break;
                case ZOOM_OUT:
                    zoomOut();
                    data_content_text.invalidate();
                    break;
            }
        }
    };
    
    
    @Override
    protected void onDestroy() 
    { 
    	super.onDestroy();
    	
    	// Drops any zoom messages still queued so they are not handled after the views are gone.
    	mUiHandler.removeCallbacksAndMessages(null);
    }

}
