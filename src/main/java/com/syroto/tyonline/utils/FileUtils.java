package com.syroto.tyonline.utils;

import com.syroto.hospital.text.StringUtils;

import java.io.File;

public class FileUtils {

    /**
     * get file from name, 获得文件通过指定的路径
     */
    public static File getFile(String path) {
        // Returns null for an empty path, so isFileExists reports false instead of throwing.
        return StringUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * check file exist or not
     */
    public static boolean isPathExists(String path) {
        return isFileExists(getFile(path));
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

}
