package com.tencent.tendinsv;

/**
 * SDK 全局配置
 */
public class NsvConfig {
    /**
     * Debug log switch, read once by NsvLogger when it loads. Off by default.
     */
    public static boolean DEBUG_ENABLED = false;
}
