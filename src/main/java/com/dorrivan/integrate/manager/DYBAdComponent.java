/*
 * Routes the game's ad calls to an ad adapter obtained from ComponentFactory, or to a local
 * fallback when there is no adapter. One shared instance holds the adapter. The no-argument init()
 * must run before the other calls for them to delegate to the adapter. Until then, init with a
 * callback reports success at once and every show method only writes a log line.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBAdAdapter;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.LogUtil;

/**
 * 获取广告实现类
 * **/
public class DYBAdComponent {
	
	/**
	 * Created lazily by getInstance() and shared by all callers afterwards.
	 */
	private static DYBAdComponent instance;
	
	/**
	 * Stays null until init() runs, and also stays null if the factory returns null; null selects
	 * the fallback branch in every method.
	 */
	private DYBAdAdapter adComponent;

	private DYBAdComponent() {}

	/**
	 * Checks instance a second time inside a lock on the class, so two threads that both pass the
	 * first check still create only one object.
	 */
	public static DYBAdComponent getInstance(){
		if(instance == null){
			synchronized(DYBAdComponent.class){
				if(instance == null){
					instance = new DYBAdComponent();
				}
			}
		}
		return instance;
	}
	
	public void init(){
		// The cast throws ClassCastException if the factory returns an object that is not a
		// DYBAdAdapter.
		adComponent = (DYBAdAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_AD);
	}

	public void init(final Activity activity, DybAdInitCallback callBack) {
		if(adComponent != null){
			adComponent.init(activity, callBack);
		}else{
			// Without an adapter, onSuccess is invoked right away on the calling thread, so
			// callBack must not be null here.
			LogUtil.info("广告插件初始化调用成功，待打渠道包~");
			callBack.onSuccess();
		}
	}

	public void showBannerAd(final Activity activity, final DybBannerAdCallback callBack) {
		if(adComponent != null){
			adComponent.showBannerAd(activity, callBack);
		}else{
			// In the fallback the banner callback is never invoked; the insert and video methods
			// below behave the same way.
			LogUtil.info("请求banner广告成功，待打渠道包~");
		}
	}

	public void showInsertAd(final Activity activity, final DybInsertAdCallback callBack) {
		if(adComponent != null){
			adComponent.showInsertAd(activity, callBack);
		}else{
			LogUtil.info("请求插屏广告成功，待打渠道包~");
		}
	}

	public void showVideoAd(final Activity activity, final DybVideoAdCallback callBack) {
		if(adComponent != null){
			adComponent.showVideoAd(activity, callBack);
		}else{
			LogUtil.info("请求视频广告成功，待打渠道包~");
		}
	}

	public void showVideoAd(final Activity activity, int adId, final DybVideoAdCallback callBack) {
		if(adComponent != null){
			// adId is passed through only to the adapter; the fallback ignores it.
			adComponent.showVideoAd(activity, adId, callBack);
		}else{
			LogUtil.info("请求视频广告成功，待打渠道包~");
		}
	}
	
	private void showToast(final Activity activity, final String str) {
		// Posts the toast through runOnUiThread, so callers may use it from a background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();        
			}
		});
	}
}
