/*
 * A mutable holder of place names and positions as strings, all starting empty.
 */
package com.tencent.ai.tvs.info;

public class LocationInfo {
    public String addr = "", latitube = "", longitube = "", name = "", cabAddr = "", cabLatitube = "", cabLongitube = "",
            cabName = "";
}
