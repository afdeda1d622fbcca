/*
 * Handles the HTTP response to a product's index request and turns it into the list of files to
 * download. It first finds which product in manager.productList issued the request by rebuilding
 * each product's request for its INPROGRESS item and comparing request IDs, then marks that item
 * DONE. Products with worker index "1" get a paper list whose paper URLs fill finishedFiles. Other
 * products get a news list that is cached through ProviderManager and expanded into download URLs.
 * The files are then merged and progress is reported, and manager.startPendingDownloads runs on
 * both success and failure.
 */
package com.zentezo.newspaper.download;

import android.app.Activity;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.TextLogger;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.DownloadManager.DownloadTask;
import com.zentezo.newspaper.model.DownloadProgress;
import com.zentezo.newspaper.model.PaperList;
import com.zentezo.newspaper.model.PaperList.PaperInfo;
import com.zentezo.newspaper.model.ProductDownloader;
import com.zentezo.newspaper.model.ProductDownloader.DownloadState;
import com.zentezo.newspaper.model.ProductInfo;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;

class DownloadResponseHandler extends ResponseHandler {

    final ProductDownloadManager manager;

    DownloadResponseHandler(ProductDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String url, HttpResponse resp, InputStream datas,
                           String requestId) {
        ProductDownloader proDownInfo = null;
        // Keeps its initial "0" only when productList is empty. After the loop it holds the last
        // examined product's INPROGRESS item id, and that id is also part of the cache key saved
        // below.
        String itemId = "0";
        // Find the product whose in-progress request produced this response
        for (ProductDownloader productList : manager.productList) {
            itemId = manager.findItemIdByState(productList.queue, DownloadState.INPROGRESS.ordinal());
            // Request IDs are compared ignoring case; a product that does not match is left
            // untouched and the loop moves on.
            if (requestId.equalsIgnoreCase(manager.createDownloadRequest(productList, itemId).requestId)) {
                manager.setItemState(itemId, productList.queue, DownloadState.DONE.ordinal());
                proDownInfo = productList;
                break;
            }
        }

        // A null response or a null body stream takes the failure branch below.
        if (resp != null && datas != null) {

            boolean needMergeFile = true;
            String data = CommonUtils.streamToString(datas, "UTF-8");
            TextLogger.log(manager.logTag, "data=" + data);
            // Only a matched product still INPROGRESS is processed; a response for a product in
            // any other state is only logged.
            if (proDownInfo != null
                    && proDownInfo.totalCount == DownloadState.INPROGRESS.ordinal()) {
                if (proDownInfo.finishedFiles == null)
                    proDownInfo.finishedFiles = new ArrayList<>();

                // For index "1" products, finishedFiles is rebuilt from scratch with one
                // DownloadProgress per non-null paper, keyed by its paperUrl.
                if (proDownInfo.worker.index.equalsIgnoreCase("1")) {
                    proDownInfo.finishedFiles.clear();
                    PaperList pl = DataBaseManager
                            .getInstance(manager.context)
                            .explainGetMnProductPaperList(data);


                    if (proDownInfo.pendingFiles == null) {
                        proDownInfo.pendingFiles = new ArrayList<>();
                    }

                    ArrayList<PaperInfo> paperInfos = null;
                    if (pl != null)
                        paperInfos = pl.papers;
                    if (paperInfos != null && paperInfos.size() > 0) {
                        for (int i = 0; i < paperInfos.size(); i++) {
                            PaperInfo paper = paperInfos.get(i);
                            if (paper != null) {
                                DownloadProgress dp = new DownloadProgress();
                                dp.productId = paper.paperUrl;
                                // Overwritten for each paper, so it ends as the last non-null
                                // paper's position; papers at positions 1, 2 and 3 leave it at 3.
                                proDownInfo.position = paper.position;
                                proDownInfo.finishedFiles.add(dp);
                            }
                        }
                    }
                } else {
                    ProductInfo pi = DataBaseManager.getInstance(manager.context).explainGetNewsList(data, null, null);
                    // The raw response is cached under product id + item id + "0", so product "P"
                    // with item "2" uses the key "P20".
                    ProviderManager.getInstance(manager.context).saveNewspaperList(proDownInfo.worker.productId + itemId + "0", data);


                    // When fillItemsFromResponse returns true, the product goes back to READY with
                    // no files. The method then returns early after starting pending downloads,
                    // skipping the merge and the progress update.
                    if (manager.fillItemsFromResponse(proDownInfo, pi)) {
                        proDownInfo.finishedFiles.clear();
                        proDownInfo.totalCount = DownloadState.READY
                                .ordinal();
                        manager.startPendingDownloads();
                        return;
                    }

                    if (proDownInfo.pendingFiles == null) {
                        proDownInfo.pendingFiles = new ArrayList<>();
                    }

                    // For index "3", the existing finishedFiles are kept and merging happens only
                    // when allItemsFinished is true; otherwise the product returns to READY. Every
                    // other index starts from an empty list and always merges.
                    if (proDownInfo.worker.index
                            .equalsIgnoreCase("3")) {
                        needMergeFile = manager.allItemsFinished(proDownInfo);
                        if (!needMergeFile) {
                            proDownInfo.totalCount = DownloadState.READY.ordinal();
                        }

                    } else {
                        proDownInfo.finishedFiles.clear();
                        needMergeFile = true;
                    }


                    // Adds the URLs found in the news list to finishedFiles, after the
                    // keep-or-clear choice above.
                    manager.collectDownloadUrls(proDownInfo.finishedFiles, pi);
                }


                if (needMergeFile) {
                    manager.mergeDownloadFiles(proDownInfo);
                }

                // A null task and a null file record report a product-level change rather than one
                // file's progress.
                manager.updateDownloadProgress(null, proDownInfo, null);
            }
        } else {
            // Failure handling applies only to a matched product that is still INPROGRESS; the
            // toast is posted through runOnUiThread.
            if (proDownInfo != null
                    && proDownInfo.totalCount == DownloadState.INPROGRESS.ordinal()) {
                Logger.error(manager.logTagName,
                        "Down failed, productDownInfo:  "
                                + proDownInfo.worker.productName);

                ((Activity) manager.context)
                        .runOnUiThread(new NetworkErrorToast(this));
                // Tasks queued for the product's pending files are removed so none keep
                // downloading after the product is marked ERROR.
                if (proDownInfo.pendingFiles != null) {
                    for (DownloadProgress mDownInfo : proDownInfo.pendingFiles) {
                        DownloadTask downloadTask = DownloadManager.getInstance()
                                .findTask(mDownInfo.productId);
                        if (downloadTask != null) {
                            DownloadManager.getInstance().removeTask(downloadTask);
                        }
                    }
                }
                proDownInfo.totalCount = DownloadState.ERROR.ordinal();
                manager.updateDownloadProgress(null, proDownInfo, null);
            }
        }
        // Reached whenever the method has not returned early, including when no product matched,
        // so the download queue keeps moving.
        manager.startPendingDownloads();
    }
}
