/*
 * Read-only view of the privacy and permission settings held by DybSdkConfig. Every getter reads
 * DybSdkConfig afresh, so results follow the latest server config and nothing is cached here. The
 * singleton serves only as an access point.
 */
package com.dorrivan.integrate.privacy;

import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;

import java.util.ArrayList;

/**
 * 隐私协议与权限说明配置，取自GW初始化时服务端下发的配置（DybSdkConfig）
 */
public class PrivacyConfig {

    /**
     * Created on the first getInstance call without locking; it holds no state, so a second
     * instance would behave the same.
     */
    private static PrivacyConfig instance;

    private PrivacyConfig() {
    }

    public static PrivacyConfig getInstance() {
        if (instance == null) {
            instance = new PrivacyConfig();
        }
        return instance;
    }

    /**
     * 是否显示用户协议提示，false时提示框自动确认
     */
    public boolean isAgreement() {
        return DybSdkConfig.getInstance().isAgreement();
    }

    /**
     * 确认协议后是否显示权限说明
     */
    public boolean isPower() {
        return DybSdkConfig.getInstance().isPower();
    }

    /**
     * 用户协议与隐私政策正文，未下发时为null
     */
    public DybSdkConfig.AgreementConfig getAgreementConfig() {
        return DybSdkConfig.getInstance().getAgreementConfig();
    }

    /**
     * 权限说明列表，未下发时为null
     */
    public ArrayList<PowerConfig> getPowerConfig() {
        ArrayList<DybSdkConfig.PowerConfig> configs = DybSdkConfig.getInstance().getPowerConfig();
        if (configs == null) {
            return null;
        }
        // Each entry is copied into this class's PowerConfig so callers do not depend on the
        // DybSdkConfig type. An empty server list gives an empty list, not null.
        ArrayList<PowerConfig> list = new ArrayList<>();
        for (DybSdkConfig.PowerConfig config : configs) {
            PowerConfig powerConfig = new PowerConfig();
            powerConfig.name = config.name;
            powerConfig.desc = config.desc;
            powerConfig.icon = config.icon;
            list.add(powerConfig);
        }
        return list;
    }

    /**
     * 一项权限说明：名称、用途、图标地址
     */
    public static class PowerConfig {
        public String name;
        public String desc;
        public String icon;
    }
}
