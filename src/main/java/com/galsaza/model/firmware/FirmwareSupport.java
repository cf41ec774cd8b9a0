package com.galsaza.model.firmware;

/**
 * Which firmware carries a music service (ids: 3 QQ Music, 11 Douban, 14 Qingting, 15 Ximalaya,
 * 16 TuneIn, 17 iHeartRadio, 18 Tidal, 21 Pandora, 22 Spotify, 23 Rhapsody, 24 QQ FM, 27 Qobuz,
 * 28 Deezer, 31 Aldi Life). Nothing in the app names a release per service, so each one needs the
 * release FIRST (4.2) or a later one, on every device type.
 */
public class FirmwareSupport {
    public static final int FIRST_MODE = 4, FIRST_SUB = 2;

    public static boolean isSupported(FirmwareVersion version, int serviceId) {
        return version.modeId > FIRST_MODE || (version.modeId == FIRST_MODE && version.subId >= FIRST_SUB);
    }
}
