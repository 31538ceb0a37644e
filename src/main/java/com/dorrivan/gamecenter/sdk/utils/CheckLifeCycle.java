/*
 * Collects lifecycle codes in one static, process-wide set and reports the missing ones on demand.
 */
package com.dorrivan.gamecenter.sdk.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 接入检查：记录游戏转发了哪些生命周期（0 初始化，1 onResume，2 onPause），检查时把缺少的写入日志
 */
public class CheckLifeCycle {
    private static final String[] NAMES = {"init", "onResume", "onPause"};
    /**
     * Never cleared, so a code seen once always counts. Codes outside 0 to 2 are stored but never
     * reported.
     */
    private static final Set<Integer> called = new HashSet<>();

    public static void add(int type) {
        called.add(type);
    }

    public static void check() {
        StringBuilder missing = new StringBuilder();
        // After add(0) and add(1), check logs "lifecycle not called yet: onPause".
        for (int i = 0; i < NAMES.length; i++) {
            if (!called.contains(i)) {
                missing.append(' ').append(NAMES[i]);
            }
        }
        if (missing.length() > 0) {
            LogUtil.debug("lifecycle not called yet:" + missing);
        }
    }
}
