/*
 * Renders text as a QR code bitmap with a white border of a chosen width. ZXing encodes at the
 * requested size and adds blank space around the code. The method crops that away to the rectangle
 * holding set modules, then paints the crop with margin pixels of white on every side.
 */
package com.syroto.tyonline.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public final class QrCodeUtils {

    public static Bitmap createQrCode(String text, int widthAndHeight, int margin) throws WriterException {
        Hashtable hints = new Hashtable();
        // With this hint, non-ASCII text is encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        /**
         * 为了让编码后的二维码变小,减少背景的空白.从而增强对者的扫描识别率
         */
        //2.生成二维码
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix = writer.encode(text,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
        // 3.注意这里返回的BitMatrix的宽高也是传入的宽高,并不会改变,只是会有一部分白框区域
        int[] rec = matrix.getEnclosingRectangle(); // 返回非白色的矩形
        // rec holds left, top, width and height. For a 300-pixel request with rec {20, 20, 260,
        // 260}, the crop is 261 by 261.
        int resWidth = rec[2] + 1; // resWidth：图像中线条宽度(极换算)
        int resHeight = rec[3] + 1; // resHeight：图像中线条高度（高换算）

        BitMatrix resMatrix = new BitMatrix(resWidth,
                resHeight); // 生成一个新的BitMatrix，这个矩阵是正好装这幅图像的
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // 从新的图像的起始位置开始，赋值
                if (matrix.get(rec[0] + i, rec[1] + j)) {
                    resMatrix.set(i, j);
                }
            }
        }
        // With margin 10, that 261 by 261 crop becomes a 281 by 281 bitmap.
        int w = resMatrix.getWidth() + margin * 2; // 获取资源图片的宽度值
        int h = resMatrix.getHeight() + margin * 2; // 获取资源图片的高度值
        int[] pixels = new int[w * h]; // 用于存储信息的像素数组
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only pixels inside the margin frame read the crop, shifted back by margin; all
                // pixels outside stay white.
                if (x >= margin && x < w - margin && y >= margin && y < h
                        - margin) {
                    if (resMatrix.get(x - margin, y - margin)) {
                        pixels[y * w + x] = Color.BLACK;
                    } else {
                        pixels[y * w + x] = Color.WHITE;
                    }
                } else {
                    pixels[y * w + x] = Color.WHITE;
                }
            }
        }
        // ARGB_4444 is enough here, since only pure black and white are written.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
