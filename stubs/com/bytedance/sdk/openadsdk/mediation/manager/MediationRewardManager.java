// Stand-in for the ByteDance / Pangle ad SDK's mediation layer (com.bytedance.sdk.openadsdk.mediation), which no registry serves.
// Here: releases a reward-video ad's mediation resources; with no ad network there are none to release.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager {

    public void destroy() {
    }
}
