/*
 * Mirrors the game Activity's lifecycle, activity-result and permission callbacks for the channel
 * SDK; SDKDYB queues permission results until a listener registers.
 */
package com.dorrivan.integrate.callback;

import android.content.Intent;
import android.os.Bundle;

/**
 * 渠道SDK接收游戏Activity生命周期的监听，由渠道实现通过SDKDYB.setActivityCallback注册
 */
public interface IActivityListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
