/*
 * Holds the fields of a stamp file as returned by three native methods that decode it, create it
 * and modify it. decode, create and modProperties each get bytes in a different way: read from
 * disk, built natively, or modified natively. Each then passes those bytes to decodeInternal with
 * a password and, on success, attaches the same bytes as rawBytes, so rawBytes is set only on
 * objects produced through these three paths. modProperties also writes the new bytes back over
 * the source file. Each returns null when the input file is missing or a native step returns null.
 */
package com.evtania.app.docsign.params;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

@Keep
public class NtkoEspFile{
    private String serialNumber;
    private String issuer;
    private String name;
    private long version;
    private byte[] imageBytes;
    private byte[] rawBytes;
    private int width;
    private int height;
    private int decodeError;
    private Bitmap stamp;

    public NtkoEspFile(String serialNumber, String issuer, String name, byte[] bytes, long version) {
        this.serialNumber = serialNumber;
        this.imageBytes = bytes;
        this.version = version;
        this.issuer = issuer;
        this.name = name;
    }

    public NtkoEspFile(long version, String serialNumber, String issuer, String name, byte[] bytes, int width, int height) {
        this.version = version;
        this.issuer = issuer;
        this.name = name;
        this.serialNumber = serialNumber;
        this.imageBytes = bytes;
        this.width = width;
        this.height = height;
    }

    /**
     * Builds an error-only instance: every other field keeps its default of null or 0, so callers
     * should check hasError before reading them.
     */
    public NtkoEspFile(int error) {
        this.decodeError = error;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getName() {
        return name;
    }

    public long getVersion() {
        return version;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasError() {
        // Codes 0 through 4 are not counted as errors; for example, 7 gives true and 3 gives
        // false.
        return decodeError > 4;
    }

    public String getError() {
        // Codes 5, 6 and 7 map to specific messages about image data, a damaged file and a wrong
        // password. Any other code, including those not above 4, gets the general decode-failure
        // message.
        return 5 == decodeError ? "解码印章图片数据失败" : 6 == decodeError ? "印章文件已损坏" : 7 == decodeError ? "印章密码错误" : "解码印章文件失败";
    }

    public Bitmap getStamp() {
        return this.stamp;
    }

    public static NtkoEspFile decode(File espFile, String password) {
        NtkoEspFile espFileObject = null;
        if (null != espFile && espFile.isFile()) {
            try {
                // Reads the whole file into memory, and those bytes are kept so they can be
                // attached as rawBytes.
                byte[] espBytes = IOUtils.toByteArray(new FileInputStream(espFile));
                espFileObject = decodeInternal(espBytes, password);
                if (null != espFileObject) {
                    espFileObject.rawBytes = espBytes;
                }
            } catch (IOException e) {
            }
        }
        return espFileObject;
    }

    public static NtkoEspFile create(String issuer, String name, File stampFile, String password) {
        NtkoEspFile espFileObject = null;
        if (null != stampFile && stampFile.exists()) {
            byte[] stampBytes = IOUtils.readFully(stampFile);
            if (null != stampBytes && stampBytes.length > 0) {
                // Builds the serial number from a random UUID with its hyphens removed, which
                // leaves 32 hex characters.
                String sn = UUID.randomUUID().toString().replaceAll("-", "");
                byte[] espBytes = createInternal(sn, issuer, name, stampBytes, password);
                if (null != espBytes) {
                    // Decodes the freshly built bytes with the same password, so the returned
                    // object carries the same fields as one obtained from decode.
                    espFileObject = decodeInternal(espBytes, password);
                    if(null != espFileObject) {
                        espFileObject.rawBytes = espBytes;
                    }
                }
            }
        }
        return espFileObject;
    }

    /**
     * 修改印章属性
     */
    public static NtkoEspFile modProperties(String expireTime, String password, File espFile, String pwdBefore, String pwdAfter) {
        NtkoEspFile espFileObject = null;
        if (null != espFile && espFile.exists()) {
            try {
                byte[] rawBytes = IOUtils.readFully(espFile);
                if (null != rawBytes && rawBytes.length > 0) {
                    byte[] newEspBytes = modInternal(expireTime, password, rawBytes, pwdBefore, pwdAfter);
                    if(null != newEspBytes) {
                        // Decodes with pwdAfter when StringUtils.validString accepts it, and
                        // otherwise with pwdBefore.
                        espFileObject = decodeInternal(newEspBytes, StringUtils.validString(pwdAfter) ? pwdAfter : pwdBefore);
                        if(null != espFileObject) {
                            espFileObject.rawBytes = newEspBytes;
                            // Overwrites the source file only after the new bytes decode to a
                            // non-null object, so a null from either native call leaves the file
                            // as it was.
                            IOUtils.copyFileStreamAtomicWithBuffer(new ByteArrayInputStream(newEspBytes), espFile, new byte[8192]);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one thrown while writing the file, discards the decoded
                // object, so the caller gets null.
                espFileObject = null;
            }
        }
        return espFileObject;
    }

    /**
     * These three are implemented in native code, and every caller treats a null return as
     * failure.
     */
    private static native byte[] modInternal(String expireTime, String password, byte[] rawBytes, String pwdBefore, String pwdAfter);
    private static native NtkoEspFile decodeInternal(byte[] bytes, String password);
    private static native byte[] createInternal(String sn, String issuer, String name, byte[] image, String password);
}
