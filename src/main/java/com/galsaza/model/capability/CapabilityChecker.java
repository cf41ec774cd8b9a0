package com.galsaza.model.capability;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether a speaker has a capability (17 Bluetooth transmitter, 22 sleep timer). Every speaker has
 * them except the vendors listed in {@link #lacking} for that capability ("capability:vendor").
 */
public class CapabilityChecker {
    public static final Set<String> lacking = new HashSet<String>();

    public static boolean supports(CapabilityInfo info, int capability) {
        return !lacking.contains(capability + ":" + info.vendorId);
    }

    public static boolean isEnabled(CapabilityInfo info, int capability) {
        return supports(info, capability);
    }
}
