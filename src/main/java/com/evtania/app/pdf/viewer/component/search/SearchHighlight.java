/*
 * Pairs a search query with one of its matches in final fields; this is the value handed to a
 * listener's onRequestHighlightSearchMatch.
 */
package com.evtania.app.pdf.viewer.component.search;

public class SearchHighlight {
    private final SearchQuery searchQuery;
    private final SearchMatch searchMatch;

    public SearchHighlight(SearchQuery searchQuery, SearchMatch searchMatch) {
        this.searchQuery = searchQuery;
        this.searchMatch = searchMatch;
    }

    public SearchQuery getSearchQuery() {
        return searchQuery;
    }

    public SearchMatch getSearchMatch() {
        return searchMatch;
    }
}
