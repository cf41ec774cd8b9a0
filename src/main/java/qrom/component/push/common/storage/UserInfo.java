/*
 * Stores per-device push settings and cached server lists in a key/value DataStore file named
 * userinfo.dat in the app data directory. Every read and write opens a fresh DataStore while
 * synchronizing on the file path. The GUID and crypt key come from ConfigManager, which is
 * refreshed on each call, while userKey and flag live only in memory. Server lists are stored as
 * maps under integer keys. Each map goes from a sub-key (an SSID, an APN, or the key's own number
 * as text) to a list of strings, and saveList appends a "000:<millis>" timestamp entry to each
 * list. getServerList and getLastTimeStamp pick the key from the current network: on wifi the
 * SSID-keyed maps, otherwise a fixed key for each APN name and server type.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qrom.component.push.base.datastore.DataStore;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.DirUtil;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.StringUtils;
import qrom.component.push.config.ConfigManager;

public class UserInfo
{
    private static final String TAG = UserInfo.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile UserInfo    instance = null;
    private String                   filePath = "";
    /**
     * Only trimMapEntries runs under this lock. DataStore reads and writes synchronize on filePath
     * instead.
     */
    private Object                   lock = new Object();

    /**
     * Holds the last value read from ConfigManager. getGuid overwrites it on every call.
     */
    private String guid = null;
    private String userKey = null;
    private boolean flag = false;
    
    public final static byte[] zeroKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0 };

    public static final String zeroKeyText = StringUtils
            .toHexString(zeroKey);

    /** The GUID of a device that has none yet. */
    public static final String defaultGuid = zeroKeyText;


    /**
     * Only records the path. No file is touched until the first putValue or getValue.
     */
    private UserInfo(String path)
    {
        filePath = path;
    }

    /**
     * 单例
     */
    public static UserInfo getInstance()
    {
        // Unlike NetSceneIpInfo, a missing context is only logged and null is returned, so callers
        // must handle a null instance. A later call tries again.
        if (instance == null)
        {
            synchronized (UserInfo.class)
            {
                if (instance == null)
                {
                    try
                    {
                        Context context = ContextHolder.getInstance()
                                .getContext();
                        if (context == null)
                        {
                            throw new IllegalAccessException(
                                    "context cannt be null");
                        }

                        String filePath = DirUtil.getDataDir(context)
                                .getAbsolutePath()
                                + File.separator
                                + "userinfo.dat";
                        instance = new UserInfo(filePath);
                    }
                    catch (Throwable e)
                    {
                        LogUtil.LogW(TAG, e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 存储guid
     */
    public final void saveGuid(String g)
    {

        // g is written only when the config is not yet loaded. If it is already loaded, g is
        // ignored and guid is re-read from ConfigManager, so the field may differ from g.
        if (!ConfigManager.isLoaded())
        {
            ConfigManager.refresh();
            ConfigManager.setGuid(g);
        }

        ConfigManager.refresh();
        guid = ConfigManager.getGuid();
        
        LogUtil.LogD(TAG, "UserInfo configManager2 saveGuidInfo guid=" + guid);

    }

    public final String getGuid()
    {
        // The refresh before each read means the result is whatever ConfigManager currently holds,
        // not the cached field.
        ConfigManager.refresh();
        guid = ConfigManager.getGuid();      
        return guid;
    }

    public static byte[] getCryptKey()
    {
        ConfigManager.refresh();
        return ConfigManager.getCryptKey();
    }

    /**
     * 获取server的列表
     */
    public final ArrayList getServerList(UserInfo$eSvrType svrType)
    {
        String apntype;
        ArrayList list = null;
        // 4: wifi
        if (4 == NetworkUtil
                .getNetworkType(ContextHolder.getInstance().getContext()))
        {
            String ssid = NetworkUtil.getSsid(ContextHolder.getInstance()
                    .getContext());
            LogUtil.LogD(TAG, "nettype==ApnHelper.TYPE_WIFI... ssid=" + ssid);

            // On wifi, WUPPROXY reads the map under key 2 and every other server type reads the
            // map under key 30, both looked up by the current SSID. Passing false strips the
            // timestamp entries.
            if (svrType == UserInfo$eSvrType.WUPPROXY)
                list = this.loadList(2, ssid, false);
            else
                list = this.loadApnList(ssid, false);
        }
        else
        {
            apntype = NetworkUtil.getApnType();
            int eSvrType = svrType.ordinal();
            LogUtil.LogD(TAG, "apntype=" + apntype + " eSvrType=" + eSvrType);

            if (svrType == UserInfo$eSvrType.WUPPROXY)
            {
                // getApnType must return non-null here, otherwise equals throws. Each APN name
                // maps to a fixed key: for example, "ctnet" with WUPPROXY loads key 12 under
                // sub-key "12", and any unlisted APN falls through to key 15.
                if (apntype.equals("cmwap"))
                    list = this.loadListType3(false);
                else if (apntype.equals("cmnet"))
                    list = this.loadListType4(false);
                else if (apntype.equals("uniwap"))
                    list = this.loadListType7(false);
                else if (apntype.equals("uninet"))
                    list = this.loadListType8(false);
                else if (apntype.equals("ctwap"))
                    list = this.loadListType11(false);
                else if (apntype.equals("ctnet"))
                    list = this.loadListType12(false);
                else if (apntype.equals("3gwap"))
                    list = this.loadListType13(false);
                else if (apntype.equals("3gnet"))
                    list = this.loadListType14(false);
                else
                    list = this.loadListType15(false);
            }
            else
            {
                // The non-WUPPROXY keys follow the same APN order: 31, 32, 35, 36, 39, 40, 43, 44,
                // with 45 for any other APN.
                if (apntype.equals("cmwap"))
                    list = this.loadListType31(false);
                else if (apntype.equals("cmnet"))
                    list = this.loadListType32(false);
                else if (apntype.equals("uniwap"))
                    list = this.loadListType35(false);
                else if (apntype.equals("uninet"))
                    list = this.loadListType36(false);
                else if (apntype.equals("ctwap"))
                    list = this.loadListType39(false);
                else if (apntype.equals("ctnet"))
                    list = this.loadListType40(false);
                else if (apntype.equals("3gwap"))
                    list = this.loadListType43(false);
                else if (apntype.equals("3gnet"))
                    list = this.loadListType44(false);
                else
                    list = this.loadListType45(false);
            }
        }
        // Null when nothing has been saved for the chosen key and sub-key, or when the stored
        // value cannot be read.
        return list;
    }

    // 获取列表的最后更新时间
    public final long getLastTimeStamp(UserInfo$eSvrType svrType)
    {
        String apntype;
        ArrayList list = null;
        // 4: wifi
        if (4 == NetworkUtil
                .getNetworkType(ContextHolder.getInstance().getContext()))
        {
            String ssid = NetworkUtil.getSsid(ContextHolder.getInstance()
                    .getContext());
            if (svrType == UserInfo$eSvrType.WUPPROXY)
                list = this.loadList(2, ssid, true);
            else
                list = this.loadApnList(ssid, true);

        }
        else
        {
            apntype = NetworkUtil.getApnType();

            if (svrType == UserInfo$eSvrType.WUPPROXY)
            {
                if (apntype.equals("cmwap"))
                    list = this.loadListType3(true);
                else if (apntype.equals("cmnet"))
                    list = this.loadListType4(true);
                else if (apntype.equals("uniwap"))
                    list = this.loadListType7(true);
                else if (apntype.equals("uninet"))
                    list = this.loadListType8(true);
                else if (apntype.equals("ctwap"))
                    list = this.loadListType11(true);
                else if (apntype.equals("ctnet"))
                    list = this.loadListType12(true);
                else if (apntype.equals("3gwap"))
                    list = this.loadListType13(true);
                else if (apntype.equals("3gnet"))
                    list = this.loadListType14(true);
                else
                    list = this.loadListType15(true);
            }
            else
            {
                if (apntype.equals("cmwap"))
                    list = this.loadListType31(true);
                else if (apntype.equals("cmnet"))
                    list = this.loadListType32(true);
                else if (apntype.equals("uniwap"))
                    list = this.loadListType35(true);
                else if (apntype.equals("uninet"))
                    list = this.loadListType36(true);
                else if (apntype.equals("ctwap"))
                    list = this.loadListType39(true);
                else if (apntype.equals("ctnet"))
                    list = this.loadListType40(true);
                else if (apntype.equals("3gwap"))
                    list = this.loadListType43(true);
                else if (apntype.equals("3gnet"))
                    list = this.loadListType44(true);
                else
                    list = this.loadListType45(true);
            }
        }

        // Loading with true keeps the timestamp entries. Each item is split on ':', and the last
        // "000:" item wins. For example, ["host:80", "000:12345"] yields 12345. The result is 0
        // when the list is missing or holds no timestamp.
        if (list != null && list.size() != 0)
        {
            String time = null;
            long timestamp = 0;
            for (String s : (ArrayList<String>) list)
            {
                if (s != null)
                {
                    String[] sp = s.split(":");
                    if (sp[0].equals(TIME_INFO))
                    {
                        time = sp[1];
                        // A timestamp part that is not a number makes Long.valueOf throw, and the
                        // exception leaves this method.
                        timestamp = Long.valueOf(time);
                    }
                }
            }
            return timestamp;
        }

        return 0;
    }

    /**
     * 删除userinfo文件
     */
    public final void reset()
    {
        // Only the DataStore file is removed. The GUID and crypt key in ConfigManager and the
        // in-memory userKey and flag are left as they are.
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        LogUtil.LogD(TAG, "UserInfo reset...");

    }

    /**
     * 保存server列表
     */
    public final void saveSsidList(String ssid, ArrayList list)
    {
        // Like every save wrapper here, this passes the caller's list to saveList, which appends a
        // timestamp string to that same list object.
        saveList(2, ssid, list);
    }

    public final void saveListType3(ArrayList list)
    {
        // Each typed pair uses the key number both as the DataStore key and, as decimal text, as
        // the map key, so each of these maps holds a single entry.
        saveList(3, String.valueOf(3), list);
    }

    private ArrayList loadListType3(boolean b)
    {
        return loadList(3, String.valueOf(3), b);
    }

    public final void saveListType4(ArrayList list)
    {
        saveList(4, String.valueOf(4), list);
    }

    private ArrayList loadListType4(boolean b)
    {
        return loadList(4, String.valueOf(4), b);
    }

    public final void saveListType7(ArrayList list)
    {
        saveList(7, String.valueOf(7), list);
    }

    private ArrayList loadListType7(boolean b)
    {
        return loadList(7, String.valueOf(7), b);
    }

    public final void saveListType8(ArrayList list)
    {
        saveList(8, String.valueOf(8), list);
    }

    private ArrayList loadListType8(boolean b)
    {
        return loadList(8, String.valueOf(8), b);
    }

    public final void saveListType11(ArrayList list)
    {
        saveList(11, String.valueOf(11), list);
    }

    private ArrayList loadListType11(boolean b)
    {
        return loadList(11, String.valueOf(11), b);
    }

    public final void saveListType12(ArrayList list)
    {
        saveList(12, String.valueOf(12), list);
    }

    private ArrayList loadListType12(boolean b)
    {
        return loadList(12, String.valueOf(12), b);
    }

    public final void saveListType13(ArrayList list)
    {
        saveList(13, String.valueOf(13), list);
    }

    private ArrayList loadListType13(boolean b)
    {
        return loadList(13, String.valueOf(13), b);
    }

    public final void saveListType14(ArrayList list)
    {
        saveList(14, String.valueOf(14), list);
    }

    private ArrayList loadListType14(boolean b)
    {
        return loadList(14, String.valueOf(14), b);
    }

    public final void saveListType15(ArrayList list)
    {
        saveList(15, String.valueOf(15), list);
    }

    private ArrayList loadListType15(boolean b)
    {
        return loadList(15, String.valueOf(15), b);
    }

    public final void saveApnList(String apn, ArrayList list)
    {
        // getServerList reads this map on wifi using the current SSID, so a list saved here is
        // found there only if apn equals that SSID.
        saveList(30, apn, list);
    }

    private ArrayList loadApnList(String apn, boolean isTime)
    {
        return loadList(30, apn, isTime);
    }

    public final void saveListType31(ArrayList list)
    {
        saveList(31, String.valueOf(31), list);
    }

    private ArrayList loadListType31(boolean b)
    {
        return loadList(31, String.valueOf(31), b);
    }

    public final void saveListType32(ArrayList list)
    {
        saveList(32, String.valueOf(32), list);
    }

    private ArrayList loadListType32(boolean b)
    {
        return loadList(32, String.valueOf(32), b);
    }

    public final void saveListType35(ArrayList list)
    {
        saveList(35, String.valueOf(35), list);
    }

    private ArrayList loadListType35(boolean b)
    {
        return loadList(35, String.valueOf(35), b);
    }

    public final void saveListType36(ArrayList list)
    {
        saveList(36, String.valueOf(36), list);
    }

    private ArrayList loadListType36(boolean b)
    {
        return loadList(36, String.valueOf(36), b);
    }

    public final void saveListType39(ArrayList list)
    {
        saveList(39, String.valueOf(39), list);
    }

    private ArrayList loadListType39(boolean b)
    {
        return loadList(39, String.valueOf(39), b);
    }

    public final void saveListType40(ArrayList list)
    {
        saveList(40, String.valueOf(40), list);
    }

    private ArrayList loadListType40(boolean b)
    {
        return loadList(40, String.valueOf(40), b);
    }

    public final void saveListType43(ArrayList list)
    {
        saveList(43, String.valueOf(43), list);
    }

    private ArrayList loadListType43(boolean b)
    {
        return loadList(43, String.valueOf(43), b);
    }

    public final void saveListType44(ArrayList list)
    {
        saveList(44, String.valueOf(44), list);
    }

    private ArrayList loadListType44(boolean b)
    {
        return loadList(44, String.valueOf(44), b);
    }

    public final void saveListType45(ArrayList list)
    {
        saveList(45, String.valueOf(45), list);
    }

    private ArrayList loadListType45(boolean b)
    {
        return loadList(45, String.valueOf(45), b);
    }

    /**
     * Address keys 140–148 are for WUPPROXY and 150–158 for the other server type, in the same APN
     * order as the lists. They share one DataStore with keys 2–45, 60, 120 and 130, so all values
     * must stay distinct.
     */
    private static final int KEY_PROXY_ADDR = 140;
    private static final int KEY_PROXY_ADDR2 = 141;
    private static final int KEY_PROXY_ADDR3 = 142;
    private static final int KEY_PROXY_ADDR4 = 143;
    private static final int KEY_PROXY_ADDR5 = 144;
    private static final int KEY_PROXY_ADDR6 = 145;
    private static final int KEY_PROXY_ADDR7 = 146;
    private static final int KEY_PROXY_ADDR8 = 147;
    private static final int KEY_PROXY_ADDR9 = 148;

    private static final int KEY_SDK_PROXY_ADDR = 150;
    private static final int KEY_SDK_PROXY_ADDR2 = 151;
    private static final int KEY_SDK_PROXY_ADDR3 = 152;
    private static final int KEY_SDK_PROXY_ADDR4 = 153;
    private static final int KEY_SDK_PROXY_ADDR5 = 154;
    private static final int KEY_SDK_PROXY_ADDR6 = 155;
    private static final int KEY_SDK_PROXY_ADDR7 = 156;
    private static final int KEY_SDK_PROXY_ADDR8 = 157;
    private static final int KEY_SDK_PROXY_ADDR9 = 158;

    /**
     * 保存server列表地址
     */
    public final void saveServerAddress(UserInfo$eSvrType svrType, String addr)
    {
        // getApnType must be non-null. For example, "uninet" stores under 143 for WUPPROXY and 153
        // otherwise, and any unlisted APN goes to 148 or 158.
        String apntype = NetworkUtil.getApnType();
        if (svrType == UserInfo$eSvrType.WUPPROXY)
        {
            if (!apntype.equals("cmwap"))
            {
                if (apntype.equals("cmnet"))
                {
                    putValue(KEY_PROXY_ADDR2, addr);
                }
                else if (apntype.equals("uniwap"))
                {
                    putValue(KEY_PROXY_ADDR3, addr);
                }
                else if (apntype.equals("uninet"))
                {
                    putValue(KEY_PROXY_ADDR4, addr);
                }
                else if (apntype.equals("ctwap"))
                {
                    putValue(KEY_PROXY_ADDR5, addr);
                }
                else if (apntype.equals("ctnet"))
                {
                    putValue(KEY_PROXY_ADDR6, addr);
                }
                else if (apntype.equals("3gwap"))
                {
                    putValue(KEY_PROXY_ADDR7, addr);
                }
                else if (apntype.equals("3gnet"))
                {
                    putValue(KEY_PROXY_ADDR8, addr);
                }
                else
                {
                    putValue(KEY_PROXY_ADDR9, addr);
                }
            }
            else
            {
                putValue(KEY_PROXY_ADDR, addr);
            }
        }
        else
        {
            if (!apntype.equals("cmwap"))
            {
                if (apntype.equals("cmnet"))
                {
                    putValue(KEY_SDK_PROXY_ADDR2, addr);
                }
                else if (apntype.equals("uniwap"))
                {
                    putValue(KEY_SDK_PROXY_ADDR3, addr);
                }
                else if (apntype.equals("uninet"))
                {
                    putValue(KEY_SDK_PROXY_ADDR4, addr);
                }
                else if (apntype.equals("ctwap"))
                {
                    putValue(KEY_SDK_PROXY_ADDR5, addr);
                }
                else if (apntype.equals("ctnet"))
                {
                    putValue(KEY_SDK_PROXY_ADDR6, addr);
                }
                else if (apntype.equals("3gwap"))
                {
                    putValue(KEY_SDK_PROXY_ADDR7, addr);
                }
                else if (apntype.equals("3gnet"))
                {
                    putValue(KEY_SDK_PROXY_ADDR8, addr);
                }
                else
                {
                    putValue(KEY_SDK_PROXY_ADDR9, addr);
                }
            }
            else
            {
                putValue(KEY_SDK_PROXY_ADDR, addr);
            }
        }
    }

    /**
     * 获取server列表地址
     */
    public final String getServerAddress(UserInfo$eSvrType svrType)
    {
        String apntype = NetworkUtil.getApnType();

        // Uses the same APN-to-key mapping as saveServerAddress, so an address is read back only
        // while the same APN is active.
        if (svrType == UserInfo$eSvrType.WUPPROXY)
        {
            if (apntype.equals("cmwap"))
            {
                return getStringValue(KEY_PROXY_ADDR);
            }
            else if (apntype.equals("cmnet"))
            {
                return getStringValue(KEY_PROXY_ADDR2);
            }
            else if (apntype.equals("uniwap"))
            {
                return getStringValue(KEY_PROXY_ADDR3);
            }
            else if (apntype.equals("uninet"))
            {
                return getStringValue(KEY_PROXY_ADDR4);
            }
            else if (apntype.equals("ctwap"))
            {
                return getStringValue(KEY_PROXY_ADDR5);
            }
            else if (apntype.equals("ctnet"))
            {
                return getStringValue(KEY_PROXY_ADDR6);
            }
            else if (apntype.equals("3gwap"))
            {
                return getStringValue(KEY_PROXY_ADDR7);
            }
            else if (apntype.equals("3gnet"))
            {
                return getStringValue(KEY_PROXY_ADDR8);
            }
            else
            {
                return getStringValue(KEY_PROXY_ADDR9);
            }
        }
        else
        {
            if (apntype.equals("cmwap"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR);
            }
            else if (apntype.equals("cmnet"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR2);
            }
            else if (apntype.equals("uniwap"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR3);
            }
            else if (apntype.equals("uninet"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR4);
            }
            else if (apntype.equals("ctwap"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR5);
            }
            else if (apntype.equals("ctnet"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR6);
            }
            else if (apntype.equals("3gwap"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR7);
            }
            else if (apntype.equals("3gnet"))
            {
                return getStringValue(KEY_SDK_PROXY_ADDR8);
            }
            else
            {
                return getStringValue(KEY_SDK_PROXY_ADDR9);
            }
        }
    }

    private String getStringValue(int key)
    {
        // Returns null when the key is absent, when the read failed, or when the stored value is
        // not a String.
        Object val = getValue(key);
        if (val != null && val instanceof String)
            return (String) val;
        return null;
    }

    private static final int KEY_BOOLEAN = 60;

    /**
     * 保存布尔标记
     */
    public final void setBooleanFlag(boolean flag)
    {
        putValue(KEY_BOOLEAN, flag);
    }

    /**
     * 获取布尔标记
     */
    public final boolean getBooleanFlag()
    {
        // Defaults to false when the key is unset or holds a non-Boolean value.
        Object o = getValue(KEY_BOOLEAN);
        if (o != null && o instanceof Boolean)
            return ((Boolean) o).booleanValue();
        return false;
    }

    private static final int KEY_INT = 120;

    /**
     * 保存int值
     */
    public final void setIntValue(int v)
    {
        putValue(KEY_INT, v);
    }

    /**
     * 获取int值
     */
    public final int getIntValue()
    {
        // Defaults to 0 when the key is unset or holds a non-Integer value.
        Object o = getValue(KEY_INT);
        if (o != null && o instanceof Integer)
            return ((Integer) o).intValue();
        return 0;
    }

    /**
     * Marks timestamp entries of the form "000:<millis>". trimMapEntries, readHbInterval and
     * readHbTime compare against the literal "000", so those places must change along with this
     * value.
     */
    private static final String TIME_INFO = "000";

    /**
     * ssid列表的key值
     */
    private static final int KEY_SSID_INFO = 2;

    /**
     * apn列表的key值
     */
    private static final int KEY_APN_INFO = 30;

    /**
     * Key for a map from APN name to a two-item list: a "000:" timestamp and the heartbeat
     * interval as text.
     */
    private static final int KEY_MOBILE_HB = 130;

    public final void setUserKey(String key)
    {
        // userKey and flag are held in memory only. They are not written to the DataStore and
        // reset does not clear them.
        userKey = key;        
    }

    public final String getUserKey()
    {
        return userKey;
    }
    
    public final void setFlag(boolean d)
    {
        flag = d;
    }
    
    public final boolean isFlag()
    {
        return flag;
    }

    /**
     * 条目数达到6个时，按时间排序后删除前2个
     */
    private void trimMapEntries(int infoType, Map info)
    {
        // Only the SSID-keyed (2) and APN-keyed (30) maps are trimmed. The fixed-type maps only
        // ever hold one sub-key.
        if (infoType == KEY_APN_INFO || infoType == KEY_SSID_INFO)
        {
            if (info != null)
                LogUtil.LogD(TAG, "checkLruSSID info.size=" + info.size() + "\n");
            // The threshold is six sub-keys, counted before the new list is put in.
            if (info != null && info.size() >= 6)
            {
                List<KeyTimeEntry> allTimeList = new LinkedList<KeyTimeEntry>();
                for (Object entry : info.entrySet())
                {
                    if (entry != null
                            && !StringUtils
                                    .isEmpty(((Map.Entry<String, List<String>>) entry)
                                            .getKey())
                            && ((Map.Entry<String, List<String>>) entry).getValue() != null)
                    {
                        // Only the first "000:" item of each list is used, and lists with no
                        // timestamp never become removal candidates.
                        for (String kv : (ArrayList<String>) (((Map.Entry<String, List<String>>) entry)
                                .getValue()))
                        {
                            String[] sp = kv.split(":");
                            if (sp[0].equals("000"))
                            {
                                KeyTimeEntry entry2 = new KeyTimeEntry(this);
                                entry2.time = sp[1];
                                entry2.key = ((Map.Entry<String, List<String>>) entry)
                                        .getKey();
                                allTimeList.add(entry2);
                                LogUtil.LogD(TAG, "before : allTimeList t="
                                        + entry2.time + " k=" + entry2.key + "\n");
                                break;
                            }
                        }
                    }
                }
                // Removal happens only if at least six sub-keys had timestamps. For example, six
                // timestamped entries lose the first two in the comparator's order, leaving four
                // before saveList adds the new one.
                if (allTimeList.size() >= 6)
                {
                    int i = 0;
                    KeyTimeComparator comp = new KeyTimeComparator(this);
                    Collections.sort(allTimeList, comp);
                    for (KeyTimeEntry e : allTimeList)
                    {
                        LogUtil.LogD(TAG, "remove : allTimeList t=" + e.time + " k="
                                + e.key + "\n");
                        i++;
                        info.remove(e.key);
                        // Exactly two sub-keys are removed, then the loop stops.
                        if (i == 2)
                        {
                            break;
                        }
                        else
                        {
                            LogUtil.LogD(TAG, "allTimeList ok");
                        }
                    }
                }
            }
        }
    }

    private static void removeTimeEntries(ArrayList<String> list)
    {
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext())
        {
            String e = iterator.next();
            // Only the text before the first ':' is compared, so an address such as "host:80" is
            // kept and only "000:" items are dropped.
            String[] sp = e.split(":");
            if (sp[0].equals(TIME_INFO))
                iterator.remove();
        }
    }

    private void saveList(int listType, String eSvrType, ArrayList list)
    {
        long currentTime = 0;
        currentTime = System.currentTimeMillis();
        String timeStr = TIME_INFO + ":" + String.valueOf(currentTime);

        if (list != null)
        {
            // The caller's list is changed in place. Because the timestamp is added before the
            // size check, a non-null empty list is saved holding only its timestamp.
            list.add(timeStr); // 添加时间戳
        }

        try
        {
            // The map is read, trimmed, updated and written back as a whole. putValue replaces any
            // previous map stored under listType.
            Map info = (Map) getValue(listType);
            if (list == null || list.size() == 0)
                return;
            if (info == null)
                info = new HashMap();
            synchronized (lock)
            {
                trimMapEntries(listType, info);
            }
            // put replaces any existing list under the same sub-key, so saving the same SSID or
            // APN again does not grow the map.
            info.put(eSvrType, list);
            putValue(listType, info);
        }
        catch (Exception e)
        {
            LogUtil.LogE(TAG, e);
        }
    }

    private ArrayList loadList(int listType, String eSvrType, boolean isTime)
    {
        try
        {
            Map list = (Map) getValue(listType);
            if (list == null)
                return null;
            // A value of the wrong type under listType or eSvrType throws ClassCastException,
            // which the catch below turns into null.
            ArrayList listt = (ArrayList) list.get(eSvrType);
            if ((listt == null) || (listt.size() == 0))
            {
                return null;
            }

            // Returns a new list, with the timestamp entries removed unless isTime is true.
            ArrayList tmpList = new ArrayList();
            tmpList.addAll(listt);
            if (!isTime)
            {
                removeTimeEntries(tmpList);
            }
            return tmpList;
        }
        catch (Exception e)
        {
            LogUtil.LogE(TAG, e);
            return null;
        }
    }

    public final void saveMobileHbInterval(int interval)
    {
        String apntype = NetworkUtil.getApnType();
        // Nothing is stored while the APN type is "Wlan".
        if ("Wlan".equals(apntype))
        {
            return;
        }
        LogUtil.LogD(TAG, "saveCurMobileNetHbInterval apntype=" + apntype + " interval"
                + interval);
        long currentTime = 0;

        currentTime = System.currentTimeMillis();
        String timeStr = TIME_INFO + ":" + String.valueOf(currentTime);

        try
        {
            Map hbByApn = (Map) getValue(KEY_MOBILE_HB);
            if (hbByApn == null)
                hbByApn = new HashMap();

            ArrayList<String> hbEntries = (ArrayList) hbByApn.get(apntype);
            if (hbEntries == null)
                hbEntries = new ArrayList<String>();
            // Clearing first means each APN keeps exactly one timestamp and one interval. For
            // example, an interval of 270 becomes ["000:12345", "270"].
            hbEntries.clear();
            hbEntries.add(timeStr);
            hbEntries.add(String.valueOf(interval));
            hbByApn.put(apntype, hbEntries);
            putValue(KEY_MOBILE_HB, hbByApn);
        }
        catch (Throwable e)
        {
        }
    }

    public final int getMobileHbInterval()
    {
        String apntype = NetworkUtil.getApnType();
        // Returns 0 when nothing is stored for the current APN.
        return readHbInterval(apntype);
    }

    public final long getMobileHbTime()
    {
        String apntype = NetworkUtil.getApnType();
        return readHbTime(apntype);
    }

    private int readHbInterval(String apntype)
    {
        try
        {
            Map hbByApn = (Map) getValue(KEY_MOBILE_HB);
            if (hbByApn != null)
            {
                ArrayList<String> hbEntries = (ArrayList) hbByApn.get(apntype);
                if (hbEntries != null && hbEntries.size() != 0)
                {
                    for (String entry : hbEntries)
                    {
                        String[] sp = entry.split(":");
                        // Takes the first non-timestamp item as the interval. For ["000:12345",
                        // "270"], it skips the first item and returns 270.
                        if (!sp[0].equals("000"))
                        {
                            return Integer.valueOf(entry).intValue();
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
        }
        // Also returned when the stored interval text is not a valid int, because the exception is
        // swallowed above.
        return 0;
    }

    private long readHbTime(String apntype)
    {
        try
        {
            Map hbByApn = (Map) getValue(KEY_MOBILE_HB);
            if (hbByApn != null)
            {
                ArrayList<String> hbEntries = (ArrayList) hbByApn.get(apntype);
                if (hbEntries != null && hbEntries.size() != 0)
                {
                    for (String entry : hbEntries)
                    {
                        String[] sp = entry.split(":");
                        if (sp[0].equals("000"))
                        {
                            // For ["000:12345", "270"], this returns 12345. A malformed timestamp
                            // falls through to 0.
                            return Long.valueOf(sp[1]).longValue();
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
        }
        return 0L;
    }

    private void putValue(int key, Object value)
    {

        // Synchronizes on the String object held by filePath, which is assigned once in the
        // constructor, so this instance's DataStore writes do not overlap.
        synchronized (filePath)
        {
            try
            {
                DataStore ds = new DataStore(filePath);
                ds.put(key, value);
            }
            catch (Exception e)
            {
                LogUtil.LogW(TAG, e);
            }

        }
    }

    private Object getValue(int key)
    {
        synchronized (filePath)
        {
            try
            {
                DataStore ds = new DataStore(filePath);
                // Each read opens a new DataStore on the file. Null is returned if the key is
                // absent or opening or reading fails.
                return ds.get(key);
            }
            catch (Exception e)
            {
                LogUtil.LogW(TAG, e);
            }

            return null;
        }
    }
}
