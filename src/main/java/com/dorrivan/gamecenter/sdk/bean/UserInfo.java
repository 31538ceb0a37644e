/*
 * Plain account record. It is Serializable so that it can go into a Bundle, as SdkManager does
 * when handing it to the phone-binding dialog, and so that UserAccountUtil can store it.
 */
package com.dorrivan.gamecenter.sdk.bean;

import java.io.Serializable;

/**
 * A player account as the gateway returns it and as UserAccountUtil saves it.
 */
public class UserInfo implements Serializable {
    /**
     * userId and id are separate values. SdkManager reports id, not userId, as the user id in
     * LOGIN and role submissions.
     */
    private long userId;
    private long id;
    private String name;
    /**
     * SdkManager hands this to AutoLoginDlg together with name and verifyToken.
     */
    private String pwd;
    private String accountToken;
    /**
     * 自动登录令牌
     */
    private String verifyToken;
    /**
     * 已绑定的手机号，未绑定为空
     */
    private String mobile;
    /**
     * Both flags default to false. Serialization carries them, like every other field, through the
     * Bundle.
     */
    private boolean isRegister;
    private boolean isNewLogin;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public boolean isNewLogin() {
        return isNewLogin;
    }

    public void setNewLogin(boolean newLogin) {
        isNewLogin = newLogin;
    }
}
