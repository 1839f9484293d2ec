package com.evtania.app.utils;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * File and stream helpers of the SDK: the SDK's working folders (cache, roaming, assets, CRL),
 * temporary copies, and the length-prefixed binary records used by the ByteSource objects.
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    private static final String ROOT_FOLDER = "mosdk";

    private IOUtils() {
    }

    // ---------------------------------------------------------------- folders

    /**
     * The application context; ContextUtils holds it once the SDK is initialised, otherwise the
     * running Application is used.
     */
    private static Context appContext() {
        Context context = null;
        try {
            context = ContextUtils.getApplicationContext();
        } catch (Throwable ignored) {
        }
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
            }
        }
        if (context == null) {
            throw new IllegalStateException("No application context");
        }
        return context;
    }

    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Temporary files of the SDK (signed results, images, downloads to upload).
     *
     * @throws IOException when the folder can't be made
     */
    public static File getCacheDirectory() throws IOException {
        File dir = ensureDir(new File(appContext().getCacheDir(), ROOT_FOLDER));
        if (!dir.isDirectory()) {
            throw new IOException("No cache folder " + dir);
        }
        return dir;
    }

    /**
     * Downloaded documents and other files that survive a restart.
     */
    public static File getRoamingDirectory() {
        return ensureDir(new File(appContext().getFilesDir(), ROOT_FOLDER + File.separator + "roaming"));
    }

    /**
     * Unpacked raw assets of the SDK.
     */
    public static File getAssetsDirectory() {
        return ensureDir(new File(appContext().getFilesDir(), ROOT_FOLDER + File.separator + "assets"));
    }

    /**
     * Certificate revocation lists downloaded while verifying signatures.
     */
    public static File getCrlFolder() {
        return ensureDir(new File(appContext().getFilesDir(), ROOT_FOLDER + File.separator + "crl"));
    }

    /**
     * A private folder in the cache for the given file (e.g. to unpack an OFD archive).
     * Returns null when it can't be made.
     */
    public static File createCacheDirectory(File file) {
        String name = file == null ? "tmp" : MD5Utils.encodeToString(file.getAbsolutePath());
        try {
            File dir = new File(getCacheDirectory(), name);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * A file beside {@code source} with the same base name and the given extension (".pdf").
     * With {@code overwrite} an existing file is replaced, otherwise a numbered name is chosen.
     * Returns null when the file can't be made.
     */
    public static File createFileFor(File source, String extension, boolean overwrite) {
        if (source == null) {
            return null;
        }
        File parent = source.getParentFile();
        String base = getFileName(source);
        try {
            if (parent == null || !parent.canWrite()) {
                parent = getCacheDirectory();
            }
            File target = new File(parent, base + extension);
            if (target.exists()) {
                if (overwrite) {
                    if (!target.delete()) {
                        return null;
                    }
                } else {
                    int i = 1;
                    while (target.exists()) {
                        target = new File(parent, base + "(" + i++ + ")" + extension);
                    }
                }
            }
            return target.createNewFile() ? target : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates an empty temporary file in the cache folder; null on failure.
     */
    public static File safeCreateTempFile(String suffix) {
        return safeCreateTempFile("tmp", suffix);
    }

    /**
     * Creates an empty temporary file in the cache folder, named after {@code prefix};
     * null on failure.
     */
    public static File safeCreateTempFile(String prefix, String suffix) {
        try {
            String safePrefix = TextUtils.isEmpty(prefix) ? "tmp" : prefix.replaceAll("[\\\\/:*?\"<>|]", "_");
            while (safePrefix.length() < 3) {
                safePrefix = safePrefix + "_";
            }
            return File.createTempFile(safePrefix, suffix, getCacheDirectory());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- names

    /**
     * The file name without its extension.
     */
    public static String getFileName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension (without the dot, lower case) of a path, or {@code defaultValue} if it has none.
     */
    public static String getExtension(String path, String defaultValue) {
        if (path == null) {
            return defaultValue;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return defaultValue;
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String getExtension(File file, String defaultValue) {
        return getExtension(file == null ? null : file.getName(), defaultValue);
    }

    /**
     * The MIME type of a path from its extension; "*&#47;*" if unknown.
     */
    public static String getMimeType(String path) {
        String ext = getExtension(path, null);
        String type = null;
        if (ext != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type == null && "pdf".equals(ext)) {
                type = "application/pdf";
            }
        }
        return type == null ? "*/*" : type;
    }

    // ---------------------------------------------------------------- delete

    /**
     * Deletes a file, or a folder with all its content.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static void batchDeleteFiles(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
        }
    }

    // ---------------------------------------------------------------- copy

    /**
     * Copies all of {@code in} to {@code out}; with {@code close} both streams are closed at the end.
     */
    public static long copy(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
            return total;
        } finally {
            if (close) {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
    }

    /**
     * Copies a file into a stream, closing the stream.
     */
    public static long copy(File source, OutputStream out) throws IOException {
        FileInputStream in;
        try {
            in = new FileInputStream(source);
        } catch (IOException e) {
            closeQuietly(out);
            throw e;
        }
        return copy(in, out, true);
    }

    /**
     * Writes bytes to a file, replacing it.
     */
    public static void copy(byte[] data, File target) throws IOException {
        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(data);
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Copies a stream into {@code target} through a temporary file beside it, so the target is
     * replaced only when the whole stream was read. The stream is closed.
     */
    public static void copyFileStreamAtomicWithBuffer(InputStream in, File target, byte[] buffer) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        File tmp = new File(parent, target.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (target.exists() && !target.delete()) {
            tmp.delete();
            throw new IOException("Can't replace " + target);
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("Can't rename " + tmp + " to " + target);
        }
    }

    public static File copyToTemp(byte[] data) throws IOException {
        return copyToTemp(data, ".tmp");
    }

    /**
     * Writes the bytes to a new temporary file in the cache folder.
     */
    public static File copyToTemp(byte[] data, String suffix) throws IOException {
        File tmp = safeCreateTempFile(suffix);
        if (tmp == null) {
            throw new IOException("Can't create a temporary file");
        }
        copy(data == null ? new byte[0] : data, tmp);
        return tmp;
    }

    public static File copyToTemp(File file) throws IOException {
        return copyToTemp(file, "." + getExtension(file, "tmp"));
    }

    /**
     * Copies a file to a new temporary file in the cache folder.
     */
    public static File copyToTemp(File file, String suffix) throws IOException {
        File tmp = safeCreateTempFile(suffix);
        if (tmp == null) {
            throw new IOException("Can't create a temporary file");
        }
        copy(file, new FileOutputStream(tmp));
        return tmp;
    }

    // ---------------------------------------------------------------- read

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        return readFully(in, -1, true);
    }

    /**
     * Reads up to {@code length} bytes (all when negative); with {@code close} the stream is closed.
     */
    public static byte[] readFully(InputStream in, int length, boolean close) throws IOException {
        try {
            if (length >= 0) {
                byte[] data = new byte[length];
                int off = 0;
                while (off < length) {
                    int n = in.read(data, off, length - off);
                    if (n < 0) {
                        throw new IOException("Unexpected end of stream");
                    }
                    off += n;
                }
                return data;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (close) {
                closeQuietly(in);
            }
        }
    }

    /**
     * The whole content of a file, or null when it can't be read.
     */
    public static byte[] readFully(File file) {
        try {
            return readFully(new FileInputStream(file), -1, true);
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- records

    /**
     * Writes a string; null is written as "".
     */
    public static void writeUTF(DataOutputStream dos, String value) throws IOException {
        dos.writeUTF(value == null ? "" : value);
    }

    /**
     * Writes a length-prefixed byte array; null is written as length -1.
     */
    public static void writeBytes(DataOutputStream dos, byte[] value) throws IOException {
        if (value == null) {
            dos.writeInt(-1);
        } else {
            dos.writeInt(value.length);
            dos.write(value);
        }
    }

    /**
     * Reads what {@link #writeBytes} wrote; null for length -1.
     */
    public static byte[] readBytes(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        if (length < 0) {
            return null;
        }
        byte[] value = new byte[length];
        dis.readFully(value);
        return value;
    }

    /**
     * Writes a rectangle; null is written as a flag only.
     */
    public static void writeRectF(DataOutputStream dos, RectF rect) throws IOException {
        dos.writeBoolean(rect != null);
        if (rect != null) {
            dos.writeFloat(rect.left);
            dos.writeFloat(rect.top);
            dos.writeFloat(rect.right);
            dos.writeFloat(rect.bottom);
        }
    }

    public static RectF readRectF(DataInputStream dis) throws IOException {
        if (!dis.readBoolean()) {
            return null;
        }
        return new RectF(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
    }

    /**
     * Closes the stream, if any, ignoring an IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
