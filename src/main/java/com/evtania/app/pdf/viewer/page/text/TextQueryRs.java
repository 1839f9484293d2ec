/*
 * Base for a text query result that holds a typed value and an absolute flag.
 */
package com.evtania.app.pdf.viewer.page.text;

public abstract class TextQueryRs<T> {

    private boolean absolute;

    public TextQueryRs(boolean absolute) {
        this.absolute = absolute;
    }

    public boolean isAbsolute() {
        return this.absolute;
    }

    public abstract T getResult();

    public boolean hasResult() {
        // Calls getResult on every check, and a null value counts as no result.
        return getResult() != null;
    }

}
