/*
 * Writes a string to a file as UTF-8, creating missing parent directories, and reports the outcome
 * as a boolean instead of throwing.
 */
package com.welterel.wulansdk.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写。
 */
public class FileUtils {
    private FileUtils() {
    }

    /**
     * 以 UTF-8 写入文本, 需要时先创建上级目录。
     *
     * @param append true 追加到文件末尾, false 覆盖原文件
     * @return 写入成功为 true, 失败(路径为空、无权限等)为 false
     */
    public static boolean writeText(String path, String text, boolean append) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // mkdirs also returns false if the directory appeared at the same moment. The isDirectory
        // check accepts that case, so the method fails only when no directory exists.
        if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            return false;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            if (text != null) {
                writer.write(text);
            }
            writer.flush();
            // true is returned after flush. A later failure in close is only printed and does not
            // change the result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
