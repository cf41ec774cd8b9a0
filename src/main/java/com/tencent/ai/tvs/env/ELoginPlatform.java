package com.tencent.ai.tvs.env;

/** The account a user signs in with: WeChat or QQ. */
public enum ELoginPlatform {
    WX, QQOpen
}
