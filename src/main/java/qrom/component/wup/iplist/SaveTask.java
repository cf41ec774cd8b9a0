/*
 * Runnable that writes a prepared JSON object as UTF-8 bytes to its store's file; the store posts
 * it to the worker thread when save is called from another thread.
 */
package qrom.component.wup.iplist;

import java.nio.charset.Charset;

import org.json.JSONObject;

import qrom.component.wup.base.utils.FileUtil;

final class SaveTask implements Runnable {
    final JSONObject json;
    final IpListStore owner;

    SaveTask(IpListStore ipListStore, JSONObject jSONObject) {
        this.owner = ipListStore;
        this.json = jSONObject;
    }

    @Override
    public final void run() {
        FileUtil.writeFile(this.owner.file, this.json.toString().getBytes(Charset.forName("UTF-8")));
    }
}
