/*
 * Callback that receives the OAID, or an empty string when none is available.
 */
package com.soldanex.tool;

/**
 * 说明：获取oaid等相关id的回调
 *
 */
public interface OnAppIdsUpdater {
    void onIdsValid(String ids);
}
