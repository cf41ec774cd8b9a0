/*
 * Persists one IP list cache per run environment as a UTF-8 JSON file in the app's files
 * directory. The constructor loads the file if it exists. save serializes the in-memory cache,
 * then writes it inline when called on the worker thread or posts a SaveTask to that thread
 * otherwise.
 */
package qrom.component.wup.iplist;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;

import org.json.JSONObject;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.ContextHolder;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.utils.FileUtil;
import qrom.component.wup.iplist.model.IpListCache;
import qrom.component.wup.worker.WorkerThread;

public class IpListStore {
    private static final String TAG = IpListStore.class.getSimpleName();
    final File file;
    private IpListCache nodeCache = new IpListCache();

    public IpListStore(RunEnvType runEnvType) {
        // The name is lowercased with the default locale, so an environment constant named TEST
        // maps to files/wup/iplist_test.
        this.file = new File(ContextHolder.getApplicationContextForSure().getFilesDir(),
                "/wup/iplist_" + runEnvType.name().toLowerCase(Locale.getDefault()));
        if (this.file.exists()) {
            try {
                // A read or JSON parse failure is logged and leaves the cache empty, so
                // construction still succeeds.
                this.nodeCache.fromJson(new JSONObject(new String(FileUtil.readFile(this.file), "UTF-8")));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    public static void preload() {
    }

    public final IpListCache getNodeCache() {
        return this.nodeCache;
    }

    public final void save() {
        JSONObject jSONObject = new JSONObject();
        try {
            // The JSON is built on the calling thread, so a posted SaveTask carries the object
            // built here rather than reading the cache later.
            this.nodeCache.toJson(jSONObject);
            // Write directly when already on the worker thread, otherwise hand the write to it.
            if (WorkerThread.getInstance() == Thread.currentThread()) {
                FileUtil.writeFile(this.file, jSONObject.toString().getBytes(Charset.forName("UTF-8")));
            } else {
                WorkerThread.getInstance().getHandler().post(new SaveTask(this, jSONObject));
            }
        } catch (Throwable e) {
            QRomLog.e(TAG, e.getMessage(), e);
        }
    }
}
