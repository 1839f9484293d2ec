package com.evtania.app.ofd.api;

/**
 * One entry of a document's outline (Outlines/OutlineElem). The parser does not read outlines yet
 * (OfdDocumentImpl returns none).
 */
public interface OfdOutlines {
}
