package qrom.component.push.net;

import java.util.HashMap;

/** An HTTP request to a server; the answer goes to the ShortConnListener. */
public interface ShortConnection {
    int doPostReq(String url, byte[] data, int len, ShortConnListener listener);

    int doPostReq(String url, byte[] data, int len, ShortConnListener listener, HashMap head);
}
