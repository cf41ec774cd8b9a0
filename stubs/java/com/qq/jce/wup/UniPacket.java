package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.tars.rpc.protocol.tup.UniAttribute;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Stand-in for the WUP packet (outside code that can't be had), with the members the app and the
 * stand-in server call. The named parameters (version 2: each value keyed by its class name) are
 * tars-core's UniAttribute; this adds the request packet around them: a 4-byte big-endian total
 * length, then servant, function, request id and the parameters at tags 1 to 10.
 */
public class UniPacket extends UniAttribute {
    private final Head head = new Head();

    public UniPacket() {
        setNewDataNull();
    }

    public void setServantName(String name) {
        head.servant = name;
    }

    public String getServantName() {
        return head.servant;
    }

    public void setFuncName(String name) {
        head.func = name;
    }

    public String getFuncName() {
        return head.func;
    }

    public void setRequestId(int id) {
        head.requestId = id;
    }

    public int getRequestId() {
        return head.requestId;
    }

    @Override
    public byte[] encode() {
        head.buffer = super.encode();
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(getEncodeName());
        head.writeTo(os);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    @Override
    public void decode(byte[] data) {
        byte[] body = new byte[data.length - 4];
        System.arraycopy(data, 4, body, 0, body.length);
        JceInputStream is = new JceInputStream(body);
        is.setServerEncoding(getEncodeName());
        head.readFrom(is);
        super.decode(head.buffer);
    }

    /** The request packet: version 2, one-way type 0, the call's names and the encoded parameters. */
    private static class Head extends JceStruct {
        String servant = "", func = "";
        int requestId;
        byte[] buffer = new byte[0];
        HashMap<String, String> context = new HashMap<String, String>(), status = new HashMap<String, String>();

        @Override
        public void writeTo(JceOutputStream os) {
            os.write((short) 2, 1);
            os.write((byte) 0, 2);
            os.write(0, 3);
            os.write(requestId, 4);
            os.write(servant, 5);
            os.write(func, 6);
            os.write(buffer, 7);
            os.write(0, 8);
            os.write(context, 9);
            os.write(status, 10);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void readFrom(JceInputStream is) {
            requestId = (Integer) is.read((Object) 0, 4, true);
            servant = is.readString(5, true);
            func = is.readString(6, true);
            buffer = (byte[]) is.read(new byte[1], 7, true);
            context = (HashMap<String, String>) is.read(context(), 9, true);
            status = (HashMap<String, String>) is.read(context(), 10, true);
        }

        private static HashMap<String, String> context() {
            HashMap<String, String> proxy = new HashMap<String, String>();
            proxy.put("", "");
            return proxy;
        }
    }
}
