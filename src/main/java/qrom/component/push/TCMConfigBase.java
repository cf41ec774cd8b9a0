package qrom.component.push;

/** An app's push config (qrom.component.config.QRomPushConfig). */
public abstract class TCMConfigBase {
    public abstract boolean isSwitchedToTest();
}
