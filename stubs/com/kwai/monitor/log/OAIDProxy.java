// Stand-in for the Kuaishou TurboAgent attribution SDK (com.kwai.monitor.log), which no registry serves.
// Here: the app's source of the OAID; TurboAgent asks it once at init.
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
