/*
 * A JCE struct that carries a delayed AI push payload: a scene, an action, a numeric data version,
 * a version summary and a JSON body. writeTo and readFrom encode the five fields under tags 0
 * through 4, so the two must keep the same tag for each field or a round trip mixes fields up.
 * display and displaySimple render the same fields in the same order for logging. PushMsgReceiver
 * fills one of these from a command parameter and uses only its jsonData.
 */
package com.tencent.ai.tvs.push;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DelayedAIMessage extends JceStruct implements Cloneable {

    public String scene = "";
    public String action = "";
    public long dataVersion = 0L;
    public String versionSummary = "";
    public String jsonData = "";

    public DelayedAIMessage() {
    }

    /**
     * Arguments are stored as given, nulls included; writeTo then leaves out any null string
     * field.
     */
    public DelayedAIMessage(String scene, String action, long dataVersion, String versionSummary, String jsonData) {
        this.scene = scene;
        this.action = action;
        this.dataVersion = dataVersion;
        this.versionSummary = versionSummary;
        this.jsonData = jsonData;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getVersionSummary() {
        return versionSummary;
    }

    public void setVersionSummary(String versionSummary) {
        this.versionSummary = versionSummary;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test also rejects null, so equals(null) returns false without a cast.
        if (!(other instanceof DelayedAIMessage)) {
            return false;
        }
        DelayedAIMessage m = (DelayedAIMessage) other;

        // Two messages are equal only when all five fields match, with dataVersion compared as a
        // long.
        return (JceUtil.equals(this.scene, m.scene) &&
                JceUtil.equals(this.action, m.action) &&
                JceUtil.equals(this.dataVersion, m.dataVersion) &&
                JceUtil.equals(this.versionSummary, m.versionSummary) &&
                JceUtil.equals(this.jsonData, m.jsonData));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null if CloneNotSupportedException is thrown, because the assert only runs when
     * assertions are enabled.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // A null string field is skipped, so its tag is absent from the output; dataVersion is a
        // primitive and is always written under tag 2.
        if (scene != null) {
            _os.write(scene, 0);
        }
        if (action != null) {
            _os.write(action, 1);
        }
        _os.write(dataVersion, 2);
        if (versionSummary != null) {
            _os.write(versionSummary, 3);
        }
        if (jsonData != null) {
            _os.write(jsonData, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        // All five tags are read as not required, and their numbers must stay aligned with
        // writeTo.
        this.scene = _is.readString(0, false);
        this.action = _is.readString(1, false);
        this.dataVersion = _is.read(this.dataVersion, 2, false);
        this.versionSummary = _is.readString(3, false);
        this.jsonData = _is.readString(4, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(scene, "scene");
        _ds.display(action, "action");
        _ds.display(dataVersion, "dataVersion");
        _ds.display(versionSummary, "versionSummary");
        _ds.display(jsonData, "jsonData");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The boolean is true for every field except jsonData, the last one rendered.
        _ds.displaySimple(scene, true);
        _ds.displaySimple(action, true);
        _ds.displaySimple(dataVersion, true);
        _ds.displaySimple(versionSummary, true);
        _ds.displaySimple(jsonData, false);
    }

    /**
     * Both names are the same and use the wehome prefix rather than this class's Java package.
     */
    public String className() {
        return "wehome.DelayedAIMessage";
    }

    public String fullClassName() {
        return "wehome.DelayedAIMessage";
    }
}
