/*
 * Routes login, account, data reporting, forum and real-name calls to a user adapter obtained from
 * ComponentFactory. When there is no adapter, each method falls back to a simulated dialog, a
 * toast, a log line or a silent return. The shared instance holds the adapter, and the no-argument
 * init() must run first for any call to delegate. Real-name calls also consult
 * isSupportRealName(), so the fallback is used even when an adapter exists but reports no support.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.achive.RegisterRealNameDialog;
import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.achive.SimulateLgDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONObject;

/**
 * 获取用户系统实现类
 * **/
public class DYBUserComponent {

	private static DYBUserComponent instance;

	private DYBUserAdapter userComponent;

	private DYBUserComponent() {}

	/**
	 * Creates the instance on the first call without locking, unlike DYBAdComponent.
	 */
	public static DYBUserComponent getInstance(){
		if(instance == null){
			instance = new DYBUserComponent();
		}
		return instance;
	}

	public void init(){
		// Leaves userComponent null if the factory returns null, which makes every method below
		// take its fallback path.
		userComponent = (DYBUserAdapter)ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_USER);
	}

	public void init(final Activity context) {
		if(userComponent == null){
			return;
		}
		userComponent.init(context);
	}

	/**
	 * 登录
	 * @param context
	 * @param exInfo
	 */
	public void login(final Activity context,final String exInfo){

		if(userComponent == null){	
			// The fallback shows a simulated login dialog with type 0 instead of contacting an
			// account service.
			new SimulateLgDialog(context,0, "登录接口测试","登录","取消").show();
			return;
		}
		userComponent.login(context,exInfo);	
	}
	
	public void switchAccount(final Activity context) {
	    if(null == userComponent){
	      	new SimulateLgDialog(context,0, "切换账号接口测试","登录","取消").show();
	      	return;
	    }
	    
		userComponent.switchAccount(context);
	}

	/**
	 * 提交扩展数据
	 * @param context
	 * @param params
	 */
	public void submitExtraData(final Activity context, SubmitExtraDataParams params) {
		if(userComponent == null){
			return;
		}
		userComponent.submitExtraData(context, params);
	}

	/**
	 * 退出游戏
	 * @param context
	 */
	public void exit(final Activity context){
		if(null == userComponent){
			// The prompt text has the result of InterfaceRecordManager.check() appended to it.
			new SimulateDialog(context,8, "提示","是否退出游戏？"+InterfaceRecordManager.check(),"是的","再玩玩").show();
			return;
		}

		userComponent.exit(context);
	}

	/**
	 * 设置是否显示浮点
	 * @param visible
	 */
	public void setFloatVisible(boolean visible) {
		if(null == userComponent){
			return;
		}
		userComponent.setFloatVisible(visible);
	}


	/**
	 * 设置扩展数据
	 * @param context
	 * @param params
	 */
	public void setData(Activity context, SubmitExtraDataParams params){
		if(userComponent == null){
			// The fallback turns the submitted data into a dialog or toast through
			// showSetDataDialog; params must not be null.
			showSetDataDialog(context, params);
			return;
		}
		userComponent.setData(context, params);
	}


	/**
	 * 上报自定义事件
	 * @param activity
	 * @param eventName
	 * @param eventParams
	 */
	public void reportCustomEvent(Activity activity, String eventName, JSONObject eventParams) {
		if(userComponent == null){
			// Calls eventParams.toString() directly, so a null eventParams throws here instead of
			// being logged.
			LogUtil.info("reportCustomEvent: " + eventName + " __ " + eventParams.toString());
			return;
		}
		userComponent.reportCustomEvent(activity, eventName, eventParams);

	}

	/**
	 * 防沉迷
	 * @param context
	 */
	public void doAntiAddiction(Activity context) {
		if(userComponent == null){
			return;
		}
		userComponent.antiAddiction(context);
	}

	/**
	 * 通过dialog形式显示setData
	 * @param context
	 * @param params
	 */
	private void showSetDataDialog(Activity context, SubmitExtraDataParams params){
		// Maps the submit type to a dialog type. For example, CREATE_ROLE gives type 2 with its
		// own title, and the dialog then shows params.toString(). LEVEL_UP only shows a toast. Any
		// other submit type keeps type -1 and an empty title, yet a dialog is still shown.
		int submitType = params.getSubmitType();
		int type = -1;
		String title = "";
		String message = "";

		switch(submitType){
		case ConstantUtil.ENTER_GAME:
			// 进入游戏
			type = 1;
			title = "提交信息接口测试(进入游戏)";
			break;
		case ConstantUtil.CREATE_ROLE:
			// 创建角色
			type = 2;
			title = "提交信息接口测试(创建角色)";
			break;
		case ConstantUtil.LEVEL_UP:
			// 升级
			type = 3;
			Toast.makeText(context, "角色升级提交数据：\n"+params.toString(), Toast.LENGTH_SHORT).show();
			break;
		case ConstantUtil.EXIT:
			// 退出游戏
			type = 4;
			title = "提交信息接口测试(退出游戏)";
			break;
		}

		message = "以下是提交的信息：\n\n" + params.toString();

		// Type 3 has already been shown as a toast, so it is skipped here to avoid a second
		// display.
		if(type != 3){
			new SimulateDialog(context,type, title, message, "知道了", "").show();
		}
	}

	/**
	 * 判断是否QQ登陆
	 */
	public boolean isLoginByQQ(){
		if(userComponent != null){
			return userComponent.isLoginByQQ();
		}
		// With no adapter this reports true, so callers follow the QQ-login path.
		return true;
	}

	/**
	 * 退出账号
	 * @param context
	 */
	public void logout(Activity context) {
		if(null == userComponent){
			new SimulateDialog(context,12, "提示","是否退出账号？","确定","取消").show();
			return;
		}

		userComponent.logout(context);
	}

	public void openForum(Activity context) {
		if(userComponent != null){
			userComponent.openForum(context);
		}else{
			new SimulateDialog(context,13, "提示","待打包渠道SDK后，跳转至渠道游戏社区","知道了","").show();
		}
	}

	/**
	 * 是否支持社区
	 */
	public boolean isSupportForum(){
		if(userComponent != null){
			return userComponent.isSupportForum();
		}
		// With no adapter this reports true, which matches openForum showing a placeholder dialog.
		return true;
	}

	public void getRealNameInfo(Activity context){

		// Delegates only when an adapter exists and reports real-name support; otherwise
		// UserManager handles the request.
		if(null != userComponent && isSupportRealName()) {
			userComponent.getRealNameInfo(context);
		}else {
			UserManager.getInstance().getRealNameInfo(context);
		}
	}

	public void registerRealName(Activity context) {

		if(null != userComponent && isSupportRealName()) {
			userComponent.registerRealName(context);
		}else {
			// The fallback registers through the local RegisterRealNameDialog.
			new RegisterRealNameDialog(context).show();
		}
	}

	public boolean isSupportRealName() {
		if(null != userComponent){
			return userComponent.isSupportRealName();
		}
		// With no adapter this returns false, which sends the real-name calls above to their local
		// handlers.
		return false;
	}
}
