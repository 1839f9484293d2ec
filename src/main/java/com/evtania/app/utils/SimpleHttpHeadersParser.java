package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses HTTP response headers given as text, one "Name: value" per line. Repeated names keep
 * all their values in order; lines without a colon (such as the status line) are skipped.
 */
public final class SimpleHttpHeadersParser {

    private SimpleHttpHeadersParser() {
    }

    public static Map<String, List<String>> parseText(String text) {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        if (text == null) {
            return headers;
        }
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
        }
        return headers;
    }
}
