/*
 * Bitmap-loader listener for one boot image that writes a loaded bitmap as a PNG into
 * AppConfig.pushDir under a name built from the item's fileKey. The start and failure callbacks do
 * nothing.
 */
package com.zentezo.newspaper;

import android.graphics.Bitmap;

import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.LoginInfo;

class ImageSaveCallback implements com.zentezo.framework.loader.BitmapLoader.BitmapLoadListener {

    final LoginInfo.BootImageInfo item;
    final SlashRegisterCallback outer;

    ImageSaveCallback(SlashRegisterCallback outer, LoginInfo.BootImageInfo item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void onLoadStart(java.lang.String url) {
    }

    @Override
    public void onLoadSuccess(java.lang.String url, Bitmap pBitmap) {
        // A null bitmap is skipped. The file is named "hn3_" + fileKey + ".png", so fileKey 7
        // gives "hn3_7.png".
        if (pBitmap != null) {
            // pushDir is prefixed as it is, so it must already end with a path separator for the
            // file to land inside that directory.
            String pushFilePath2 = AppConfig.pushDir + "hn3_" + item.fileKey + ".png";
            Logger.log("SlashActivity", "onBitmapLoadSuccess=" + pushFilePath2);
            CommonUtils.saveBitmapAsPng(pBitmap, pushFilePath2);
        }
    }

    @Override
    public void onLoadFail(java.lang.String url, String msg) {
    }
}
