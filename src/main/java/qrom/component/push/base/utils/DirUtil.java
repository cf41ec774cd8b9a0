package qrom.component.push.base.utils;

import android.content.Context;

import java.io.File;

public class DirUtil {
    /** Where the push component keeps its files. */
    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }
}
