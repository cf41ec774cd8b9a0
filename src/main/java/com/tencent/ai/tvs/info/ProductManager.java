/*
 * Holds product-wide state in one lazily created shared instance: product id, dsn, account info,
 * push device and card lists, device relations and alarm business, all as public mutable fields.
 */
package com.tencent.ai.tvs.info;

import SmartService.AIAcctInfo;
import SmartService.AIPushDeviceInfo;

import com.tencent.ai.tvs.business.AlarmBusiness;
import com.tencent.ai.tvs.devrelation.DevRelationItem;
import com.tencent.ai.tvs.push.PushCardInfo;

import java.util.ArrayList;

public class ProductManager {

    /**
     * Both strings start empty rather than null, while the account, list and alarm references stay
     * null until something assigns them.
     */
    public String productId = "";
    public String dsn = "";

    public AIAcctInfo aiAcctInfo;

    public ArrayList<AIPushDeviceInfo> pushDeviceInfos;
    public ArrayList<PushCardInfo> pushCardInfos;
    public ArrayList<DevRelationItem> devRelationItems;
    public AlarmBusiness alarmBusiness;

    private static ProductManager mInstance;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static ProductManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProductManager();
        }
        return mInstance;
    }
}
