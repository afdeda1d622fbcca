/*
 * Background thread that unpacks one downloaded zip file belonging to a product. Index "1"
 * products are unzipped into a folder named after the file, and the package's Content/index.xml is
 * then cached through ProviderManager under two keys. Other products are unzipped directly into
 * the shared unzip directory, but only when manager.isZipFile accepts the file name. Zip and I/O
 * failures are printed and end the thread without rethrowing.
 */
package com.zentezo.newspaper.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.DownloadManager.DownloadTask;
import com.zentezo.newspaper.model.DownloadProgress;
import com.zentezo.newspaper.model.ProductDownloader;

class ZipExtractThread extends Thread {

    private final DownloadTask task;
    ProductDownloadManager manager;

    private final ProductDownloader proDownInfo;
    private final DownloadProgress downInfo;

    ZipExtractThread(ProductDownloadManager manager, DownloadTask fileSize,
                     ProductDownloader proDownInfo, DownloadProgress downInfo) {
        this.manager = manager;
        this.task = fileSize;
        this.proDownInfo = proDownInfo;
        this.downInfo = downInfo;
    }

    @Override
    public void run() {
        try {

            File file = new File(task.getSavePath());
            if (proDownInfo.worker.index.equalsIgnoreCase("1")) {
                String fileName = CommonUtils.getFileName(downInfo.productId);
                // Strips the extension, so "paper.zip" gives the folder "paper"; a name with no
                // dot is used whole.
                int offset = fileName.lastIndexOf(".");
                if (offset >= 0)
                    fileName = fileName.substring(0, offset);
                // The target folder, and any missing parent folders, are created before the unzip.
                new File(AppConfig.downloadUnzipDir + fileName + "/").mkdirs();
                CommonUtils.unzip(file, AppConfig.downloadUnzipDir + fileName + "/");
                try {
                    // Pauses 300 ms before reading the index file.
                    Thread.sleep(300);
                    File index = new File(AppConfig.downloadUnzipDir + fileName + "/" + "Content/index.xml");
                    InputStream in = new FileInputStream(index);
                    String data = CommonUtils.streamToString(in, "UTF-8");
                    if (data != null) {
                        // Every occurrence of "PaperInfo" in the index text becomes
                        // "GetMnPaperIndexRsp" before it is cached.
                        data = "" + data.replaceAll("PaperInfo", "GetMnPaperIndexRsp");
                        // Cached under product id + "0" and product id + position, for example
                        // "P0" and "P3" for position 3. The position is the last paper's, as set
                        // by DownloadResponseHandler.
                        ProviderManager.getInstance(manager.context).saveNewspaperList(proDownInfo.worker.productId + "0", data);
                        ProviderManager.getInstance(manager.context).saveNewspaperList(proDownInfo.worker.productId + proDownInfo.position, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String fileName = CommonUtils.getFileName(downInfo.productId);
                // A file name that isManipFile rejects ends the thread here with nothing
                // extracted.
                if (!manager.isZipFile(fileName))
                    return;
                CommonUtils.unzip(file, AppConfig.downloadUnzipDir);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
