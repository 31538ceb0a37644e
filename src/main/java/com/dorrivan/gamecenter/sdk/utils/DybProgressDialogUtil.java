package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;

import com.dorrivan.gamecenter.sdk.view.CustomProgressDialog;

public class DybProgressDialogUtil {

	private static CustomProgressDialog dialog;
	private static Context mContext;

	public static void showProgressDialogUtil(Context context){
		if(context == null){
			return;
		}

		// One shared dialog. It is reused when the same context asks again and closed and rebuilt
		// when a different context asks.
		if(dialog == null){
			mContext = context;
			dialog = new CustomProgressDialog(context, ResourceUtil.getStyle("CustomDialog"));
			dialog.show();
		} else {
			if(context.equals(mContext)){

			} else {
				dialog.dismiss();
				mContext = context;
				dialog = new CustomProgressDialog(context, ResourceUtil.getStyle("CustomDialog"));
			}
			dialog.show();
		}
	}

	public static void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
		// Clearing mContext makes the next show build a new dialog, whatever context is passed.
		mContext = null;

	}

}
