/*
 * Shows a placeholder, then downloads the image into the cache's images folder and sets it if the
 * view still wants that address.
 */
package com.syroto.hospital.helper;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syroto.tyonline.http.DownloadCallback;
import com.syroto.tyonline.http.HttpClient;

import java.io.File;

/**
 * 先显示占位图，再显示从地址下载的图片
 */
public class ImageLoader {

    public static void load(final String url, final ImageView imageView, int placeholder) {
        imageView.setImageResource(placeholder);
        // The tag is set before the empty check, so an earlier download for this view no longer
        // matches and is dropped.
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String dir = new File(imageView.getContext().getCacheDir(), "images").getPath();
        // The file name is the decimal hash code of the address.
        HttpClient.download(url).execute(new DownloadCallback(dir, String.valueOf(url.hashCode())) {
            @Override
            public void onSuccess(File file) {
                // 视图已改为显示别的图片时不再设置
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                }
            }
        });
    }
}
