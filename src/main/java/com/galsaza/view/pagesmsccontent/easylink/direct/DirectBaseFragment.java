/*
 * Shared base for the direct-connect setup pages: holds the localized texts and image key that
 * they read, plus two helpers that split a "key:value" line at its colon.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct;

import com.skin.StringResources;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

import java.util.List;

public class DirectBaseFragment extends BaseEasyLinkFragment
{
    /**
     * Static fields are resolved once, when the class is first loaded, so they keep the strings
     * returned at that moment.
     */
    public static String connectHint = StringResources.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");
    public static String deviceNameHeader = StringResources.getString("Device_name_header");
    public static String deviceTitle = StringResources.getString("title_dev_add");
    public static String directHintKey = "deviceaddflow_directlyconnecthint_001";
    public static List<Integer> itemIds = null;

    protected String[] labels = null;

    /**
     * Returns the text after the colon only when the split yields exactly two parts: "ssid:Home"
     * gives "Home", while "ssid:" and "a:b:c" give "". A null string throws on isEmpty.
     */
    protected String parseValue(String string)
    {
        String result = "";

        if (!string.isEmpty())
        {
            if (string.contains(":"))
            {
                String[] lineItems = string.split(":");

                if (lineItems.length == 2)
                {
                    result = lineItems[1];
                }
            }
        }

        return result;
    }

    /**
     * Mirror of parseValue for the part before the colon; ":x" splits into "" and "x", so the key
     * is "".
     */
    protected String parseKey(String string)
    {
        String result = "";

        if (!string.isEmpty())
        {
            if (string.contains(":"))
            {
                String[] lineItems = string.split(":");

                if (lineItems.length == 2)
                {
                    result = lineItems[0];
                }
            }
        }

        return result;
    }
}
