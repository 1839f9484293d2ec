package com.evtania.app.support.appcompat;

/**
 * What an HTTP response body (upload result) is read as.
 */
public enum ResponseType {
    TEXT,
    BINARY,
    JSON,
    XML
}
