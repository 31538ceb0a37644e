/*
 * Tracks which integration entry points the game has called and reports the required ones still
 * missing. Callers record IDs with addRecord, and check walks the required table in its insertion
 * order, listing the names of IDs that were never recorded. All state is static and shared across
 * the process.
 */
package com.dorrivan.integrate.manager;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 记录游戏调用过的DYBSDK接口，测试模式下退出游戏时提示未接入的必接接口
 */
public class InterfaceRecordManager {

    public static final int APPLICATION = -1;
    public static final int INIT = 1;
    public static final int LOGIN = 2;
    public static final int SWITCH_LISTENER = 3;
    public static final int LOGOUT_LISTENER = 4;
    public static final int SET_DATA = 5;
    public static final int PAY = 6;
    public static final int EXIT = 7;
    public static final int ON_RESUME = 8;
    public static final int ON_PAUSE = 9;
    public static final int ON_ACTIVITY_RESULT = 10;

    /** 必接接口，按提示顺序 */
    private static final Map<Integer, String> REQUIRED = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps the order of these put calls, and that is the order missing
        // entries are printed in.
        REQUIRED.put(APPLICATION, "Application（DYBApplication）");
        REQUIRED.put(INIT, "DYBSDK.init");
        REQUIRED.put(LOGIN, "DYBSDK.login");
        REQUIRED.put(SWITCH_LISTENER, "DYBSDK.setSwitchListener");
        REQUIRED.put(LOGOUT_LISTENER, "DYBSDK.setLogoutListener");
        REQUIRED.put(SET_DATA, "DYBSDK.setData / submitExtraData");
        REQUIRED.put(PAY, "DYBSDK.pay");
        REQUIRED.put(EXIT, "DYBSDK.exit");
        REQUIRED.put(ON_RESUME, "DYBSDK.onResume");
        REQUIRED.put(ON_PAUSE, "DYBSDK.onPause");
        REQUIRED.put(ON_ACTIVITY_RESULT, "DYBSDK.onActivityResult");
    }

    /**
     * A set, so recording the same ID twice has no effect; IDs not in REQUIRED are stored but
     * never reported.
     */
    private static final Set<Integer> records = new HashSet<>();

    public static void addRecord(int id) {
        records.add(id);
    }

    /**
     * @return 未调用的必接接口列表，全部已调用时为""
     */
    public static String check() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> entry : REQUIRED.entrySet()) {
            if (!records.contains(entry.getKey())) {
                sb.append("\n").append(entry.getValue());
            }
        }
        // If only INIT and LOGIN were recorded, the result is two newlines, the heading, then each
        // of the other nine names on its own line.
        return sb.length() == 0 ? "" : "\n\n以下接口尚未调用：" + sb;
    }
}
