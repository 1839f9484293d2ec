package com.evtania.app.pdf.viewer.page.exception;

/**
 * A page could not be opened or rendered.
 */
public class PageRenderingException extends Exception {

    private final int page;

    public PageRenderingException(int page, Throwable cause) {
        super("Page " + page + " can't be rendered", cause);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
