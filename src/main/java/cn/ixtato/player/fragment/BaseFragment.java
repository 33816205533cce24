/*
 * Abstract support-library fragment that subclasses extend by supplying a layout id and overriding
 * hook methods. onCreate builds the afinal HTTP, database and bitmap helpers. onCreateView
 * inflates the layout and hands the root view to findViews, and onActivityCreated later calls
 * setListensers, so views are found before listeners are attached. initJsonData sends a GET
 * through finalHttp and routes the result to the initDataSuccess or initDataFailed hooks, using
 * the ERROR_ constants for failures it detects itself.
 */
package cn.ixtato.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.ixtato.player.R;
import cn.ixtato.player.util.Utils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment{
	
	protected Context mContext;
	
	protected Activity mActivity;
    protected FinalBitmap finalBitmap;
    protected FinalDb finalDb;
    protected FinalHttp finalHttp;
    
    private View centerView;
    private LinearLayout subclassCententView;
	private LinearLayout.LayoutParams layoutParams;
    
	/**
	 * Local error codes passed to initDataFailed; network failures instead pass the errorNo
	 * reported by FinalHttp.
	 */
	public static final int ERROR_NO_URL_NULL = 101;
	public static final int ERROR_NO_DATA_NULL = 102;
	public static final int ERROR_NO_DATA_EXCEPTION = 103;
	public static final int ERROR_AD_EXCEPTION = 104;

    /** 根布局 */
    protected View rootView;
		
	/**
	 * 与Activity关联
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * 此方法适用于不依赖UI界面的逻辑部分代码，如Fragment所需数据的初始化，执行顺序在onAttach方法之后
	 * 进行 finalBitmap,  finalDb, finalHttp的创建初始化，这是一个很好避免漏写代码的地方。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both context fields point at the host activity; mActivity keeps any earlier value, while
		// mContext is overwritten each time.
		mContext = getActivity();
		if(mActivity == null){
			mActivity = getActivity();
		}
		
    	// Each helper is created only while still null, so an instance assigned before this runs
    	// is kept; the database file name is fixed, so every subclass opens the same database
    	// file.
    	if(finalHttp ==null){
    		finalHttp = new FinalHttp();
    	}
    	if(finalDb == null){
    		finalDb = FinalDb.create(mContext, "cntvPlayDb.db");
    	}
    	if(finalBitmap == null){
			finalBitmap = FinalBitmap.create(mContext);
			// The disk cache path is changed only when Utils reports one; otherwise FinalBitmap
			// keeps its default location.
			if(Utils.getCachePath(mContext) != null){
				finalBitmap.configDiskCachePath(Utils.getCachePath(mContext));
			}
		}
	}
	
	/**
	 * Subclasses return the layout resource id that onCreateView inflates.
	 */
	protected abstract int setContentLayout();

	/**
	 * 为fragment绑定布局文件
	 * 必须将inflater.inflate（）加载的布局view return 出来
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(setContentLayout(), container, false);
		if(rootView != null){
			findViews(rootView);
		}
		return rootView;
	}
	
	/*******************************初始化方法startn*********************************/
	/**
	 * 供子类findview
	 */
	protected void findViews(View rootView) {
		
	}
	
	/**
	 * 供子类设置监听器
	 */
	protected void setListensers() {
		
	}
	
	/**
	 * 供子类处理不同情况下的数据
	 * @param json
	 */
	protected void initDataSuccess(String requestUrl,JSONObject json){
		
	}
	
	/**
	 * 供子类处理不同情况下的数据
	 * @param strMsg
	 */
	protected void initDataSuccess(String requestUrl,String strMsg){
		
	}
	
	/**
	 * 供子类处理不同情况下的数据
	 */
	protected void initDataFailed(String requestUrl,int errorNo,String strMsg){
		
	}
	
	/**
	 * 已json格式获取数据
	 */
	protected void initJsonData(String url ){
		initJsonData(url, false);
	}
	
	/**
	 * 已json格式获取数据
	 */
	protected void initJsonData(final String url,final boolean isExceptionHandle){
		// A null url is only logged and no hook runs, whereas a blank one reports
		// ERROR_NO_URL_NULL to initDataFailed; this must be called after onCreate so that
		// finalHttp exists.
		if(url == null){
			Log.i("zl", "initJsonData url = null");
		}else if(url.trim().length() == 0){
			initDataFailed(url,ERROR_NO_URL_NULL,getString(R.string.request_url_null));
		}else{			
			finalHttp.get(url, new AjaxCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// A response that arrives after the fragment is detached is dropped, since the
					// hooks and getString need the host activity.
					if(getActivity() == null){
						return;
					}
					// The try also covers initDataSuccess, so an exception thrown by a subclass
					// handler is treated like unparsable data. Example: a body of "OK" fails
					// JSONObject parsing; with isExceptionHandle true the raw text goes to
					// initDataSuccess(String, String), otherwise ERROR_NO_DATA_EXCEPTION is
					// reported.
					try {
						if(t != null && !"".equals(t.trim())){
							initDataSuccess(url,new JSONObject(t));
						}else{
							initDataFailed(url,ERROR_NO_DATA_NULL,getString(R.string.server_data_null));
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(getActivity() == null){
							return;
						}
						if(isExceptionHandle){
							initDataSuccess(url,t);
						}else{
							initDataFailed(url,ERROR_NO_DATA_EXCEPTION,getString(R.string.server_data_exception));
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if(getActivity() == null){
						return;
					}
					// HTTP and connection failures pass FinalHttp's own error number and message
					// through unchanged.
					initDataFailed(url,errorNo,strMsg);
				}
			});
		}
	}
	
	/*******************************初始化方法end*********************************/
	/**
	 * 宿主Activity创建完成后，设置监听器
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views found in findViews are available when listeners
		// are attached.
		setListensers();
	}
	
	/**
	 * Fragment可见阶段不做什么资源操作
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Fragment处于Activity的可见阶段，不做实质性资源操作应放到onStart（）和onStop（）中。
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Fragment处于Activity的可见阶段，不做实质性资源操作应放到onStart（）和onStop（）中。
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Fragment结束对用户可见阶段
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 销毁 UI界面的 View
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 完全结束
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 解除Fragment绑定的Activity
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
