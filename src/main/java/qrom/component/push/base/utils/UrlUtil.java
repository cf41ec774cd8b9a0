package qrom.component.push.base.utils;

public class UrlUtil {
    /** The URL's host (with port) and its path ("/" when none). */
    public static String[] splitUrl(String url) {
        String rest = hasScheme(url) ? url.substring(url.indexOf("://") + 3) : url;
        int slash = rest.indexOf('/');
        return slash < 0 ? new String[] { rest, "/" } : new String[] { rest.substring(0, slash), rest.substring(slash) };
    }

    public static boolean hasScheme(String url) {
        return url != null && url.contains("://");
    }
}
