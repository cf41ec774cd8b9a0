/*
 * Works out whether the push component should run against the normal or the test network
 * environment, and stores the result as a code in UserInfo. loadConfigEnv picks a starting flag,
 * either from a config class created by reflection or a plain default, and passes it to
 * applyEnvSwitch. A net_env entry in env.ini can override that flag. If the resulting code differs
 * from the one UserInfo already holds, cached IP data and user info are cleared before the new
 * code is stored. createEnvFile and deleteEnvFile only add or remove the override file, so they
 * take effect on the next loadConfigEnv call.
 */
package qrom.component.push.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import qrom.component.push.TCMConfigBase;
import qrom.component.push.base.utils.FileLog;
import qrom.component.push.base.utils.FileUtil;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil;
import qrom.component.push.base.utils.SwitchRecorder;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.wup.QRomWupBaseConfig;

public class NetEnvController {
    private static final String TAG = NetEnvController.class.getSimpleName();
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile NetEnvController instance = null;
    private String envFilePath = null;
    /**
     * Holds the result of the last applyEnvSwitch call and stays true until a load path runs.
     */
    private boolean isNormalEnv = true;

    public NetEnvController() {
        // The path is fixed when the object is built, so a later change to the root directory is
        // not seen by this instance.
        this.envFilePath = FileUtil.getRootDir() + File.separator + "env.ini";
    }

    public static NetEnvController getInstance() {
        if (instance == null) {
            synchronized (NetEnvController.class) {
                if (instance == null) {
                    instance = new NetEnvController();
                }
            }
        }
        return instance;
    }

    public final boolean isNormalEnv() {
        LogUtil.LogD(TAG, new StringBuilder("cur net flag mIsNormalEnv=").append(this.isNormalEnv).toString());
        return this.isNormalEnv;
    }

    /**
     * The argument is only a default that a readable env.ini can override. For example, "net_env=
     * 1" trims to 1, which is nonzero, so the flag becomes false. A value of "0" gives true. A
     * missing or empty value keeps the argument.
     */
    private void applyEnvSwitch(boolean isNormalEnv) {
        this.isNormalEnv = isNormalEnv;
        File file = new File(this.envFilePath);
        LogUtil.LogD(TAG, "env.ini should path = " + this.envFilePath);
        if (file.isFile() && file.exists()) {
            try {
                String netEnv = (String) FileUtil.readIniFile(this.envFilePath).get("net_env");
                LogUtil.LogD(TAG, "read env.ini net_env value=" + netEnv);
                if (StringUtil.isEmpty(netEnv)) {
                    LogUtil.LogD(TAG, "read env.ini is null");
                } else if (Integer.valueOf(netEnv.trim()).intValue() != 0) {
                    this.isNormalEnv = false;
                    LogUtil.LogD(TAG, "env.ini set mIsNormalEnv = false");
                } else {
                    this.isNormalEnv = true;
                    LogUtil.LogD(TAG, "env.ini set mIsNormalEnv = true");
                }
            } catch (Throwable e) {
                LogUtil.LogE(TAG, e);
            }
        } else {
            LogUtil.LogD(TAG, "env.ini file not found");
        }
        logEnvMessage(TAG, "NetEnvCtrl doSwitch...");
        // 0 = normal environment, 1 = test environment
        int envCode = this.isNormalEnv ? 0 : 1;
        // The cached IP info and user info are dropped only when the environment code changes from
        // the stored one.
        if (envCode != UserInfo.getInstance().getIntValue()) {
            LogUtil.LogD(TAG, "env.ini switch net, NetSceneIpInfo.getInstance().clear()");
            try {
                // If clearing fails, the error is only logged, and the reset and store below still
                // run.
                NetSceneIpInfo.getInstance().clear();
            } catch (Exception e) {
                LogUtil.LogE(TAG, e);
            }
            UserInfo.getInstance().reset();
        }
        // The code is stored even when unchanged, so the next call compares against the current
        // environment.
        UserInfo.getInstance().setIntValue(envCode);
        if (this.isNormalEnv) {
            SwitchRecorder.record("\u5207\u6362\u5230\u6b63\u5f0f\u73af\u5883  mIsNormalEnv=true");
        } else {
            SwitchRecorder.record("\u5207\u6362\u5230\u6d4b\u8bd5\u73af\u5883  mIsNormalEnv=false");
        }
        logEnvMessage(TAG, "mIsNormalEnv=" + this.isNormalEnv);
    }

