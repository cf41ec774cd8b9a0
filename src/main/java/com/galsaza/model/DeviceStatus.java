package com.galsaza.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A speaker's status as its HTTP API reports it (getStatusEx). */
public class DeviceStatus {

    public String deviceName;
    public String ssid;
    public String upnpUuid;
    /** The address the speaker got on the router it joined (empty while it has none). */
    public String ip;
    public int rssi;
    /** Whether a USB disk or a TF card is plugged in. */
    public boolean hasUsb;
    public boolean hasTf;
    /** The firmware release ("4.2.8020"), whether the speaker reaches the internet, its input modes (bits). */
    public String firmware;
    public boolean internet;
    public int plmSupport;
    /** The device-info list's: 1 when a firmware upgrade is available. */
    public int upgradeState;

    public int getUpgradeState() {
        return upgradeState;
    }

    public static DeviceStatus parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        DeviceStatus status = new DeviceStatus();
        status.deviceName = object.optString("DeviceName");
        status.ssid = object.optString("ssid");
        status.ip = object.optString("apcli0");
        status.upnpUuid = object.optString("upnp_uuid");
        status.rssi = object.optInt("RSSI");
        status.hasUsb = object.optInt("usb") == 1;
        status.hasTf = object.optInt("tf") == 1;
        status.project = object.optString("project");
        status.alexaSupport = object.optString("alexaProfile");
        status.duerosSupport = object.optString("duerosProfile");
        status.tvsSupport = object.optString("tvsProfile");
        status.alexaProfile = status.alexaSupport;
        status.duerosProfile = status.duerosSupport;
        status.tvsProfile = status.tvsSupport;
        status.firmware = object.optString("firmware");
        status.internet = object.optInt("internet", 1) == 1;
        status.plmSupport = Integer.parseInt(object.optString("plm_support", "0"), 16);
        return status;
    }

    // The device families the Alexa pages pick their pictures by (DeviceItem.deviceInfo)
    public static final int TYPE_BUSH = 31326, TYPE_KAMELEON = 31327, TYPE_CHOROS = 31328, TYPE_SP5575 = 5575, TYPE_SB3728 = 3728;

    private static boolean named(String name, String model) {
        return name != null && name.toUpperCase().contains(model);
    }

    public static class BushDeviceChecker {
        public static boolean isBush(int type) {
            return type == TYPE_BUSH;
        }

        public static boolean isBushDevice(String modelName) {
            return named(modelName, "BUSH");
        }
    }

    public static class FamilyChecker {
        public static boolean isKameleon(int type) {
            return type == TYPE_KAMELEON;
        }

        public static boolean isChoros(int type) {
            return type == TYPE_CHOROS;
        }
    }

    public static class SpeakerChecker {
        public static boolean isSp5575(int type) {
            return type == TYPE_SP5575;
        }

        public static boolean isSb3728(int type) {
            return type == TYPE_SB3728;
        }
    }

    public static class DeviceModelChecker {
        public static boolean isE5(String name) {
            return named(name, "E5");
        }

        public static boolean isE3(String name) {
            return named(name, "E3");
        }
    }

    /** The Bush projects, which have their own Alexa animation. */
    public static class SpecialModelChecker {
        public static boolean isSpecialModel(String project) {
            return BushDeviceChecker.isBushDevice(project);
        }
    }

    public static class FarFieldModels {
        public static boolean is5001(String modelName) {
            return named(modelName, "5001");
        }

        public static boolean is5002(String modelName) {
            return named(modelName, "5002");
        }

        public static boolean is5003(String modelName) {
            return named(modelName, "5003");
        }
    }

    // Setup wizard: the firmware project, and which voice assistants the speaker has (empty: none)
    public String project = "";
    public String alexaSupport = "", duerosSupport = "", tvsSupport = "";
    // the same three under the names the direct setup success page reads
    public String alexaProfile = "", duerosProfile = "", tvsProfile = "";

    /** What a firmware project's speaker has: an MCU only, an MCU clock. */
    public static class ProjectChecker {
        public static boolean isMcuOnly(String project) {
            return project != null && project.toUpperCase().contains("MCU_ONLY");
        }

        public static boolean hasMcuRtc(String project) {
            return project != null && project.toUpperCase().contains("RTC");
        }
    }
}
