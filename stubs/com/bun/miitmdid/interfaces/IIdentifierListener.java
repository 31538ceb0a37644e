// Stand-in for the MSA OAID SDK (com.bun.miitmdid, 移动安全联盟), which no registry serves.
// Here: the project's code listens through two forms of this interface: OaidHelper implements
// onSupport(IdSupplier) (newer SDK), and integrate/oaid/OAID answers OnSupport(boolean, IdSupplier)
// (SDK 1.0.23) through a reflection proxy. MdidSdkHelper calls OnSupport; for an implementation of the
// newer form it passes on to onSupport.
package com.bun.miitmdid.interfaces;

/**
 * isSupport is dropped; onSupport sees support only through the supplier.
 */
public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);

    default void OnSupport(boolean isSupport, IdSupplier supplier) {
        onSupport(supplier);
    }
}
