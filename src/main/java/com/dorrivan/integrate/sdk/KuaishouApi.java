/*
 * Wraps TurboAgent's static reporting calls behind one process-wide switch. Every method is static
 * and begins by returning when isAvailable is false, so nothing reaches TurboAgent until
 * setAvailable(true) has run. init configures TurboAgent with the app identity and a device-based
 * OAID, and the event methods then forward their arguments unchanged. The instance returned by
 * getInstance holds no state of its own, so the static calls behave the same with or without it.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;

import com.dorrivan.integrate.util.DeviceUtil;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KuaishouApi {
    /**
     * Shared gate read by every method; it is public and static, so any code can flip it directly
     * as well as through setAvailable.
     */
    public static boolean isAvailable = false;

    public static void setAvailable(boolean isAvailable) {
        KuaishouApi.isAvailable = isAvailable;
    }

    private static KuaishouApi mInstance;

    private KuaishouApi() {

    }

    /**
     * Creates the instance lazily on the first call; the class keeps no instance fields.
     */
    public static KuaishouApi getInstance() {
        if (mInstance == null) {
            mInstance = new KuaishouApi();
        }
        return mInstance;
    }

    /**
     * 初始化
     *
     * @param context    上下文
     * @param appId      应用编号
     * @param appName    应用名称
     * @param appChannel 渠道号
     */
    public static void init(final Activity context, String appId, String appName, String appChannel) {
        // When the gate is closed TurboAgent is not configured here, and opening the gate
        // afterwards does not configure it retroactively; init has to be called again.
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi init...");
        // Builds the config from the captured activity; debug mode is passed as true
        // unconditionally rather than taken from any setting.
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(appChannel)
                // 通过OAIDProxy向SDK提供OAID
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        // The device id is fetched once for the log and again for the return
                        // value, on every call made to this proxy. context is the activity
                        // captured at init, so the proxy keeps a reference to it.
                        System.out.println("KuaishouApi getOAID..." + DeviceUtil.getDeviceId(context));
                        // 以设备号作为OAID
                        return DeviceUtil.getDeviceId(context);
                    }
                })
                .setEnableDebug(true).build());
    }

    /**
     * 激活
     */
    public static void onAppActive() {
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi onAppActive...");
        TurboAgent.onAppActive();
    }

    /**
     * 次日留存
     */
    public static void onNextDayStay() {
        // The retention methods carry no date logic here; deciding when a next-day or seven-day
        // stay has happened is left to the caller.
        if (!isAvailable) {
            return;
        }
        TurboAgent.onNextDayStay();
    }

    /**
     * 7日留存
     */
    public static void onWeekStay() {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onWeekStay();
    }

    /**
     * 注册
     */
    public static void onRegister() {
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi onRegister...");
        TurboAgent.onRegister();
    }

    /**
     * 表单提交
     */
    public static void onFormSubmit() {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onFormSubmit();
    }

    /**
     * finish
     */
    public static void onAffairFinish() {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onAffairFinish();

    }

    /**
     * credit
     */
    public static void onCreditGrant() {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onCreditGrant();
    }

    /**
     * 充值
     *
     * @param purchaseAmount 充值金额
     */
    public static void onPay(double purchaseAmount) {
        // The amount is passed through as given; no rounding, sign or unit check happens here.
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi onPay..." + purchaseAmount);
        TurboAgent.onPay(purchaseAmount);
    }

    /**
     * 浏览产品
     *
     * @param purchaseAmount 浏览金额
     */
    public static void onGoodsView(double purchaseAmount) {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onGoodsView(purchaseAmount);
    }

    /**
     * 加入购物车
     *
     * @param purchaseAmount 金额
     */
    public static void onAddShoppingCart(double purchaseAmount) {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onAddShoppingCart(purchaseAmount);
    }

    /**
     * 开始购买
     *
     * @param purchaseAmount 开始购买
     */
    public static void onOrderSubmit(double purchaseAmount) {
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi onOrderSubmit...");
        TurboAgent.onOrderSubmit(purchaseAmount);
    }

    /**
     * 成功购买
     *
     * @param purchaseAmount 成功购买
     */
    public static void onOrderPayed(double purchaseAmount) {
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi onOrderPayed...");
        TurboAgent.onOrderPayed(purchaseAmount);
    }

    /**
     * 创建角色
     *
     * @param roleName 角色名称
     */
    public static void onGameCreateRole(String roleName) {
        // roleName is forwarded even when null or empty; only the gate is checked.
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi onGameCreateRole...");
        TurboAgent.onGameCreateRole(roleName);
    }

    /**
     * 升级角色
     *
     * @param level 角色等级
     */
    public static void onGameUpgradeRole(int level) {
        if (!isAvailable) {
            return;
        }
        System.out.println("KuaishouApi onGameUpgradeRole...");
        TurboAgent.onGameUpgradeRole(level);
    }

    /**
     * 观看视频
     */
    public static void onGameWatchRewardVideo() {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onGameWatchRewardVideo();
    }

    /**
     * 游戏内付费转化
     *
     * @param purchaseAmount 付费金额
     */
    public static void onGameConsumption(double purchaseAmount) {
        if (!isAvailable) {
            return;
        }
        TurboAgent.onGameConsumption(purchaseAmount);
    }

    /**
     * 页面Resume时调用
     *
     * @param activity 页面所在的Activity或者Fragment.getActivity()
     */
    public static void onPageResume(Activity activity) {
        if (!isAvailable) {
            return;
        }
        // A null activity is logged and dropped instead of being passed on, so a page lifecycle
        // call made before an Activity exists has no effect.
        if (activity == null) {
            System.out.println("KuaishouApi onPageResume...activity is null");
            return;
        }
        TurboAgent.onPageResume(activity);
    }

    /**
     * 页面Pause时调用
     *
     * @param activity 页面所在的Activity或者Fragment.getActivity()
     */
    public static void onPagePause(Activity activity) {
        if (!isAvailable) {
            return;
        }
        // Mirrors the null guard in onPageResume.
        if (activity == null) {
            System.out.println("KuaishouApi onPagePause...activity is null");
            return;
        }
        TurboAgent.onPagePause(activity);
    }

}
