/*
 * Lists two kinds of place, HOME and COMPANY, in that declaration order.
 */
package com.tencent.ai.tvs.env;

public enum ELocationType {
    HOME, COMPANY
}
