/*
 * Static helpers used across the framework: unpacking zip archives into a directory, reading
 * streams into bytes or strings, saving bitmaps, classifying URLs and HTTP content types, and
 * querying hidden platform APIs through reflection. unzip depends on resolveFile to build nested
 * output paths and on isInsideDir to confirm that every resolved path stays under the target
 * directory. None of the methods keep state between calls.
 */
package com.zentezo.framework.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class CommonUtils
{

    private static final Object LOCK = new Object();
    
   
    /**
     * 
     * function : 解压zip包
     * 
     * @param zipFile
     * @param targetDir
     * @return
     * @throws IOException
     */
    public static int unzip(File zipFile, String targetDir) throws IOException
    {
      
        int BUFFER = 8192; //缓冲区大小 8KB
        
        final ZipFile zip = new ZipFile(zipFile);
        
        
        Enumeration<? extends ZipEntry> zips = zip.entries();
        
        File baseDir = new File(targetDir);
        
        byte[] data = new byte[BUFFER];
        
        while (zips.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry) zips.nextElement();
            
              Logger.w("AspireUtils", "ZIPNAME=" +  ze.getName());
            
            // Each entry is checked before anything is created, and checked again after its name
            // is re-decoded or resolved, since those steps can yield a different path from the raw
            // name.
            if (!isInsideDir(baseDir, new File(baseDir, ze.getName())))
            {
                // The archive is closed before throwing, so a rejected entry does not leave the
                // ZipFile open.
                zip.close();
                throw new IOException("zip entry outside target dir: " + ze.getName());
            }
            
            // 如果zip中是一个子目录，继续
            if (ze.isDirectory())
            {
                String dirstr = targetDir + ze.getName();
                dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                File f = new File(dirstr);
                if (!isInsideDir(baseDir, f))
                {
                    zip.close();
                    throw new IOException("zip entry outside target dir: " + ze.getName());
                }
                f.mkdir();
                continue;
            }
            
            int count, chunks = 0;
            // resolveFile also creates any missing parent folders, which must exist before the
            // FileOutputStream below can be opened.
            File resolveFile = resolveFile(targetDir, ze.getName());
            if (!isInsideDir(baseDir, resolveFile))
            {
                zip.close();
                throw new IOException("zip entry outside target dir: " + ze.getName());
            }
            OutputStream output = new BufferedOutputStream(new FileOutputStream(resolveFile));
            InputStream input = new BufferedInputStream(zip.getInputStream(ze), BUFFER);
            
            while ((count = input.read(data, 0, BUFFER)) != -1)
            {
                chunks++;
                output.write(data, 0, count);
            }
            input.close();
            output.close();
            
        }
        
        zip.close();

        return 0;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator suffix stops sibling prefixes matching: with base /a/b, /a/b/x passes but /a/bc/x
     * fails, and the base itself passes.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException
    {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }


    /**
     * 
     * function : 通过调用隐藏权限
     * 
     * @param file 如 /data/data/com.x/cache/plugin/ 
     * @param mode
     * @param uid
     * @param gid
     * @return int
     */
    public static int setFilePermissions(String file, int mode, int uid, int gid)
    {     
        
        Integer ret = (Integer)ReflectionUtil.invokeStaticMethod("android.os.FileUtils", "setPermissions", 
                new Class[]{String.class, int.class, int.class, int.class}, 
                new Object[]{file, mode, uid, gid});
        
        Logger.e("AspireUtils", "setPermissions file=" + file + ",mode=" + Integer.toOctalString(mode)
                +",ret=" + (ret != null && ret.intValue() == 0 ? "success" : "fail") + ",code=" + ret);
         
        return ret != null ? ret.intValue() : -1;
    }
    
    /**
     * 
     * get root parent of current activity, if container is null, return the
     * current activity
     * 
     * @param context activity;
     * @return Activity
     */
    public static Activity getRootActivity(Activity context)
    {
        // Follows getParent() up to the outermost activity; a null context comes back as null.
        Activity parent = context;
        while (parent != null && parent.getParent() != null)
        {
            parent = parent.getParent();
        }

        if (parent != null)
        {
            return parent;
        }

        return context;
    }


    /**
     * 将一个 InputStream 转换成 String
     * 
     * @param is stream
     * @param code 字符的编码方式
     * @return String
     */
    public static String streamToString(InputStream is, String code)
    {
        return bytesToString(readStreamToBytes(is), code);
    }

    /**
     * 
     * function 获取系统属性
     * 
     * @param key
     * @param defaultValue
     * @return String
     */
    public static String getSystemProperty(String key, String defaultValue)
    {

        Object obj = ReflectionUtil.invokeStaticMethod("android.os.SystemProperties", "get",
                new Class[]{String.class}, new Object[]{key});

        if (obj == null)
        {
            return defaultValue;
        }

        return (String) obj;
    }

    
    /**
     * 
     * function : bytes转成string
     * 
     * @param data
     * @param code
     * @return String
     */
    public static String bytesToString(byte[] data, String code)
    {
        String result;
        try
        {
            // A null array returns null without touching the charset; an unknown charset name
            // falls back to the platform default encoding.
            result = data == null ? null : new String(data, code);
        }
        catch (UnsupportedEncodingException e)
        {
            result = new String(data);
        }
        return result;
    }
    
    /**
     * 
     * function : 把bitmap保存为 png
     * 
     * @param bitmap
     * @param strFilePath void
     */
    public static void saveBitmapAsPng(Bitmap bitmap, String strFilePath)
    {
        FileOutputStream fos = null;

        File file = new File(strFilePath);

        try
        {
            file.createNewFile();
            fos = new FileOutputStream(file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (fos == null)
        {
            return;
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        try
        {
            fos.flush();
            fos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
     /**
      * 
      * function : 是否以file:///android_raw/开头的uri
      * 
      * @param url
      * @return boolean
      */
     public static boolean isAndroidRawUri(String url)
     {
         return url == null ? false : url.startsWith("file:///android_raw/");
     }

     
     /**
      * 
      * function : 是否回调是以 text/vnd.wap.wml 类型返回
      * 
      * @param response
      * @return boolean
      */
     public static boolean isWapWmlResponse(HttpResponse response)
     {
         if(response == null) return false;
         
         Header contentType = response.getFirstHeader("Content-Type");
         String contentTypes = contentType!=null?contentType.getValue():"";
         
         if(TextUtils.isEmpty(contentTypes))
         {
             return false;
         }
         
         return  contentTypes.lastIndexOf("text/vnd.wap.wml") > -1 ;
     }


    /**
     * 
     * 从 InputStream 读取数据,返回byte[]
     * 
     * @param is stream
     * @return byte[]
     */
    public static byte[] readStreamToBytes(InputStream is) 
    {
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len = -1;
            while ((len = is.read(buf, 0, buf.length)) > 0)
            {
                baos.write(buf, 0, len);
            }

            data = baos.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(baos !=null)
                {
                    baos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    
    
    
    /**
     * 
     * function : 创建文件，支持zip包内的多级文件夹
     * @param path
     * @param fileName
     * @return File
     */
    public static File resolveFile(String path, String fileName)
    {
        String[] spFile = fileName.split("/");
        File file = new File(path.substring(0, path.length() - 1));
        // A name made only of slashes splits into an empty array, so neither branch runs and the
        // base directory itself is returned.
        if (spFile.length > 1)
        {
            for (int i = 0; i < spFile.length - 1; i++)
            {
                String dir = spFile[i];
                try
                {
                    dir = new String(spFile[i].getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                file = new File(file, dir);
            }
            
            if(!file.exists()){file.mkdirs();}
            
            String dir = spFile[spFile.length-1];
            try
            {
                dir = new String(spFile[spFile.length-1].getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            file = new File(file, dir);
            
        } else if (spFile.length == 1)
        {
            file = new File(file, spFile[0]);
           
        }

        return file;
    }
    
    
    /**
     * 
     * function : 是否以file:///android_asset/开头的uri
     * 
     * @param url
     * @return boolean
     */
    public static boolean isAndroidAssetUri(String url)
    {
        return url == null ? false : url.startsWith("file:///android_asset/");
    }

    
    /**
     * 
     * function : 判断是否回调是以 application/vnd.wap.wmlc 类型返回
     * 
     * @param response
     * @return boolean
     */
    public static boolean isWapWmlcResponse(HttpResponse response)
    {
        if(response == null) return false;
        
        Header contentType = response.getFirstHeader("Content-Type");
        String contentTypes = contentType!=null?contentType.getValue():"";
        
        if(TextUtils.isEmpty(contentTypes))
        {
            return false;
        }
        
        return  contentTypes.lastIndexOf("application/vnd.wap.wmlc") > -1 ;
    }
    
    
    /**
     * 
     * function : 计算两个时间差(start - end)，返回的是天数，如:yyyy-MM-dd HH:mm:ss
     * @param start 为null时取当前时间
     * @param end
     * @return int
     */
    public static int daysBetween(String start, String end)
    {
        try
        {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = start == null ? new Date() : df.parse(start);
            
            Date mydate = df.parse(end);
            long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
           
            return (int) day;
        }
        catch (Exception e)
        {
        }
        return 0;
    }
     
    /**
     * 
     * function : 是否以  "file://" 开头，但不是以  "file:///android_asset/" ，也不是 "file:///android_raw/"开头 
     * @param url
     * @return boolean
     */
    public static boolean isLocalFileUri(String url)
    {
        return url == null ? false : (url.startsWith("file://") 
                && !url.startsWith("file:///android_asset/")
                && !(url.startsWith("file:///android_raw/")));
    }
    
    /**
     * 
     * function : 是否以http://，或https://开头的url ,区分大小写
     * @param url
     * @return boolean
     */
    public static boolean isHttpUrl(String url)
    {
        return url == null ? false : (url.startsWith("http://") 
                || url.startsWith("https://"));
    }
    
    /**
     * Returns the part before the first '#', e.g. "page.html#top" becomes "page.html"; url must
     * not be null.
     */
    public static String stripFragment(String url)
    {
        int index = url.indexOf('#');
        if (index != -1)
            return url.substring(0, index);
        else
            return url;
    }
    
    /**
     * 
     * function :字符串是否为空
     * @param str
     * @return boolean
     */
    public static boolean isEmptyString(String str)
    {
        // The literal text "null" in any letter case also counts as empty.
        if (str == null || str.length() == 0 || str.equalsIgnoreCase("null"))
            return true;
        else
            return false;
    }
    
    /**
     * Returns the text after the last '/', e.g. "dir/a.apk" gives "a.apk"; a trailing slash gives
     * "" and a string with no slash, or an empty one, gives null.
     */
    public static String getFileName(String url)
    {
        String fileName = null;
        if (!isEmptyString(url))
        {
            int index = url.lastIndexOf("/");
            if (index != -1)
            {
                fileName = url.substring(index + 1);
            }
            Logger.v("AspireUtils", "getFileName=" + fileName);
        }
        return fileName;
    }
    
}
