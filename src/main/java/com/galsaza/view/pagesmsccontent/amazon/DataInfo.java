/*
 * Holds the container frame id and device item passed between fragments.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.model.DeviceItem;

public class DataInfo {

    public int frameId = 0;
	public DeviceItem deviceItem;
}
