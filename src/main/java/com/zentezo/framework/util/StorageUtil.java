/*
 * Storage helpers that report whether external storage is mounted and how many bytes are free on
 * the file system holding a given path, plus fixed lists of package name prefixes, package names
 * and characters not allowed in file names.
 */
package com.zentezo.framework.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil 
{
    
    
    public static final String[] VENDOR_PACKAGE_PREFIXES = { "com.android.", "com.htc", "com.miui",
        "com.motorola", "com.sonyericsson", "com.sony", "com.zte" ,"com.samsung"};

    
    public static final String[] SYSTEM_PACKAGE_NAMES = { "system", "home", "launcher",
        "android.process", "com.chinamobile.icontacts.im", "cn.com.fetion", "com.zentezo.g3wlan.client"
        , "cmcc.kvpioneer" , "com.feinno.felio" ,"cn.cj.pe", "com.huawei.mobilenotes"};

    // file name illegal Character;
    public static String ILLEGAL_FILE_NAME_CHARS = "\\/:?*<>|\"";
    
    
    
   
    /**
     * 
     * function : 取某个路径所在文件系统的可用空间
     * @param path
     * @return long
     */
    public static long getStatFsAvailableSize(String path)
    {
        File f = new File(path); 
        // A path that is not an existing directory, such as a file or a path not yet created, is
        // replaced by its parent so StatFs gets a directory.
        if(!f.isDirectory())
        {
            path = f.getParent() ;
        }
        Logger.v("PackageUtil","getStatFsAvailableSize: path = " + path);
        //到这层还可能是/mnt/sdcard/这样的路径;
        StatFs statFs = new StatFs(path);
        // The cast comes before the multiply to avoid int overflow: 4096-byte blocks times
        // 1,000,000 free blocks is 4,096,000,000, above the int maximum.
        long result = (long)statFs.getBlockSize() * statFs.getAvailableBlocks();
        Logger.d("PackageUtil","getStatFsAvailableSize: " + result);
        return result;
    }
    
    /**
     * 
     * SDcard卡是否插入;
     * 
     * @return boolean
     */
    public static boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();
        Logger.d("PackageUtil","getExternalStorageState = " + state);
        // Only MEDIA_MOUNTED counts; read-only mounts and every other state give false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 
     * function : 取得SDcard空间存量;
     * 
     * @return long
     */
    public static long getExternalStorageAvailableSize()
    {
        return getStatFsAvailableSize(Environment.getExternalStorageDirectory().getPath());
    }
}
