/*
 * Decides whether the device looks able to use its mobile data link for authentication, mostly by
 * calling telephony and system methods through reflection. isAuthEnable requires a usable SIM,
 * airplane mode off and mobile data on, then compares the operator label against the network
 * generation (2 to 5, or 0 when unknown) that resolveNetworkType derives. Each probe catches its
 * own failures and falls back to another source or a fixed default: a failed SIM or mobile data
 * check counts as passing, a failed airplane check counts as airplane mode on, and an exception in
 * isAuthEnable itself yields true.
 */
package com.tencent.tendinsv.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelephonyHelper {
    /**
     * One log tag shared by every method here.
     */
    private static final String TAG = "CheckAuthEnableNSVTask";


    /**
     * Returns the subscription id for a SIM slot by reflectively calling the static
     * SubscriptionManager.getSubId(int) and taking the first id of the returned array. A negative
     * slot, a failed call, an empty array or a first id of -1 all fall back to
     * getDefaultDataSubscriptionId, which may itself return -1.
     */
    static int getSubscriptionId(Context mActivityContext, int simSlotIndex) {
        int subId = -1;
        try {
            if (simSlotIndex >= 0) {
                Class SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method getSubIdMethod = SubscriptionManagerClass.getDeclaredMethod("getSubId", new Class[]{Integer.TYPE});
                getSubIdMethod.setAccessible(true);
                int[] ints = (int[]) getSubIdMethod.invoke(null, simSlotIndex);
                if (ints.length > 0) {
                    subId = ints[0];
                }
            }
        } catch (Throwable e2) {
            NsvLogger.debug(TAG, "getSubId_Exception_e==", e2);
        }


        if (subId == -1) {
            subId = getDefaultDataSubscriptionId(mActivityContext);
        }
        return subId;
    }

    /**
     * Finds the slot of the default data SIM, or -1 below API 22 or when nothing answers. With
     * permission it first asks getDefaultDataSubscriptionInfo for the slot index; any negative
     * result then falls through to getDefaultDataPhoneId.
     */
    private static Integer getDefaultDataSimSlot(Context mActivityContext, boolean isPermissionGranted) {
        int slot = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm = SubscriptionManager.from(mActivityContext.getApplicationContext());
                if (isPermissionGranted) {
                    try {
                        SubscriptionInfo subscriptionInfo = (SubscriptionInfo) sm.getClass().getMethod("getDefaultDataSubscriptionInfo").invoke(sm);
                        if (subscriptionInfo != null) {
                            slot = subscriptionInfo.getSimSlotIndex();
                        }
                    } catch (Throwable e) {
                        NsvLogger.debug(TAG, "getSimSlotIndex_isPermissionGranted_Exception_e==", e);
                    }
                }
                if (slot < 0) {
                    Method method = sm.getClass().getMethod("getDefaultDataPhoneId");
                    if (method != null) {
                        slot = ((Integer) method.invoke(sm)).intValue();
                    }
                }
            }
        } catch (Throwable e2) {
            NsvLogger.debug(TAG, "getSimSlotIndex_Exception_e==", e2);
        }
        NsvLogger.debug(TAG, "getSimSlotIndex==", slot);
        return slot;
    }

    /**
     * Reads an android.os.SystemProperties value by loading that class through the context's class
     * loader and invoking its static get(String); the receiver passed to invoke is ignored for a
     * static method. Any failure returns the empty string, which callers test with
     * StringUtils.isEmpty.
     */
    public static String getSystemProperty(Context mActivityContext, String type) {
        String simState = "";
        try {
             /* 需要通过反射执行*/
            Class classType = mActivityContext.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = classType.getMethod("get", String.class);
            simState = (String) method.invoke(classType, type);
        } catch (Throwable e) {
            NsvLogger.debug(TAG, "getGMSType__Exception_e==", e);
        }
        NsvLogger.debug(TAG, "__type==", type, "__simState==", simState);
        return simState;

    }

    /**
     * Maps a numeric operator code to one of three labels by exact match; null and any unlisted
     * code give "Unknown_Operator".
     */
    static String mapOperatorName(String operator) {
        if (operator == null) {
            return "Unknown_Operator";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                return "CMCC";
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return "CTCC";
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return "CUCC";
            default:
                return "Unknown_Operator";
        }
    }


    /**
     * Returns false for a null context or when the SIM, airplane or data check fails; otherwise
     * the result depends on the operator label and the network generation.
     */
    public static boolean isAuthEnable(Context mActivityContext) {

        try {
            if (null == mActivityContext) {
                NsvLogger.debug(TAG, "checkAuthEnable__context == null");
                return false;
            }
            Context context = mActivityContext.getApplicationContext();
            boolean isAuthEnable;
            /* 检查双卡物理状态*/
            boolean simStateReady = isSimStateReady(context);

            // 飞行模式检查
            boolean airplaneMode = isAirplaneModeOn(context);

            // 移动数据开关状态检查 // 3、检查用户是否开启 SIM 卡移动数据流量开关


            boolean mobileDataEnabled = isMobileDataEnabled(context);
            // 网络类型检查
            int networkType = resolveNetworkType(context);

            // networkType is computed even when one of these checks fails, but then it only
            // appears in the log.
            if (!simStateReady || airplaneMode || !mobileDataEnabled) {
                NsvLogger.debug(TAG, "simStateReady ==", simStateReady, "_airplaneMode==", airplaneMode, "__mobileDataEnabled==", mobileDataEnabled, "__networkType==", networkType);
                isAuthEnable = false;

            } else {
                // 5、检测网络运营商是否为移动/联通/电信运营商, 如果包含异常则不用理会
                String netOperatorName = getNetOperatorName(context);
                // A label the code cannot classify, or an undetermined generation, is treated as
                // allowed rather than blocked.
                if (netOperatorName == null || netOperatorName.equals("Unknown_Operator") || networkType == 0) {
                    isAuthEnable = true;
                } else {
                    NsvLogger.debug(TAG, "__networkType==", networkType, "__netOperatorName==", netOperatorName);

                    // Minimum generation per label: "CMCC" 2, "CUCC" 3, "CTCC" 4, so generation 5
                    // passes all three. Example: "CUCC" on generation 2 gives false, on 3 true.
                    if ("CMCC".equals(netOperatorName) && networkType >= 2) {

                        isAuthEnable = true;
                    } else if ("CUCC".equals(netOperatorName) && networkType >= 3) {

                        isAuthEnable = true;
                    } else if ("CTCC".equals(netOperatorName) && networkType >= 4) {

                        isAuthEnable = true;
                    } else {

                        isAuthEnable = false;
                    }
                }
            }
            NsvLogger.debug(TAG, "checkAuthEnable__isAuthEnable == ", isAuthEnable);
            return isAuthEnable;
        } catch (Throwable e) {
            NsvLogger.debug(TAG, "checkAuthEnable__Exception_e==", e);
            // 发生异常时视为可用
            return true;
        }
    }


    /**
     * Reflectively calls TelephonyManager.getNetworkType(int) for a subscription id; returns -1
     * without calling when subId is -1 and also on any failure, and networkTypeToGeneration maps
     * -1 to 0.
     */
    private static int getNetworkTypeForSub(Context context, int subId) {
        int iNetwork = -1;
        if (subId != -1) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method method = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("getNetworkType", new Class[]{Integer.TYPE});
                method.setAccessible(true);
                iNetwork = ((Integer) method.invoke(telephonyManager, subId)).intValue();
            } catch (Throwable e) {
                NsvLogger.debug(TAG, "getNetworkType_Exception_e==", e);
            }
        }
        return iNetwork;
    }

    /**
     * Converts a TelephonyManager network type constant to a generation number 2, 3, 4 or 5; any
     * other value, including -1 and NETWORK_TYPE_UNKNOWN, gives 0, which callers read as
     * undetermined.
     */
    private static int networkTypeToGeneration(int iNetwork) {
        NsvLogger.debug(TAG, "getNetwork1==", iNetwork);
        switch (iNetwork) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA://either IS95A or IS95B
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                //2G
                return 2;
            case TelephonyManager.NETWORK_TYPE_NR:
                // 5G
                return 5;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP://HSPA+
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                // 3G
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            // The bare value 19 is grouped with LTE and IWLAN and yields 4.
            case 19:
                // 4G
                return 4;
            default:
                return 0;

        }
    }

    /**
     * Parses a network type name after lowercasing, using substring tests whose order decides
     * overlaps: "lte" wins over "nr", and the 3G tests run before the 2G ones, so "td_scdma" gives
     * 3 even though it contains "cdma", and "hspap" gives 3 through "hspa".
     */
    private static int networkTypeFromName(String str) {
        if (StringUtils.isEmpty(str)) {
            return 0;
        }
        String lowerCase = str.toLowerCase();
        if (lowerCase.contains("lte") || lowerCase.contains("iwlan")) {
            return 4;
        }
        if (lowerCase.contains("nr")) {
            return 5;
        }
        if (lowerCase.contains("unknown")) {
            return 0;
        }
        if (lowerCase.contains("umts") || lowerCase.contains("evdo") || lowerCase.contains("hsdpa") || lowerCase.contains("hsupa") || lowerCase.contains("hspa") || lowerCase.contains("ehrpd") || lowerCase.contains("scdma")) {
            return 3;
        }
        if (lowerCase.contains("gprs") || lowerCase.contains("edge") || lowerCase.contains("cdma") || lowerCase.contains("1xrtt") || lowerCase.contains("iden")) {
            return 2;
        }
        return 0;
    }


    /**
     * Reads ConnectivityManager.getMobileDataEnabled() by reflection; if that fails the method
     * reports true, so a device where the call is unavailable is not blocked by this check.
     */
    public static boolean isMobileDataEnabled(Context mActivityContext) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) mActivityContext.getApplicationContext().
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            Method getMobileDataEnabledMethod =
                    ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (Throwable e) {
            NsvLogger.debug(TAG, "getMobileDataEnabled__Exception_e==", e);
        }

        return true;
    }


    /**
     * Reads the network type names from the gsm.network.type properties, appends the second one
     * when present, splits on commas and parses the entry at the slot index. Example:
     * "LTE,Unknown" gives 4 for slot 0 and 0 for slot 1; a slot past the end of the list or a
     * negative slot gives 0.
     */
    private static int getGsmNetworkType(Context context, int simSlot) {
        if (simSlot < 0) {
            return 0;
        }
        int iNetwork = 0;
        try {
            String networkTypes = getSystemProperty(context, "gsm.network.type");
            String networkTypes2 = getSystemProperty(context, "gsm.network.type.2");
            String networkType;
            if (!StringUtils.isEmpty(networkTypes2)) {
                networkType = networkTypes + "," + networkTypes2;
            } else {
                networkType = networkTypes;
            }
            String[] split = null;
            if (!StringUtils.isEmpty(networkType)) {
                split = networkType.split(",");
            }
            if (split != null && split.length > simSlot) {
                networkType = split[simSlot];
            } else {
                networkType = null;
            }
            iNetwork = networkTypeFromName(networkType);
        } catch (Throwable e2) {
            NsvLogger.debug(TAG, "getGSMNetwork__Exception_e==", e2);
        }
        return iNetwork;
    }

    /**
     * Starts at true and only becomes false when the setting reads as something other than 1 (0
     * when absent), so a failed read counts as airplane mode on and makes isAuthEnable return
     * false.
     */
    public static boolean isAirplaneModeOn(Context context) {
        boolean airplaneModeOn = true;
        try {
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 1) {
                airplaneModeOn = false;
            }
        } catch (Throwable e2) {
            NsvLogger.debug(TAG, "checkAuthEnable__Exception_e==", e2);
        }
        return airplaneModeOn;
    }


    /**
     * Reflectively calls TelephonyManager.getSimState(int) for a slot index; any failure returns
     * SIM_STATE_ABSENT, which moves isSimStateReady on to its last check.
     */
    private static int getSimStateForSlot(Context context, int index) {
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // @todo 是否需要判断敏感权限
            Method method = TelephonyManager.class.getDeclaredMethod(
                    "getSimState", Integer.TYPE);
            method.setAccessible(true);
            return (Integer) method.invoke(tm, index);
        } catch (Throwable e) {
            NsvLogger.debug(TAG, "checkAuthEnable__Exception_e==", e);
        }
        return TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Returns true once any entry of the gsm.sim.state properties is neither "ABSENT" nor
     * "NOT_READY" (case ignored), e.g. "ABSENT,READY". Otherwise it asks both slots through
     * getSimStateForSlot; an exception anywhere leaves the result true.
     */
    public static boolean isSimStateReady(Context context) {
        boolean isSIMStateReady = true;
        try {
            String SIMState = getSystemProperty(context, "gsm.sim.state");
            String SIMState2 = getSystemProperty(context, "gsm.sim.state.2");
            String SIMStates = "";
            if (!StringUtils.isEmpty(SIMState2)) {
                SIMStates = SIMState + "," + SIMState2;
            } else {
                SIMStates = SIMState;
            }

            NsvLogger.debug(TAG, "isSimStateReady__SIMStates == ", SIMStates);
            String[] states = null;
            if (!StringUtils.isEmpty(SIMStates)) {
                states = SIMStates.split(",");
            }
            if (states != null) {
                for (String state : states) {
                    if (!"ABSENT".equalsIgnoreCase(state) && !"NOT_READY".equalsIgnoreCase(state)) {
                        // 存在一个正常状态
                        return isSIMStateReady;
                    }
                }
            }

            // 兼容获取不到状态的设备
            int simState1 = getSimStateForSlot(context, 0);
            int simState2 = getSimStateForSlot(context, 1);
            NsvLogger.debug(TAG, "__simState1==", simState1, "__statesLength==", simState2);

            // Only when both slots report absent does the no-argument getSimState decide; any
            // other state in either slot counts as ready.
            if (TelephonyManager.SIM_STATE_ABSENT == simState1 && TelephonyManager.SIM_STATE_ABSENT == simState2) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int simState = telephonyManager.getSimState();
                NsvLogger.debug(TAG, "checkAuthEnable__SIMStates == ", simState);
                isSIMStateReady = TelephonyManager.SIM_STATE_ABSENT != simState;
            } else {
                isSIMStateReady = true;
            }

        } catch (Throwable e) {
            NsvLogger.debug(TAG, "checkAuthEnable__Exception_e==", e);
        }
        return isSIMStateReady;
    }


    /**
     * Uses DeviceInfo2.getOperatorType first and falls back to the operator code only when it
     * returns "Unknown_Operator". If that call throws, the preset "Unknown_Operator" is returned
     * without trying the fallback; any other result is returned as is.
     */
    private static String getNetOperatorName(Context context) {
        String netOperatorType = "Unknown_Operator";

        // 采集上行的运营商类型为中移动、中联通、中电信。其他都为未知类型。
        try {

            netOperatorType = DeviceInfo2.getOperatorType(context);
            NsvLogger.debug(TAG, "__netOperatorType===", netOperatorType);
            if ("Unknown_Operator".equals(netOperatorType)) {
                // 直接通过网络标识获取
                String operatorName = getOperatorFallback(context);
                if (operatorName == null) {
                    return "Unknown_Operator";
                } else {
                    return operatorName;
                }
            }
        } catch (Throwable e) {
            NsvLogger.debug(TAG, "getNetOperatorName__Exception_e==", e);
        }
        return netOperatorType;


    }


    /**
     * Reads the operator code and maps it to a label; mapOperatorName turns a null code into
     * "Unknown_Operator", so this returns a label whether or not a code was found.
     */
    private static String getOperatorFallback(Context context) {
        String netOperatorName = "Unknown_Operator";

        try {
            String operator = getNetworkOperator(context);
            return mapOperatorName(operator);
        } catch (Throwable e) {
            NsvLogger.debug(TAG, "getNetOperator__Exception_e==", e);
        }

        return netOperatorName;
    }


    /**
     * Gets the numeric operator code of the default data SIM by reflectively calling
     * getNetworkOperatorForPhone(int), then the public getNetworkOperator() if that gave nothing;
     * an empty result becomes null.
     */
    private static String getNetworkOperator(Context mActivityContext) {
        String operator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mActivityContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Called with false, so only the getDefaultDataPhoneId path of getDefaultDataSimSlot
            // is tried here.
            Integer defSimSlot = getDefaultDataSimSlot(
                    mActivityContext,
                    false);

            if (telephonyManager != null && defSimSlot != -1) {
                Class telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
                Method getNetworkOperatorForPhoneMethod = telephonyManagerClass.getDeclaredMethod("getNetworkOperatorForPhone", new Class[]{Integer.TYPE});
                getNetworkOperatorForPhoneMethod.setAccessible(true);
                operator = (String) getNetworkOperatorForPhoneMethod.invoke(telephonyManager, defSimSlot);
            }
        } catch (Throwable e2) {
            NsvLogger.debug(TAG, "getSubscriberId__Exception_e==", e2);
        }
        if (StringUtils.isEmpty(operator)) {
            try {
                TelephonyManager telManager = (TelephonyManager) mActivityContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {

                    operator = telManager.getNetworkOperator();

                }
            } catch (Throwable e2) {
                NsvLogger.debug(TAG, "getSubscriberId_operator_Exception_e==", e2);
            }
        }

        if (StringUtils.isEmpty(operator)) {
            operator = null;
        }

        NsvLogger.debug(TAG, "__operator==", operator);

        return operator;
    }


    /**
     * Works out the generation of the data network in three tiers, each used only while the result
     * is still 0: the subscription-based type when READ_PHONE_STATE is held, then the
     * gsm.network.type property for a known slot, then the public
     * TelephonyManager.getNetworkType().
     */
    private static int resolveNetworkType(Context context) {
        int iNetwork = 0;
        boolean permission = DeviceInfo2.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        int simSlot = getDefaultDataSimSlot(context, permission);
        try {
            if (permission) {
                // getSubscriptionId turns the data SIM slot into a subscription id.
                iNetwork = networkTypeToGeneration(getNetworkTypeForSub(context, getSubscriptionId(context, simSlot)));
            }
            // Tier two needs a slot index to pick an entry from the property list, so it is
            // skipped when the slot is -1.
            if (iNetwork == 0 && simSlot >= 0) {
                iNetwork = getGsmNetworkType(context, simSlot);
            }
            if (iNetwork == 0) {
                int networkType2 = getRawNetworkType(context);
                iNetwork = networkTypeToGeneration(networkType2);
                NsvLogger.debug(TAG, "__networkType==", networkType2, "__network==", iNetwork);
            }
            NsvLogger.debug(TAG, "__networkType==", iNetwork);
        } catch (Throwable e2) {
            NsvLogger.debug(TAG, "getNetworkType_Exception_e==", e2);
        }
        return iNetwork;
    }

    /**
     * Reflectively calls the static SubscriptionManager.getDefaultDataSubscriptionId(), and on API
     * 22 and later, when that returned -1, the instance method getDefaultDataSubId(). The second
     * lookup is reached only if the first call did not throw; any failure keeps the value found so
     * far.
     */
    private static int getDefaultDataSubscriptionId(Context mActivityContext) {
        int defSubId = -1;
        try {
            Class SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getDefaultDataSubscriptionIdMethod = SubscriptionManagerClass.getDeclaredMethod("getDefaultDataSubscriptionId");
            getDefaultDataSubscriptionIdMethod.setAccessible(true);
            defSubId = (int) getDefaultDataSubscriptionIdMethod.invoke(null);
            NsvLogger.debug(TAG, "getDefaultDataSubscriptionId==", defSubId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm = SubscriptionManager.from(mActivityContext.getApplicationContext());
                Method method = sm.getClass().getMethod("getDefaultDataSubId");
                if (defSubId == -1) {
                    defSubId = ((Integer) method.invoke(sm)).intValue();
                }
            }
        } catch (Throwable e2) {
            NsvLogger.debug(TAG, "getDefaultDataSubscriptionId__Exception_e==", e2);
        }
        return defSubId;
    }


    /**
     * Public TelephonyManager.getNetworkType() for the current network; any failure returns -1,
     * which networkTypeToGeneration maps to 0.
     */
    private static int getRawNetworkType(Context context) {
        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkType();

        } catch (Throwable e) {
            NsvLogger.debug(TAG, "getNetworkType2__Exception_e==", e);
        }
        return -1;
    }

}
