package com.evtania.app.pdf.toolbox.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes raw image rows as a PNG file: {@link #writeHeader}, then {@link #writeData} with all
 * rows, then {@link #writeEnd}. Rows are stored unfiltered (filter type 0).
 */
public class PngWriter {

    private static final byte[] PNG_SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    private final OutputStream out;

    public PngWriter(OutputStream out) throws IOException {
        this.out = out;
        out.write(PNG_SIGNATURE);
    }

    /**
     * The IHDR chunk. colorType is the PNG colour type (0 grey, 2 RGB, 3 palette, 4 grey+alpha,
     * 6 RGBA); bitDepth the bits per component.
     */
    public void writeHeader(int width, int height, int bitDepth, int colorType) throws IOException {
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream(13);
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(bitDepth);
        ihdr.write(colorType);
        ihdr.write(0); // deflate
        ihdr.write(0); // adaptive filtering
        ihdr.write(0); // no interlace
        writeChunk("IHDR", ihdr.toByteArray());
    }

    /**
     * The IDAT chunk: {@code data} holds whole rows of {@code stride} bytes each; a short last row
     * is padded with zeros.
     */
    public void writeData(byte[] data, int stride) throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(compressed);
        int rows = stride <= 0 ? 0 : (data.length + stride - 1) / stride;
        for (int r = 0; r < rows; r++) {
            zip.write(0);
            int offset = r * stride;
            int length = Math.min(stride, data.length - offset);
            zip.write(data, offset, length);
            for (int k = length; k < stride; k++) {
                zip.write(0);
            }
        }
        zip.close();
        writeChunk("IDAT", compressed.toByteArray());
    }

    public void writeEnd() throws IOException {
        writeChunk("IEND", new byte[0]);
        out.flush();
    }

    private void writeChunk(String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(OutputStream os, int value) throws IOException {
        os.write(value >>> 24);
        os.write(value >>> 16);
        os.write(value >>> 8);
        os.write(value);
    }
}
