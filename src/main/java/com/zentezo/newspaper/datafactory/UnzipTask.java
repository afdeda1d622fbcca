/*
 * Runnable posted with a download's current and total size. It stores both sizes on the item and
 * refreshes the row while the second button is visible. Once the download is complete, it unzips
 * the saved archive into a folder named after the paper URL's file name, reads Content/index.xml,
 * renames its PaperInfo tag and saves the text through ProviderManager. It then asks the factory
 * to request the paper and removes the task from the DownloadManager.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.DownloadManager;

class UnzipTask implements Runnable {
     final PaperDownloadListener owner;
     final long current;
     final long total;
    
    UnzipTask(PaperDownloadListener listener, long currentSize, long paperLength) {
        owner=listener;
        current=currentSize;
        total=paperLength;
    }

    public void run() {
        owner.itemData.paperOffset = current;
        owner.itemData.paperLength = total;

        // A hidden second button means the row display is not refreshed, though the counts above
        // are still saved.
        if (owner.secondButton.getVisibility() == View.VISIBLE) {
            owner.factory.updateProgressState(true, owner.imageView, owner.titleView,
                    owner.container, owner.progressBar, owner.summaryView,
                    owner.firstButton, owner.secondButton, owner.itemData.paperOffset,
                    owner.itemData.paperLength,owner.itemData.paperId);
        }

        // Completion needs a positive offset at least as large as the length. With an offset of 0
        // nothing below runs, even when the length is also 0.
        if (owner.itemData.paperOffset > 0 &&
                owner.itemData.paperOffset >= owner.itemData.paperLength) {
            // If there is no save path, the unzip is skipped, but the request and task removal
            // below still run.
            if (owner.downloadInfo.getSavePath() != null) {
                try {
                    File upZipFile = new File(owner.downloadInfo.getSavePath());

                    String strPath = CommonUtils.getFileName(owner.itemData.paperUrl);
                    // The extension is cut at the last dot, so "paper1.zip" gives the folder
                    // "paper1" and "a.b.zip" gives "a.b". A name with no dot is used whole.
                    int pos = strPath.lastIndexOf(".");
                    if (pos >= 0)
                        strPath = strPath.substring(0, pos);

                    String unzipDir = AppConfig.downloadUnzipDir + strPath + "/";
                    // mkdirs creates any missing parent folders, and an existing folder is reused.
                    new File(unzipDir).mkdirs();

                    Logger.info(owner.factory.simpleName, "upZipFile=" +
                            owner.downloadInfo.getSavePath() + "," + unzipDir + "; itemInfo.productId " + owner.itemData.productId+
                            "; itemInfo.paperKey "+ owner.itemData.paperKey);
                    CommonUtils.unzip(upZipFile, unzipDir);
                                   /*
                                       稍等片刻再读取解压出的index.xml
                                    */
                     Thread.sleep(300);
                    File fIndex = new File(unzipDir + "Content/index.xml");
                    InputStream is = new FileInputStream(fIndex);
                    String svr = CommonUtils.streamToString(is, "UTF-8");
                    if (svr != null) {
                        /*
                        READ index.xml ,SAVE IT TO DATABASE
                         */
                        String newsStr = "";
                        // replaceAll takes a regex, but "PaperInfo" has no special characters, so
                        // every occurrence, in opening and closing tags alike, becomes
                        // GetMnPaperIndexRsp.
                        svr = svr.replaceAll("PaperInfo", "GetMnPaperIndexRsp");
                        newsStr += svr;
                        ProviderManager dbHelper = ProviderManager.getInstance(owner.factory.activity);
                        // Anything reading this cached index back must build its key from the same
                        // productId and paperKey fields.
                        dbHelper.saveNewspaperList(owner.itemData.productId + owner.itemData.paperKey, newsStr);


                    }
                } catch (Exception e) {
                    // A failure in unzipping, reading or saving is only printed; the paper is
                    // still requested and the task removed below.
                    e.printStackTrace();
                }
            }

            // This runs after the unzip attempt whether or not that attempt succeeded.
            owner.factory.requestPaperDownload(owner.itemData);
            DownloadManager dm = DownloadManager.getInstance();
            dm.removeTask(owner.downloadInfo);
        }
    }
}
