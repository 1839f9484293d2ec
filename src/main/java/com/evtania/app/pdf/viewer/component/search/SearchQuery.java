package com.evtania.app.pdf.viewer.component.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one search text on one page. Search listeners receive these keyed by page index.
 */
public class SearchQuery {

    private final String query;
    private final int page;
    private final List<SearchMatch> matches = new ArrayList<>();

    public SearchQuery(String query, int page) {
        this.query = query;
        this.page = page;
    }

    public String getQuery() {
        return query;
    }

    public int getPage() {
        return page;
    }

    public void addMatch(SearchMatch match) {
        if (match != null) {
            matches.add(match);
        }
    }

    public List<SearchMatch> getMatches() {
        return matches;
    }
}
