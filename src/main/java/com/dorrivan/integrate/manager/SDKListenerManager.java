/*
 * Holds the game's callbacks for SDK events (init, login, pay, data submission, exit, account
 * switch, logout, set-data and real-name), so code that finishes an operation can fetch and invoke
 * the matching callback. Each field is a plain reference with no locking or null checks. Every
 * getter returns null until its setter has run. Setting a callback again replaces the earlier one,
 * so only the latest registration receives events.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

/**
 * sdk回调管理类
 * **/
public class SDKListenerManager {

	/**
	 * Each field holds at most one callback; callers must check for null before invoking any of
	 * them.
	 */
	private GameInitCallBack initCallBack;
	private GameLoginCallBack loginCallBack;
	private GamePayCallBack payCallBack;
	private GameSubmitDataCallBack submitDataCallBack;
	private GameExitCallBack exitCallBack;
	private SDKSwitchCallBack switchCallBack;
	/**
	 * Written by both setLogoutCallback and setLogoutCallBack, so whichever runs last determines
	 * the callback that getLogoutCallback returns.
	 */
	private GameLogoutCallback logoutCallback;
	private GameSetDataBack setDataBack;
	/**
	 * Real-name registration and real-name info lookup keep separate callbacks, so registering one
	 * does not affect the other.
	 */
	private GameRealNameCallBack realNameCallback;
	private GameRealNameInfoCallBack realNameInfoCallback;

	public GameRealNameInfoCallBack getRealNameInfoCallback() {
	    return realNameInfoCallback;
	}

	/**
	 * Replaces any earlier real-name info callback; passing null clears it.
	 */
	public void setRealNameInfoCallback(GameRealNameInfoCallBack realNameInfoCallback) {
	    this.realNameInfoCallback = realNameInfoCallback;
	}

	public GameRealNameCallBack getRealNameCallback() {
		return realNameCallback;
	}

	public void setRealNameCallback(GameRealNameCallBack realNameCallback) {
		this.realNameCallback = realNameCallback;
	}

	public GameSetDataBack getSetDataBack() {
		return setDataBack;
	}

	public void setSetDataBack(GameSetDataBack setDataBack) {
		this.setDataBack = setDataBack;
	}

	public GameLogoutCallback getLogoutCallback() {
		return logoutCallback;
	}

	public void setLogoutCallback(GameLogoutCallback logoutCallback) {
		this.logoutCallback = logoutCallback;
	}

	public GameInitCallBack getInitCallBack() {
		return initCallBack;
	}

	/**
	 * The argument is stored as given, with no null check or notification of the previous
	 * callback.
	 */
	public void setInitCallBack(GameInitCallBack callBack) {
		this.initCallBack = callBack;
	}

	public GameLoginCallBack getLoginCallBack() {
		return loginCallBack;
	}

	public void setLoginCallBack(GameLoginCallBack callBack) {
		this.loginCallBack = callBack;
	}

	public GamePayCallBack getPayCallBack() {
		return payCallBack;
	}

	public void setPayCallBack(GamePayCallBack callBack) {
		this.payCallBack = callBack;
	}

	public GameSubmitDataCallBack getSubmitDataCallBack() {
		return submitDataCallBack;
	}

	public void setSubmitDataCallBack(GameSubmitDataCallBack callBack) {
		this.submitDataCallBack = callBack;
	}

	public GameExitCallBack getExitCallBack() {
		return exitCallBack;
	}

	public void setExitCallBack(GameExitCallBack callBack) {
		this.exitCallBack = callBack;
	}

	public SDKSwitchCallBack getSwitchCallBack() {
		return switchCallBack;
	}

	public void setSwitchCallBack(SDKSwitchCallBack callBack) {
		this.switchCallBack = callBack;
	}
	
	/**
	 * Does the same as setLogoutCallback and overwrites the same field.
	 */
	public void setLogoutCallBack(GameLogoutCallback callBack) {
		  logoutCallback = callBack;
	}
}
