/*
 * Declares static methods that read from an integer file descriptor; their bodies are native code,
 * not Java.
 */
package com.evtania.app.base.data;

import android.support.annotation.Keep;

@Keep
public class NativeFileStream {
  public native static int getAvailableBytes(int fd);

  public native static byte[] read(int fd, int length);

  public native static byte[] readFully(int fd, int length);
}
