package com.evtania.app.base.model;

/**
 * An object that can be written to, and read back from, a flat byte array
 * (used to pass task parameters and database rows around).
 */
public interface ByteSource {

    byte[] toByteArray();

    void fromByteArray(byte[] data);
}
