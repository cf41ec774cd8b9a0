package qrom.component.wup;

import com.qq.jce.wup.UniPacket;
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
}
