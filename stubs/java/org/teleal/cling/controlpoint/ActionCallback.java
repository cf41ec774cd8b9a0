/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the base of the action
 * callbacks. Run by ControlPoint.execute, it sends the action as SOAP to the service's control
 * URL; the answer's output arguments go to the hook success(invocation), a SOAP fault or a
 * transport error to the hook failure(invocation, response, defaultMsg) (response null when no
 * answer came).
 */
package org.teleal.cling.controlpoint;

import java.util.Map;
import java.util.logging.Logger;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.transport.Http;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ActionCallback implements Runnable {
    private static final Logger logger = Logger.getLogger(ActionCallback.class.getName());
    protected final ActionInvocation invocation;

    /** The input arguments come in name, value pairs, in the order the action declares them. */
    protected ActionCallback(Service service, String action, Object... arguments) {
        invocation = new ActionInvocation(service, action);
        for (int n = 0; n < arguments.length; n += 2)
            invocation.input.put((String) arguments[n], arguments[n + 1]);
    }

    @Override
    public void run() {
        String action = invocation.action, type = invocation.service.type, message;
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\"" + type + "\">");
        for (Map.Entry<String, Object> argument : invocation.input.entrySet())
            body.append('<').append(argument.getKey()).append('>').append(Http.esc(String.valueOf(argument.getValue()))).append("</").append(argument.getKey()).append('>');
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        UpnpResponse response = null;
        try {
            Http answer = Http.request("POST", invocation.service.controlUrl, body.toString(),
                    "Content-Type", "text/xml; charset=\"utf-8\"", "SOAPACTION", "\"" + type + "#" + action + "\"");
            String[] status = answer.start.split(" ", 3);
            response = new UpnpResponse(Integer.parseInt(status[1]), status.length > 2 ? status[2] : "");
            Element root = Http.xml(answer.body).getDocumentElement();
            if (response.code == 200) {
                for (Node node = Http.element(root, action + "Response").getFirstChild(); node != null; node = node.getNextSibling())
                    if (node instanceof Element)
                        invocation.getOutputMap().put(node.getLocalName(), node.getTextContent());
                message = null;
            } else {
                message = "Error: " + Http.text(root, "errorDescription") + " (" + Http.text(root, "errorCode") + ")";
            }
        } catch (Exception e) {
            message = action + " failed: " + e;
        }
        if (message == null)
            success(invocation);
        else
            failure(invocation, response, message);
    }

    /** Success: the output arguments are in invocation.getOutputMap(). */
    public void success(ActionInvocation invocation) {
    }

    public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
        logger.warning(invocation.action + ": " + defaultMsg);
    }
}
