package qrom.component.wup;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import java.util.concurrent.atomic.AtomicInteger;

/** Builds the WUP request packets: one call of a servant's function with one named struct. */
public class QRomWupDataBuilder {
    private static final AtomicInteger requestId = new AtomicInteger();

    public static UniPacket createReqUnipackage(String servantName, String funcName, String paramName, JceStruct req) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setRequestId(requestId.incrementAndGet());
        packet.setServantName(servantName);
        packet.setFuncName(funcName);
        packet.put(paramName, req);
        return packet;
    }

    /** Reads a JCE-encoded struct (strings in UTF-8) into the one given. */
    public static JceStruct parseBytesToJceStructInUTF_8(byte[] data, JceStruct struct) {
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding("UTF-8");
        struct.readFrom(is);
        return struct;
    }
}
