/*
 * Runs a text search over the open PDF. show opens a text-input dialog with this view as its
 * handler, and handleMessage starts the search when that dialog answers OK with non-blank text.
 * Every page is read on a background thread, and the result returns to the UI thread, where it
 * goes to the listener for highlighting and each hit is listed in a dialog. Picking a row asks the
 * listener to highlight that hit; closing, cancelling or finding nothing tells the listener the
 * search is closed.
 */
package com.evtania.app.pdf.viewer.component;

import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.component.search.OnSearchQueryUpdateListener;
import com.evtania.app.pdf.viewer.component.search.SearchHighlight;
import com.evtania.app.pdf.viewer.component.search.SearchMatch;
import com.evtania.app.pdf.viewer.component.search.SearchQuery;
import com.evtania.app.pdf.viewer.page.PdfFile;
import com.evtania.app.support.RhLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text search in the reader: asks for the text, finds it in the text of every page, hands all hits
 * to the listener (to highlight) and lists them; the hit picked is handed on to be shown.
 */
public final class SearchView extends SubView {

    /** Whether the options menu lists search (the screens' toolbar search button opens it as well). */
    public static boolean ENABLED = false;

    private final OnSearchQueryUpdateListener listener;
    /**
     * Only the results list is tracked, not the text-input dialog, so hide and isVisible concern
     * the results alone.
     */
    private AlertDialog resultsDialog;

    public SearchView(RhPDFReaderApi reader, OnSearchQueryUpdateListener listener) {
        super(reader);
        this.listener = listener;
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.SEARCH;
    }

    @Override
    protected void createInternal() {
    }

    @Override
    public void destroy() {
        hide();
    }

    @Override
    public void show() {
        AppCompatAlertDialog.showTextInputDialog(getContext(), reader.getString(R.string.mosdk_search_button_desc), this);
    }

    @Override
    public void hide() {
        if (resultsDialog != null) {
            resultsDialog.dismiss();
        }
    }

    @Override
    public boolean isVisible() {
        return resultsDialog != null && resultsDialog.isShowing();
    }

    /**
     * The answer of the text dialog: OK with a text starts the search.
     */
    @Override
    public void handleMessage(Message msg) {
        // A missing bundle yields null; isEmpty is checked before trim so null never reaches trim,
        // and blank input such as "  " is rejected.
        String text = msg.getData() == null ? null : msg.getData().getString("TextValue");
        if (msg.what == AppCompatAlertDialog.OK && !TextUtils.isEmpty(text) && !text.trim().isEmpty()) {
            search(text.trim());
        }
    }

    private void search(final String query) {
        final PdfFile file = reader.getReaderView().getPdfFile();
        // With no document loaded nothing is searched and no progress view appears.
        if (file == null) {
            return;
        }
        reader.showContentProgressView();
        // The progress view shown above stays until showResults hides it on the UI thread.
        new Thread(() -> {
            // Pages are inserted in ascending order and LinkedHashMap keeps that order, so the
            // list runs from the first page to the last.
            final Map<Integer, SearchQuery> found = new LinkedHashMap<>();
            for (int page = 0; page < file.getPagesCount(); page++) {
                try {
                    SearchQuery pageQuery = new SearchQuery(query, page);
                    for (SearchMatch match : file.getPdfDocument().findText(page, query)) {
                        pageQuery.addMatch(match);
                    }
                    if (!pageQuery.getMatches().isEmpty()) {
                        found.put(page, pageQuery);
                    }
                } catch (IOException | RuntimeException e) {
                    RhLogger.e("[SEARCH] text of page " + page + " not read", e);
                }
            }
            reader.runOnUiThread(() -> showResults(query, found));
        }, "PDFReader-search").start();
    }

    private void showResults(String query, Map<Integer, SearchQuery> found) {
        reader.hideContentProgressView();
        // The listener receives the map even when it is empty, right before onSearchClosed in that
        // case.
        listener.onSearchUpdate(found);
        final List<SearchHighlight> hits = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (SearchQuery pageQuery : found.values()) {
            for (SearchMatch match : pageQuery.getMatches()) {
                hits.add(new SearchHighlight(pageQuery, match));
                // Rows show the 1-based page number, so page index 4 appears as page 5, followed
                // by the text line holding the match.
                items.add("第" + (pageQuery.getPage() + 1) + "页  " + match.getTextLine().getText());
            }
        }
        if (hits.isEmpty()) {
            reader.toast("未找到“" + query + "”");
            listener.onSearchClosed();
            return;
        }
        resultsDialog = new AlertDialog.Builder(getContext())
                .setTitle("“" + query + "” " + hits.size() + "处")
                .setItems(items.toArray(new String[0]), (dialog, which) -> listener.onRequestHighlightSearchMatch(hits.get(which)))
                .setNegativeButton("关闭", (dialog, which) -> listener.onSearchClosed())
                .setOnCancelListener(dialog -> listener.onSearchClosed())
                .show();
    }
}
