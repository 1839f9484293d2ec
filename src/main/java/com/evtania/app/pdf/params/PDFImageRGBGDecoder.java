/*
 * Wraps raw 8-bit grayscale or RGB samples in a PNG through PngWriter, returning null for other
 * bit depths or colour spaces.
 */
package com.evtania.app.pdf.params;

import com.evtania.app.pdf.toolbox.codec.PngWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PDFImageRGBGDecoder {
    static byte[] decodeRGBGImage(byte[] sourceBytes, int width, int height, int bitsPerComponent, String colorspace) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        if (bitsPerComponent != 8) {
            return null;
        }

        int colorType;
        int bpr;
        if ("DeviceGray".equals(colorspace)) {
            // PNG colour type 0: grayscale
            colorType = 0;
            // Bytes per row, rounded up to whole bytes; 100 pixels wide gives 100 here, and 300 in
            // the RGB branch.
            bpr = (bitsPerComponent * width + 7) / 8;
        } else if ("DeviceRGB".equals(colorspace)) {
            // PNG colour type 2: truecolour
            colorType = 2;
            bpr = (bitsPerComponent * width * 3 + 7) / 8;
        } else {
            return null;
        }

        PngWriter pngWriter = new PngWriter(output);

        // Header, data and end must be written in this order to form a complete PNG.
        pngWriter.writeHeader(width, height, bitsPerComponent, colorType);

        pngWriter.writeData(sourceBytes, bpr);

        pngWriter.writeEnd();

        return output.toByteArray();
    }
}
