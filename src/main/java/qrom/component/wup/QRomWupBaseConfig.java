package qrom.component.wup;

/** An app's WUP config (qrom.component.config.QRomWupConfig). */
public abstract class QRomWupBaseConfig {
    public abstract boolean isRunTestForced();
}
