package com.evtania.app.utils;

import java.io.PrintWriter;

/**
 * Confidential documents are kept off the disk: the file the office app saves to gets only a
 * notice, and the content goes to the server from memory.
 */
public final class ConfidentialUtils {

    private ConfidentialUtils() {
    }

    /**
     * Writes the notice and closes the writer.
     */
    public static void createWarning(PrintWriter writer) {
        writer.println("此文档为涉密文档，内容不保存在本设备上。");
        writer.close();
    }
}
