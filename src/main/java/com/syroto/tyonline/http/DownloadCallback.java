/*
 * Writes a downloaded body to the file dir/name and reports progress. save streams the body on the
 * calling thread and posts each progress report to the main thread through HttpClient.runOnMain.
 */
package com.syroto.tyonline.http;

import com.syroto.tyonline.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载回调（主线程）：应答写入 dir/name，报告进度，成功后给出文件，最后 onFinish
 */
public abstract class DownloadCallback {
    private final File file;

    public DownloadCallback(String dir, String name) {
        file = new File(dir, name);
    }

    public void onStart() {
    }

    /**
     * @param progress 已下载比例（0～1）
     * @param speed    字节/秒
     */
    public void onProgress(long currentSize, long totalSize, float progress, long speed) {
    }

    public abstract void onSuccess(File file);

    public void onError(Response response, Exception e) {
        LogUtils.error("下载失败：" + e);
    }

    public void onFinish() {
    }

    /**
     * Creates the parent folders first, then copies in 8 KB chunks. Both streams close in finally
     * even if a read or write fails, and the exception still reaches the caller.
     */
    File save(ResponseBody body) throws IOException {
        file.getParentFile().mkdirs();
        // contentLength is -1 when the length is unknown; progress is then reported as 0, and the
        // current == total test never matches.
        final long total = body.contentLength();
        long start = System.currentTimeMillis();
        long last = 0;
        long current = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // Reports at most once per 200 ms, plus once when the last byte of a known length
                // arrives. last starts at 0, so the first chunk always reports.
                if (now - last >= 200 || current == total) {
                    last = now;
                    final long size = current;
                    // Average bytes per second since the start, with at least 1 ms elapsed to
                    // avoid dividing by zero: 1,048,576 bytes after 2,000 ms gives 524,288.
                    final long speed = size * 1000 / Math.max(1, now - start);
                    HttpClient.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(size, total, total > 0 ? (float) size / total : 0, speed);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
