/*
 * Declares an object whose content is available as a byte array, alongside a resource folder and a
 * local file name.
 */
package com.evtania.app.ofd.api;

public interface OfdResource extends OfdObject {
    byte[] toByteArray();
    String getResourceFolder();
    String getLocalFile();
}
