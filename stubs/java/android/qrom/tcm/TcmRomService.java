package android.qrom.tcm;

/**
 * Stand-in for the ROM's own TCM push service (part of a ROM that carries TCM, a host program that
 * can't be had): this app runs on no such ROM, so there is none.
 */
public class TcmRomService {
    public static TcmRomService getInstance() {
        return null;
    }
}
