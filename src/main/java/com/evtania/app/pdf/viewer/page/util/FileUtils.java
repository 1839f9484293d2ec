/*
 * Copies a bundled asset into the app cache directory as a real file by streaming bytes from an
 * input stream into a destination file.
 */
package com.evtania.app.pdf.viewer.page.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {
    }

    public static File fileFromAsset(Context context, String assetName) throws IOException {
        // For example, asset "docs/a.pdf" becomes cacheDir/docs/a.pdf-pdfview.pdf, and a nested
        // name needs its parent folders created first or opening the output stream fails.
        File outFile = new File(context.getCacheDir(), assetName + "-pdfview.pdf");
        if (assetName.contains("/")) {
            outFile.getParentFile().mkdirs();
        }
        // Any earlier copy is always overwritten, and copy closes the asset stream itself.
        copy(context.getAssets().open(assetName), outFile, true);
        return outFile;
    }


    public static void copy(InputStream in, File dst, boolean overrides) throws IOException {
        InputStream inputStream = in;
        OutputStream outputStream = null;
        try {
            if (overrides && dst.exists()) {
                dst.delete();
            }
            outputStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            // The nested finally closes the output even if closing the input throws, and the
            // caller's input stream is closed here as well.
            try {
                if (inputStream != null)
                    inputStream.close();
            } finally {
                if (outputStream != null)
                    outputStream.close();
            }
        }
    }

}
