package qrom.component.push.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class FileUtil {
    /** The app's own folder on the shared storage (where a developer can put env.ini), or its files folder. */
    public static String getRootDir() {
        Context context = ContextHolder.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The key=value lines of an ini file. */
    public static Map readIniFile(String path) throws IOException {
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            values.load(in);
        }
        return values;
    }
}
