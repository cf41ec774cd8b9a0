package com.galsaza.model.capability;

/** Which speaker a capability is asked for: vendor and product, or vendor, module and platform. */
public class CapabilityInfo {
    public final int vendorId, productId, moduleType, platformId;

    public CapabilityInfo(int vendorId, int productId) {
        this(vendorId, productId, -1, -1);
    }

    public CapabilityInfo(int vendorId, int moduleType, int platformId) {
        this(vendorId, -1, moduleType, platformId);
    }

    private CapabilityInfo(int vendorId, int productId, int moduleType, int platformId) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.moduleType = moduleType;
        this.platformId = platformId;
    }
}
