// Stand-in for the MSA OAID SDK (com.bun.miitmdid, 移动安全联盟), which no registry serves.
// Here: the ids MdidSdkHelper hands to the listener; on this stand-in the device is never supported.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
