/*
 * Supplies one shared instance of the inherited sign-in fields and adds no fields of its own.
 */
package com.tencent.ai.tvs.info;

/** The QQ account. */
public class QQOpenInfoManager extends LoginInfoManager {
    private static final QQOpenInfoManager instance = new QQOpenInfoManager();

    public static QQOpenInfoManager getInstance() {
        return instance;
    }
}
