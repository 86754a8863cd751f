package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Filter on file names. An empty filter or "*" accepts every name; a filter with '*' or '?'
 * wildcards must match the whole name; any other filter must be contained in the name.
 */
public class StringFilter implements Serializable {

    private final String filter;
    private final Pattern pattern;

    private static final long serialVersionUID = 1L;

    public StringFilter(String filter) {
        // Surrounding spaces are ignored, and a null filter accepts everything.
        this.filter = (filter == null || "*".equals(filter.trim())) ? "" : filter.trim();
        if (this.filter.contains("*") || this.filter.contains("?")) {
            // Each wildcard becomes its regular expression; the rest is quoted literally.
            StringBuilder sb = new StringBuilder();
            for (char c : this.filter.toCharArray()) {
                if (c == '*') {
                    sb.append(".*");
                } else if (c == '?') {
                    sb.append(".");
                } else {
                    // Each other character is quoted, so dots and brackets in names match
                    // literally.
                    sb.append(Pattern.quote(String.valueOf(c)));
                }
            }
            // Example: "a?c*" matches "abc.tif" but not "xabc.tif", since matches() needs the
            // whole name.
            this.pattern = Pattern.compile(sb.toString());
        } else {
            this.pattern = null;
        }
    }

    public boolean isActive() {
        return !filter.isEmpty();
    }

    public boolean match(String name) {
        if (!isActive()) {
            return true;
        }
        if (name == null) {
            return false;
        }
        // Both the pattern and the contained text are matched case-sensitively.
        return pattern != null ? pattern.matcher(name).matches() : name.contains(filter);
    }

    @Override
    public String toString() {
        return filter;
    }
}
