/*
 * Keeps a small persisted list of recently used server addresses, each keyed by network type, APN
 * type, server type and, on wifi, also the SSID. The singleton reads the whole list from a
 * serialized file in the data directory when it is first created, and falls back to an empty list
 * if the file is missing, empty or unreadable. getIpPort searches a snapshot copied under lock.
 * saveIpPort, under the same lock, trims the list, replaces any entry with the same key and
 * rewrites the whole file. clear deletes the file and empties the in-memory list.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.DirUtil;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;

/**
 * 管理最近使用的ip/port
 */
public class NetSceneIpInfo
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile NetSceneIpInfo instance = null;
    /**
     * Guarded by lock. clear replaces this list with a new one, and saveIpPort still recreates it
     * if it is null.
     */
    private ArrayList<NetSceneInfo> infoList = null;
    private String filePath = "";
    private Object lock = new Object();

    private NetSceneIpInfo(String path)
    {
        filePath = path;

        try
        {
            File file = new File(filePath);

            if (!file.exists())
            {
                // Creating an empty file here means the next construction takes the zero-length
                // branch instead of trying to deserialize.
                file.createNewFile();
                infoList = new ArrayList<NetSceneInfo>();
            }
            else if (file.length() == 0)
            {
                // ObjectInputStream throws on a stream with no header, so a zero-length file has
                // to be handled here rather than read.
                infoList = new ArrayList<NetSceneInfo>();
            }
            else
            {
                FileInputStream inputStream = new FileInputStream(file);
                try
                {
                    ObjectInputStream oisObject = new ObjectInputStream(inputStream);
                    // Only the outer ArrayList type is checked at this cast. A file that holds
                    // some other object throws here and ends in the catch below.
                    infoList = (ArrayList<NetSceneInfo>) oisObject.readObject();

                    oisObject.close();
                }
                finally
                {
                    inputStream.close();
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure, including I/O errors and corrupt or incompatible data, leaves an empty
            // list. Construction therefore still succeeds, with no remembered address.
            infoList = new ArrayList<NetSceneInfo>();
            LogUtil.LogE("NetSceneIpInfo", e);
        }
    }

    /**
     * 单例
     */
    public static NetSceneIpInfo getInstance()
    {
        try
        {
            if (instance == null)
            {
                synchronized (NetSceneIpInfo.class)
                {
                    if (instance == null)
                    {
                        try
                        {
                            Context context = ContextHolder.getInstance()
                                    .getContext();
                            if (context == null)
                            {
                                // Throwing here leaves instance null, so a later call tries again
                                // once a context has been set.
                                throw new IllegalAccessException(
                                        "context cannt be null");
                            }

                            String filePath = DirUtil.getDataDir(context)
                                    .getAbsolutePath()
                                    + File.separator
                                    + "netsceneinfo.dat";
                            instance = new NetSceneIpInfo(filePath);
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
                    }
                }
            }
            return instance;
        }
        catch (Throwable e)
        {
            // sneakyThrow rethrows the original throwable without wrapping it, so callers get the
            // IllegalAccessException or I/O error itself even though getInstance declares no
            // checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * 获取最近使用的ip
     */
    public final String getIpPort(eNetSceneSvrType netSceneSvrType)
    {
        // Stays null when no stored entry matches the current network and server type.
        String ipport = null;
        int nettype = NetworkUtil
                .getNetworkType(ContextHolder.getInstance().getContext());
        String apntype = NetworkUtil.getApnType();
        String ssid = NetworkUtil.getSsid(ContextHolder.getInstance()
                .getContext());
        ArrayList<NetSceneInfo> tempInfoList;
        synchronized (lock)
        {
            // The copy lets the loop run without holding the lock and without seeing concurrent
            // adds or removes.
            tempInfoList = new ArrayList<NetSceneInfo>(infoList);
        }
        for (NetSceneInfo s : tempInfoList)
        {
            // An entry matches only if its network type, its APN type and its stored ordinal all
            // equal the current values. The first match in list order wins.
            if (s.netType == nettype && s.apnType.equals(apntype)
                    && s.svrType == netSceneSvrType.ordinal())
            {
                // 4: wifi, ssid must match as well
                if (4 != nettype
                        || (ssid == null && s.ssid == null)
                        || (ssid != null && s.ssid != null && ssid.equals(s.ssid)))
                {
                    ipport = s.ipport;
                    break;
                }
            }
        }
        return ipport;
    }

    /**
     * 存储最近使用的ip
     */
    public final void saveIpPort(eNetSceneSvrType svrType,
            String ipport)
    {
        NetSceneInfo serverInfoItem = new NetSceneInfo();
        int nettype = NetworkUtil
                .getNetworkType(ContextHolder.getInstance().getContext());
        String apntype = NetworkUtil.getApnType();
        String ssid = NetworkUtil.getSsid(ContextHolder.getInstance()
                .getContext());

        serverInfoItem.timeStamp = System.currentTimeMillis();
        serverInfoItem.netType = nettype;
        serverInfoItem.ssid = ssid;
        serverInfoItem.apnType = apntype;
        // The server type is stored by enum ordinal in the file. Reordering or inserting constants
        // in eNetSceneSvrType changes the meaning of entries already saved.
        serverInfoItem.svrType = svrType.ordinal();
        serverInfoItem.ipport = ipport;

        try
        {
            synchronized (lock)
            {
                if (infoList == null)
                {
                    infoList = new ArrayList<NetSceneInfo>();
                }
                // Trimming runs before the add, so the list never exceeds ten entries. For
                // example, ten entries drop to five, and addInfo brings the list back to five or
                // six depending on whether it replaced an existing entry.
                trimOldEntries(infoList);
                addInfo(serverInfoItem);

                FileOutputStream fos = null;
                try
                {
                    fos = new FileOutputStream(filePath);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    // Every save rewrites the full list, so the file always mirrors infoList as it
                    // was at the moment of writing.
                    oos.writeObject(infoList);
                    oos.close();
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                    // If the write fails, the in-memory list keeps the new entry even though the
                    // file does not.
                    LogUtil.LogE("NetSceneIpInfo", e);
                }
                finally
                {
                    if (fos != null)
                    {
                        try
                        {
                            // This second close covers the case where writing threw before the
                            // close calls above. Closing a stream that is already closed has no
                            // effect.
                            fos.close();
                        }
                        catch (IOException e)
                        {
                            LogUtil.LogE("NetSceneIpInfo", e);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.LogW("NetSceneIpInfo", e);
        }
    }

    /**
     * 当列表长度大于等于10的时候，排序后删除前5个
     */
    private void trimOldEntries(ArrayList<NetSceneInfo> list)
    {
        if (list != null)
        {
            if (list.size() < 10)
            {
                return;
            }
            TimestampComparator comp = new TimestampComparator(this);
            // The sort reorders infoList in place, so afterwards getIpPort finds matches in the
            // comparator's order.
            Collections.sort(list, comp);
            int i = 0;
            Iterator<NetSceneInfo> iterator = list.iterator();
            // With at least ten entries, exactly the first five in the comparator's order are
            // removed.
            while (iterator.hasNext())
            {
                iterator.next();
                i++;
                iterator.remove();
                if (i == 5)
                {
                    break;
                }
            }
        }
    }

    /**
     * The caller must hold lock. At most one entry with the same key is removed, and breaking
     * right after the removal keeps the for-each loop from continuing over a list it has just
     * changed. The new item is always appended at the end.
     */
    private void addInfo(NetSceneInfo item)
    {
        for (NetSceneInfo e : infoList)
        {
            if (e.netType == item.netType)
            {
                if (e.apnType.equals(item.apnType)
                        && e.svrType == item.svrType)
                {
                    // 4: wifi, ssid must match as well
                    if (4 != e.netType
                            || (e.ssid == null && item.ssid == null)
                            || (e.ssid != null && item.ssid != null && e.ssid
                                    .equals(item.ssid)))
                    {
                        infoList.remove(e);
                        break;
                    }
                }
            }
        }
        infoList.add(item);
    }

    /**
     * 删除最近使用的ip记录
     */
    public final void clear()
    {
        synchronized (lock)
        {
            // The next saveIpPort recreates the file through FileOutputStream.
            File file = new File(filePath);
            if (file.exists())
                file.delete();
            infoList = new ArrayList<NetSceneInfo>();
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to the erased type T lets the compiler treat the throwable as unchecked. The
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /** The server types NetSceneIpInfo keeps an address for (stored by ordinal). */
    public enum eNetSceneSvrType {
        PUSHSOCKET, WUPPROXY
    }
}
