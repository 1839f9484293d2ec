/*
 * Callback contract for search changes: updated queries keyed by integer, search closed, and a
 * request to highlight one match.
 */
package com.evtania.app.pdf.viewer.component.search;

import java.util.Map;

public interface OnSearchQueryUpdateListener {
    void onSearchUpdate(Map<Integer, SearchQuery> searchQueries);
    void onSearchClosed();
    void onRequestHighlightSearchMatch(SearchHighlight highlight);
}
