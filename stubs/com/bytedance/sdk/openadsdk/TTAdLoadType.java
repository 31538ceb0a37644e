// Stand-in for the ByteDance / Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Here: how a request is meant (a load for showing now).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
