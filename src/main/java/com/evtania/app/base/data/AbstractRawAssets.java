/*
 * Keeps one verified zip file in the app's assets directory and reads entries from it. The
 * subclass supplies the raw resource ids, the disk file name and the expected MD5. extractToDisk
 * joins the resources in array order into a temporary file, Snappy-uncompresses it, writes the
 * result and checks it. checkDisk deletes a file that fails the check, and loadBytes extracts only
 * when no valid file is on disk, then unpacks the requested entry.
 */
package com.evtania.app.base.data;

import android.content.Context;
import android.support.annotation.RawRes;

import org.xerial.snappy.Snappy;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;
import org.zeroturnaround.zip.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class AbstractRawAssets implements RawAsset {
  /**
   * Set while the object is being built by running checkDisk, so a mismatching file may already be
   * deleted before loadBytes is first called.
   */
  private boolean mResOk = checkDisk();

  AbstractRawAssets() {

  }

  /**
   * True only when the file exists, a checksum is given and MD5Utils reports a match; any
   * exception counts as false.
   */
  public boolean checkDisk() {
    try {

      File diskFile = new File(IOUtils.getAssetsDirectory(), getDiskFileName());

      if (diskFile.isFile()) {
        String checkSum = getChecksum();
        boolean passed = (checkSum != null && MD5Utils.checkMD5(checkSum, diskFile));
        if (!passed) {
          diskFile.delete();
        } else {
          return true;
        }
      }

    } catch (Exception noex) {
    }

    return false;
  }

  /**
   * Pieces of one Snappy payload, copied in array order; null or empty makes extractToDisk return
   * false.
   */
  @RawRes
  abstract int[] getRawAssets();

  abstract String getChecksum();

  abstract String getDiskFileName();

  /**
   * Returns true only when this call writes a file that passes the MD5 check; every failure,
   * including an empty resource list, yields false.
   */
  public boolean extractToDisk() {
    // Nothing is extracted when the file on disk is already valid
    if (mResOk && checkDisk()) {
      return false;
    }

    Context context = ContextUtils.getApplicationContext();
    try {

      int[] rawAssets = getRawAssets();

      if (rawAssets != null && rawAssets.length > 0) {
        File rawAssetTemp = new File(IOUtils.getAssetsDirectory(), getDiskFileName() + ".bin");
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(rawAssetTemp));
        try {
          for (int i = 0; i < rawAssets.length; i++) {
            int rid = rawAssets[i];
            InputStream rawAssetStream = null;
            // A resource that fails to open is skipped and the rest are still joined; the final
            // MD5 check decides whether the result is usable.
            try {
              rawAssetStream = context.getResources().openRawResource(rid);
            } catch (Throwable ignored) {
            }

            if (rawAssetStream != null) {
              BufferedInputStream bufferedInputStream = new BufferedInputStream(rawAssetStream);
              try {
                IOUtils.copy(bufferedInputStream, bufferedOutputStream, false);
              } finally {
                bufferedInputStream.close();
              }
            }
          }
        } finally {
          bufferedOutputStream.close();
        }

        // The whole temporary file is read into memory and uncompressed in one call, so both sizes
        // are held at once.
        byte[] bytes = Snappy.uncompress(IOUtils.toByteArray(new FileInputStream(rawAssetTemp)));
        File rawAsset = new File(IOUtils.getAssetsDirectory(), getDiskFileName());
        IOUtils.copy(bytes, rawAsset);
        rawAssetTemp.delete();

        // A file that fails this check stays on disk until the next checkDisk deletes it.
        return MD5Utils.checkMD5(getChecksum(), rawAsset);
      }
    } catch (Throwable t) {

    }
    return false;
  }

  @Override
  public byte[] loadBytes(String path) {
    // The result is kept, and a file that no longer matches is deleted.
    mResOk = checkDisk();
    if (!mResOk) {
      // Extraction runs only when no valid file is on disk.
      mResOk = extractToDisk();
    }
    if (mResOk) {
      try {
        // Entries sit under resources/ in the zip, so path img/a.png reads resources/img/a.png;
        // any exception gives null.
        String zipPath = "resources/" + path;
        return ZipUtil.unpackEntry(new File(IOUtils.getAssetsDirectory(), getDiskFileName()), zipPath);
      } catch (Exception ignored) {

      }
    }
    return null;
  }

  @Override
  public InputStream loadStream(String path) {
    byte[] bytes = loadBytes(path);
    if (bytes != null) {
      return new ByteArrayInputStream(bytes);
    }
    return null;
  }
}
