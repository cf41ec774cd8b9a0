/*
 * Names an alarm's device by product id and guid, both empty by default.
 */
package com.tencent.ai.tvs.business;

public class AlarmBusinessDeviceInfo {
    public String productId = "", guid = "";
}
