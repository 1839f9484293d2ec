package com.evtania.app.pdf.toolbox.signatures;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

/**
 * Reads the signed parts of a PDF (file or bytes) so that a signature found in it can be checked.
 */
public class SignatureUtil {

    private final String filePath;
    private final byte[] fileBytes;

    public SignatureUtil(String filePath) {
        this.filePath = filePath;
        this.fileBytes = null;
    }

    public SignatureUtil(byte[] fileBytes) {
        this.filePath = null;
        this.fileBytes = fileBytes;
    }

    /**
     * Collects the bytes the signature covers (the pairs offset, length of {@code byteRange}) and
     * pairs them with the signature's PKCS#7 contents.
     *
     * @param provider unused; Bouncy Castle does the work
     * @throws IOException when the document can't be read or a range lies outside it
     */
    public PdfPKCS7 readSignatureData(String fieldName, String provider, String subFilter, byte[] contents,
                                      long[] byteRange, Calendar signDate, String reason, String location)
            throws IOException {
        if (contents == null || contents.length == 0) {
            throw new IOException("Signature " + fieldName + " has no contents");
        }
        if (byteRange == null || byteRange.length < 2 || byteRange.length % 2 != 0) {
            throw new IOException("Signature " + fieldName + " has an invalid byte range");
        }
        byte[] signedData = readRanges(byteRange);
        return new PdfPKCS7(fieldName, subFilter, contents, signedData, signDate, reason, location);
    }

    private byte[] readRanges(long[] byteRange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (fileBytes != null) {
            for (int i = 0; i < byteRange.length; i += 2) {
                long start = byteRange[i];
                long length = byteRange[i + 1];
                if (start < 0 || length < 0 || start + length > fileBytes.length) {
                    throw new IOException("Byte range outside the document");
                }
                out.write(fileBytes, (int) start, (int) length);
            }
            return out.toByteArray();
        }
        if (filePath == null) {
            throw new IOException("No document");
        }
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < byteRange.length; i += 2) {
                long start = byteRange[i];
                long remaining = byteRange[i + 1];
                if (start < 0 || remaining < 0 || start + remaining > file.length()) {
                    throw new IOException("Byte range outside the document");
                }
                file.seek(start);
                while (remaining > 0) {
                    int n = file.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (n < 0) {
                        throw new IOException("Unexpected end of document");
                    }
                    out.write(buffer, 0, n);
                    remaining -= n;
                }
            }
        }
        return out.toByteArray();
    }
}
