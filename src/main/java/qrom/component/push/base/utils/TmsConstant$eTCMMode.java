package qrom.component.push.base.utils;

/** How the app gets its push service: the ROM's, its own (with or without push), or a framework's. */
public enum TmsConstant$eTCMMode {
    RomIntegration, StandAlone, StandAlone_NoPush, Framework
}
