// Stand-in for the ByteDance / Pangle ad SDK's mediation layer (com.bytedance.sdk.openadsdk.mediation), which no registry serves.
// Here: releases a reward-video ad; a destroyed ad can no longer be shown.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager {
    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
