package qrom.component.wup.base;

/** The server environment: the real one or the test one (each has its own IP lists). */
public enum RunEnvType {
    RELEASE, TEST
}
