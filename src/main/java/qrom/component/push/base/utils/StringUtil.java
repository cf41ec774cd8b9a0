package qrom.component.push.base.utils;

/** StringUtils under the name NetEnvController uses. */
public class StringUtil extends StringUtils {
}