    /**
     * When config loading is not allowed, the start value is normal, but env.ini can still switch
     * to test. Otherwise the framework or app WUP config class decides the start value, and a
     * forced test run gives false.
     */
    public final void loadConfigEnv() {
        boolean normalEnv = true;
        String configClassName = android.qrom.tcm.TcmRuntime.isFramework() ? "qrom.component.config.QRomFrameWupConfig" : "qrom.component.config.QRomWupConfig";
        if (qrom.component.push.settings.PushSettings.canLoadConfig()) {
            try {
                QRomWupBaseConfig qRomWupConfig = (QRomWupBaseConfig) Class.forName(configClassName).newInstance();
                if (qRomWupConfig != null) {
                    LogUtil.LogD(TAG, "pushManager load QRomWupConfig class");
                    LogUtil.LogD(TAG, "pushManager switch test net flag:" + qRomWupConfig.isRunTestForced());
                    applyEnvSwitch(qRomWupConfig.isRunTestForced() ? false : true);
                    return;
                }
            } catch (Exception e) {
                // This covers a missing class, a class that is not a QRomWupBaseConfig, and a
                // class with no usable no-arg constructor. Each of these becomes a
                // RuntimeException that names the expected class.
                throw new RuntimeException("Missing class " + configClassName + " (must implement the abstract class QRomWupBaseConfig) in package which is 'qrom.component.config'");
            }
            try {
                TCMConfigBase tCMConfigBase = (TCMConfigBase) Class.forName("qrom.component.config.QRomPushConfig").newInstance();
                LogUtil.LogD(TAG, "pushManager load QRomPushConfig class");
                if (tCMConfigBase != null) {
                    LogUtil.LogD(TAG, "pushManager switch test net flag:" + tCMConfigBase.isSwitchedToTest());
                    if (tCMConfigBase.isSwitchedToTest()) {
                        normalEnv = false;
                    }
                    applyEnvSwitch(normalEnv);
                }
            } catch (Exception e) {
            }
        } else {
            applyEnvSwitch(true);
        }
    }

    /**
     * Sends the same message to both the file log and the debug log.
     */
    private static void logEnvMessage(String tag, String message) {
        FileLog.write(message);
        LogUtil.LogD(tag, message);
    }

    /**
     * Writes "net_env=1", replacing any earlier content, so the next load selects the test
     * environment. The current flag is not changed here, and the method returns whether the write
     * succeeded.
     */
    public final boolean createEnvFile() {
        File file = new File(this.envFilePath);
        LogUtil.LogD(TAG, "NetEnvCtrl createFile 0");
        return createFileWithContent(file, "net_env=1");
    }

    /**
     * Returns false when the file is absent or deletion fails. The current flag stays the same
     * until the next load.
     */
    public final boolean deleteEnvFile() {
        File file = new File(this.envFilePath);
        if (file.exists()) {
            LogUtil.LogD(TAG, "NetEnvCtrl deteteConfigFile");
            return file.delete();
        }
        return false;
    }

    private static boolean createFileWithContent(File file, String content) {
        if (file == null) {
            return false;
        }
        File parentFile = file.getParentFile();
        // The result of mkdirs is not checked. If it fails, createNewFile throws an IOException
        // and the method returns false.
        if (!(parentFile == null || parentFile.exists())) {
            parentFile.mkdirs();
        }
        LogUtil.LogD(TAG, "NetEnvCtrl createFile 1");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        LogUtil.LogD(TAG, "NetEnvCtrl createFile");
        return writeToFile(file, content);
    }

    private static boolean writeToFile(File file, String content) {
        FileWriter fileWriter = null;
        try {
            // A FileWriter opened without append truncates the file, so it ends up holding exactly
            // the content.
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
            LogUtil.LogD(TAG, "NetEnvCtrl createFile wirtInfoToFile");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
