/*
 * Shows one exit dialog at a time through static state: _myDlg is set once the dialog is built and
 * cleared by destroy. The exit button closes the dialog, hides the float window and then calls the
 * listener's exit. The forum button, the close button and a cancel all only close the dialog.
 * downLogoImg downloads a logo when its file name differs from the one stored through DataUtil,
 * then replaces the local file and records the new name.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

public class UserExitGameDlg {
	private static AlertDialog _myDlg = null;
	/**
	 * File name of the locally saved logo, loaded by initConfInfo and updated after each download.
	 */
	private static String      _lastImg = null;
	
	public static void initConfInfo(){
		_lastImg = DataUtil.getLastImg();
	}
	
	
	@SuppressLint("NewApi")
	public static void showExitGameDlg(final DybSdkExitListener listener){
		// A second call while a dialog is showing is ignored, because destroy is the only place
		// this field is cleared.
		if (_myDlg != null)
			return;
		
		try{
			LayoutInflater inflater = DybSdkMatrix.getActivity().getLayoutInflater();
			
			View view = inflater.inflate(ResourceUtil.getLayout("dyb_user_sdk_exit"), null);

			AlertDialog alertDialog =  new AlertDialog.Builder(DybSdkMatrix.getActivity()).create();
			alertDialog.setView(view,0,0,0,0);
			// An outside touch cancels the dialog, and the cancel listener calls destroy to clear
			// _myDlg, so the next call can show it again.
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					destroy();
				}
			});
			
			alertDialog.show();
			
			// 论坛按钮：关闭窗口
			view.findViewById(ResourceUtil.getId("dyb_game_bbs")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					destroy();
				}
			});
			
			// 点击退出游戏
			view.findViewById(ResourceUtil.getId("dyb_exit_game")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBtnExitGame();
					if (listener != null){
						listener.exit();
					}
				}
			});
			
			// 点击关闭退出窗口
			view.findViewById(ResourceUtil.getId("btn_close_dlg")).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					destroy();
				}
			});
			// Assigned only after the dialog is shown and the buttons are wired. If anything above
			// throws, the field stays null and a later call tries again.
			_myDlg = alertDialog;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void destroy(){
		if (_myDlg != null){
			_myDlg.dismiss();
			_myDlg = null;
		}
	}
	
	/**
	 * Closes the dialog before hiding the float window; the listener's exit runs after both.
	 */
	private static void onBtnExitGame(){
		destroy();
		FloatWindowManager.hideFloatWindow();
	}
	
    /**
     * 下载logo到本地
     */
    private static void downLogoImg(String imgUrl){
    	if (TextUtils.isEmpty(imgUrl)){
    		return;
    	}
    	
    	// Skips the download when the URL ends with the stored file name, i.e. that logo is
    	// already saved.
    	if (!TextUtils.isEmpty(_lastImg) && imgUrl.endsWith(_lastImg)){
    		return;
    	}
    	
    	// The saved name is the part after the last slash, e.g. "a/b/logo.png" gives "logo.png". A
    	// URL with no slash downloads nothing.
    	int iBegin = imgUrl.lastIndexOf("/");
    	if (iBegin != -1){
    		String newFile = imgUrl.substring(iBegin + 1);
    		SdkUtil.log("downLogoImg = "+newFile);
    		UserAction.downloadFile(imgUrl, new UserActionListener() {
    			
    			@Override
    			public void onSuccess(Object obj) {
    				if (obj != null){
    					// Saves the new file before deleting the old one and recording the new
    					// name, so a stored name is replaced only once bytes arrive.
    					SdkUtil.saveData((byte[])obj, newFile);
    					SdkUtil.deleteFile(_lastImg);
    					_lastImg = newFile;
    					DataUtil.saveNewImg(_lastImg);
    				}else{
    					SdkUtil.log("download file obj is null");
    				}
    			}
    			
    			@Override
    			public void onFailed(Object obj) {
    				SdkUtil.log((String)obj);
    			}
    		});
    	}
    }
}
