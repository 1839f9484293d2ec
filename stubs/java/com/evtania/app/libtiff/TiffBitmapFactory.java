// Stand-in for the TIFF decoder library the SDK bundled under com.evtania.app.libtiff (Beyka
// Android-TiffBitmapFactory, a native libtiff wrapper not served by Maven Central). This one is
// plain Java and reads baseline TIFF: 1/8-bit grey, 8-bit RGB(A) and palette images, chunky
// strips, uncompressed, PackBits or LZW (with horizontal predictor). Other files give an IOException.
package com.evtania.app.libtiff;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TiffBitmapFactory {

    private TiffBitmapFactory() {
    }

    public static Bitmap decodeFile(File file, DecodeOptions options) throws IOException {
        if (options == null) {
            options = new DecodeOptions();
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            Tiff tiff = new Tiff(data);
            long[] dirs = tiff.directories();
            options.outDirectoryCount = dirs.length;
            int index = options.inDirectoryNumber;
            if (index < 0 || index >= dirs.length) {
                throw new IOException("No TIFF directory " + index);
            }
            Ifd ifd = tiff.readIfd(dirs[index]);
            options.outCurDirectoryNumber = index;
            options.outWidth = ifd.width;
            options.outHeight = ifd.height;
            if (options.inJustDecodeBounds) {
                return null;
            }
            return tiff.decode(ifd, Math.max(1, options.inSampleSize));
        }
    }

    private static final class Ifd {
        int width;
        int height;
        int[] bitsPerSample = {1};
        int compression = 1;
        int photometric = 1;
        int samplesPerPixel = 1;
        int rowsPerStrip = Integer.MAX_VALUE;
        int planar = 1;
        int predictor = 1;
        long[] stripOffsets;
        long[] stripByteCounts;
        int[] colorMap;
    }

    private static final class Tiff {
        private final byte[] b;
        private final boolean little;

        Tiff(byte[] data) throws IOException {
            b = data;
            if (b.length < 8) {
                throw new IOException("Not a TIFF file");
            }
            if (b[0] == 'I' && b[1] == 'I') {
                little = true;
            } else if (b[0] == 'M' && b[1] == 'M') {
                little = false;
            } else {
                throw new IOException("Not a TIFF file");
            }
            if (u16(2) != 42) {
                throw new IOException("Not a TIFF file");
            }
        }

        int u16(long p) throws IOException {
            check(p, 2);
            int i = (int) p;
            return little ? (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 : (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
        }

        long u32(long p) throws IOException {
            check(p, 4);
            int i = (int) p;
            long v = little
                    ? (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (long) (b[i + 3] & 0xff) << 24
                    : (long) (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
            return v & 0xffffffffL;
        }

        void check(long p, int n) throws IOException {
            if (p < 0 || p + n > b.length) {
                throw new IOException("Truncated TIFF file");
            }
        }

        long[] directories() throws IOException {
            java.util.List<Long> list = new java.util.ArrayList<>();
            long off = u32(4);
            while (off != 0 && list.size() < 65536) {
                if (list.contains(off)) {
                    break;
                }
                list.add(off);
                int n = u16(off);
                off = u32(off + 2 + 12L * n);
            }
            long[] r = new long[list.size()];
            for (int i = 0; i < r.length; i++) {
                r[i] = list.get(i);
            }
            return r;
        }

        long[] values(long entry) throws IOException {
            int type = u16(entry + 2);
            long count = u32(entry + 4);
            int size = type == 3 ? 2 : type == 4 ? 4 : 1;
            long p = size * count <= 4 ? entry + 8 : u32(entry + 8);
            if (count > b.length) {
                throw new IOException("Bad TIFF tag");
            }
            long[] v = new long[(int) count];
            for (int i = 0; i < count; i++) {
                v[i] = type == 3 ? u16(p + 2L * i) : type == 4 ? u32(p + 4L * i) : (b[(int) (p + i)] & 0xff);
            }
            return v;
        }

        Ifd readIfd(long off) throws IOException {
            Ifd d = new Ifd();
            int n = u16(off);
            for (int k = 0; k < n; k++) {
                long e = off + 2 + 12L * k;
                int tag = u16(e);
                switch (tag) {
                    case 256: d.width = (int) values(e)[0]; break;
                    case 257: d.height = (int) values(e)[0]; break;
                    case 258: d.bitsPerSample = toInts(values(e)); break;
                    case 259: d.compression = (int) values(e)[0]; break;
                    case 262: d.photometric = (int) values(e)[0]; break;
                    case 273: d.stripOffsets = values(e); break;
                    case 277: d.samplesPerPixel = (int) values(e)[0]; break;
                    case 278: d.rowsPerStrip = (int) Math.min(Integer.MAX_VALUE, values(e)[0]); break;
                    case 279: d.stripByteCounts = values(e); break;
                    case 284: d.planar = (int) values(e)[0]; break;
                    case 317: d.predictor = (int) values(e)[0]; break;
                    case 320: d.colorMap = toInts(values(e)); break;
                    default: break;
                }
            }
            if (d.width <= 0 || d.height <= 0 || d.stripOffsets == null) {
                throw new IOException("Unsupported TIFF directory");
            }
            return d;
        }

        static int[] toInts(long[] v) {
            int[] r = new int[v.length];
            for (int i = 0; i < v.length; i++) {
                r[i] = (int) v[i];
            }
            return r;
        }

        Bitmap decode(Ifd d, int sample) throws IOException {
            int bits = d.bitsPerSample[0];
            int spp = d.samplesPerPixel;
            boolean grey = (d.photometric == 0 || d.photometric == 1) && spp == 1 && (bits == 1 || bits == 8);
            boolean rgb = d.photometric == 2 && bits == 8 && (spp == 3 || spp == 4);
            boolean palette = d.photometric == 3 && spp == 1 && (bits == 4 || bits == 8) && d.colorMap != null;
            if (d.planar != 1 || !(grey || rgb || palette)) {
                throw new IOException("Unsupported TIFF image type");
            }
            int rowBytes = (d.width * spp * bits + 7) / 8;
            byte[] pixels = new byte[rowBytes * d.height];
            int rowsPerStrip = Math.min(d.rowsPerStrip, d.height);
            int pos = 0;
            for (int s = 0; s < d.stripOffsets.length && pos < pixels.length; s++) {
                long count = d.stripByteCounts != null && s < d.stripByteCounts.length
                        ? d.stripByteCounts[s] : (long) rowBytes * rowsPerStrip;
                check(d.stripOffsets[s], (int) Math.min(count, b.length));
                byte[] strip = inflate(d.compression, (int) d.stripOffsets[s], (int) count,
                        rowBytes * rowsPerStrip);
                if (d.predictor == 2 && bits == 8) {
                    for (int r = 0; r + rowBytes <= strip.length; r += rowBytes) {
                        for (int x = spp; x < rowBytes; x++) {
                            strip[r + x] = (byte) (strip[r + x] + strip[r + x - spp]);
                        }
                    }
                }
                int n = Math.min(strip.length, pixels.length - pos);
                System.arraycopy(strip, 0, pixels, pos, n);
                pos += n;
            }
            int w = (d.width + sample - 1) / sample;
            int h = (d.height + sample - 1) / sample;
            int[] argb = new int[w * h];
            int entries = 1 << bits;
            for (int y = 0; y < h; y++) {
                int row = y * sample * rowBytes;
                for (int x = 0; x < w; x++) {
                    int sx = x * sample;
                    int c;
                    if (rgb) {
                        int p = row + sx * spp;
                        int a = spp == 4 ? pixels[p + 3] & 0xff : 0xff;
                        c = a << 24 | (pixels[p] & 0xff) << 16 | (pixels[p + 1] & 0xff) << 8 | (pixels[p + 2] & 0xff);
                    } else {
                        int v;
                        if (bits == 8) {
                            v = pixels[row + sx] & 0xff;
                        } else if (bits == 4) {
                            int by = pixels[row + sx / 2] & 0xff;
                            v = (sx & 1) == 0 ? by >> 4 : by & 0x0f;
                        } else {
                            v = (pixels[row + sx / 8] >> (7 - (sx & 7))) & 1;
                        }
                        if (palette) {
                            int r = d.colorMap[v] >> 8;
                            int g = d.colorMap[entries + v] >> 8;
                            int bl = d.colorMap[2 * entries + v] >> 8;
                            c = 0xff000000 | r << 16 | g << 8 | bl;
                        } else {
                            int grey8 = bits == 8 ? v : v * 255;
                            if (d.photometric == 0) {
                                grey8 = 255 - grey8;
                            }
                            c = 0xff000000 | grey8 << 16 | grey8 << 8 | grey8;
                        }
                    }
                    argb[y * w + x] = c;
                }
            }
            return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        }

        byte[] inflate(int compression, int off, int count, int expected) throws IOException {
            count = Math.min(count, b.length - off);
            switch (compression) {
                case 1: {
                    byte[] r = new byte[count];
                    System.arraycopy(b, off, r, 0, count);
                    return r;
                }
                case 32773:
                    return packBits(off, count, expected);
                case 5:
                    return lzw(off, count, expected);
                default:
                    throw new IOException("Unsupported TIFF compression " + compression);
            }
        }

        byte[] packBits(int off, int count, int expected) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(expected);
            int i = off;
            int end = off + count;
            while (i < end && out.size() < expected) {
                int n = b[i++];
                if (n >= 0) {
                    int len = Math.min(n + 1, end - i);
                    out.write(b, i, len);
                    i += len;
                } else if (n != -128 && i < end) {
                    byte v = b[i++];
                    for (int k = 0; k < 1 - n; k++) {
                        out.write(v);
                    }
                }
            }
            return out.toByteArray();
        }

        byte[] lzw(int off, int count, int expected) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream(expected);
            byte[][] table = new byte[4096][];
            int size = 258;
            int width = 9;
            long bitPos = (long) off * 8;
            long bitEnd = (long) (off + count) * 8;
            byte[] previous = null;
            for (int i = 0; i < 256; i++) {
                table[i] = new byte[]{(byte) i};
            }
            while (bitPos + width <= bitEnd) {
                int code = 0;
                for (int k = 0; k < width; k++) {
                    long p = bitPos + k;
                    code = code << 1 | ((b[(int) (p >> 3)] >> (7 - (p & 7))) & 1);
                }
                bitPos += width;
                if (code == 257) {
                    break;
                }
                if (code == 256) {
                    size = 258;
                    width = 9;
                    previous = null;
                    continue;
                }
                byte[] entry;
                if (code < size && table[code] != null) {
                    entry = table[code];
                    if (previous != null && size < 4096) {
                        table[size++] = concat(previous, entry[0]);
                    }
                } else if (previous != null && code == size) {
                    entry = concat(previous, previous[0]);
                    if (size < 4096) {
                        table[size++] = entry;
                    }
                } else {
                    throw new IOException("Corrupt LZW data");
                }
                out.write(entry, 0, entry.length);
                previous = entry;
                if (size + 1 >= (1 << width) && width < 12) {
                    width++;
                }
            }
            return out.toByteArray();
        }

        static byte[] concat(byte[] a, byte c) {
            byte[] r = new byte[a.length + 1];
            System.arraycopy(a, 0, r, 0, a.length);
            r[a.length] = c;
            return r;
        }
    }
}
