/*
 * Contract for an asset kept as a disk file that can be checked, extracted and read by entry name.
 */
package com.evtania.app.base.data;

import java.io.InputStream;

public interface RawAsset {

  boolean checkDisk();

  boolean extractToDisk();

  byte[] loadBytes(String name);

  InputStream loadStream(String name);
}
