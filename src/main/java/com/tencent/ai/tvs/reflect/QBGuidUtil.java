/*
 * Obtains a GUID string and its validity flag from a class that is not compiled into the app but
 * loaded at run time from a dex bundled in assets. The first getInstance call copies the asset
 * into the app's files directory under the .apk name and loads it with a DexClassLoader. It then
 * calls the static create(Context) of the factory class and instantiates that method's return
 * type. getQBGuid and isQBGuidValid then call methods on that instance by reflection. Every step
 * catches its own exceptions, so a failure shows up only as a stack trace and a default result.
 */
package com.tencent.ai.tvs.reflect;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class QBGuidUtil {
    /**
     * GUID dex文件
     */
    private static final String DEX_FILE = "qb_guidutil_impl.data";
    private static final String DEX_DEST = "qb_guidutil_impl.apk";

    /**
     * GuidReader类对象
     */
    private Class guidReaderClz;
    private Object guidReaderClzInstance;

    //使用单例模式
    private QBGuidUtil(Context context){
        loadDexFile(context);
    }
    private static QBGuidUtil mInstance;

    /**
     * Synchronized so that concurrent first calls build one instance; the Context of the first
     * call is the one used to load the dex, and later contexts are ignored.
     */
    public synchronized static QBGuidUtil getInstance(Context context){
        if(mInstance == null){
            mInstance = new QBGuidUtil(context);
        }
        return mInstance;
    }

    /**
     * 加载 dex 中的 GuidReader 类
     */
    public void loadDexFile(Context context) {
        // The copy has to finish before the loader is built, since the loader reads the file at
        // desPath.
        copyAssetsToFiles(context);
        String desPath = context.getFilesDir().getPath() + "/"+ DEX_DEST;//dex路径
        DexClassLoader dexClassLoader = new DexClassLoader(desPath,//dex路径
                context.getFilesDir().getPath(),//apk解压路径
                null,
                context.getClassLoader());
        try {
            Class clz = dexClassLoader.loadClass("com.tencent.mtt.guid.GuidReaderFactory");
            // create is static, so it is invoked with a null receiver; its return value is
            // discarded and only its declared return type is kept.
            Method createTabPageMethod = clz.getDeclaredMethod("create", Context.class);//获得create方法
            createTabPageMethod.invoke(null, context); // 初始化

            Class returnType = createTabPageMethod.getReturnType();//GuidReader
            guidReaderClz = returnType;

            //创建实例
            Constructor[] constructors = returnType.getDeclaredConstructors();
            // The first declared constructor is made accessible and called with no arguments, so
            // it has to take none for the instance to be created.
            constructors[0].setAccessible(true);
            guidReaderClzInstance = constructors[0].newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getQBGuid(){
        // Stays empty when the lookup or the call throws, including when loading left
        // guidReaderClz null.
        String guid = "";
        try {
            Method createTabPageMethod = guidReaderClz.getDeclaredMethod("getStrGuid");
            guid = (String) createTabPageMethod.invoke(guidReaderClzInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return guid;
    }

    public boolean isQBGuidValid(){
        boolean isValid = false;

        try {
            Method createTabPageMethod = guidReaderClz.getDeclaredMethod("isGuidValid");
            isValid = (boolean) createTabPageMethod.invoke(guidReaderClzInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValid;
    }

    /**
     * 从assets拷贝dex到私有目录
     */
    private static void copyAssetsToFiles(Context context) {
        String outPath = context.getFilesDir().getPath() + "/";
        File outFileDir = new File(outPath);
        if (!outFileDir.exists()) {
            outFileDir.mkdirs();
        }

        File outFile = new File(outFileDir, DEX_DEST);
        if(outFile.exists()) {
            outFile.delete();
        }
        copyFile(context, DEX_FILE, outFile);
        outFile.setExecutable(true, false);
    }

    private static void copyFile(Context context, String filePath, File outFile) {
        InputStream is = null;
        FileOutputStream fos = null;

        try {

            is = context.getAssets().open(filePath);
            fos = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            outFile.delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
