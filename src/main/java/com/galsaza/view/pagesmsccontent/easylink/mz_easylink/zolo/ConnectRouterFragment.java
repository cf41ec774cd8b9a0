package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import com.galsaza.model.WifiAp;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkStepFragment;

/** The page a Zolo speaker's join ends on; its own code is missing: plain page keeping the router. */
public class ConnectRouterFragment extends LinkStepFragment {
    public WifiAp routerInfo, wifiAp;

    public ConnectRouterFragment() {
        title = "ConnectRouter";
    }

    public void setRouterInfo(WifiAp routerInfo) { this.routerInfo = routerInfo; }

    public void setWifiAp(WifiAp wifiAp) { this.wifiAp = wifiAp; }
}
