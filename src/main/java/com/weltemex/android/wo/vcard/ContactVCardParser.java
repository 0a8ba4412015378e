package com.weltemex.android.wo.vcard;

import a_vcard.android.syncml.pim.VDataBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a text of one or more vCards (2.1 or 3.0) and reports each record and property to the
 * builder, which keeps them as VNode/PropertyNode lists.
 */
public class ContactVCardParser {

    /**
     * The text is already decoded, so charset (the callers pass "UTF-8") changes nothing.
     * Returns false when a line has no ':', a property or END stands outside BEGIN..END, a
     * BEGIN opens inside a record, or the last record is not closed.
     */
    public boolean parse(String vcard, String charset, VDataBuilder builder) {
        // unfold: a line starting with a space or tab continues the one before, without that
        // first character; blank lines are dropped
        List<String> lines = new ArrayList<String>();
        for (String line : vcard.split("\r?\n")) {
            if (line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t')
                    && lines.size() > 0) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
            } else if (line.trim().length() > 0) {
                lines.add(line);
            }
        }
        boolean inRecord = false;
        builder.start();
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                return false;
            }
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].trim().toUpperCase();
            String value = line.substring(colon + 1);
            if (name.equals("BEGIN")) {
                if (inRecord) {
                    return false;
                }
                builder.startRecord(value.trim().toUpperCase());
                inRecord = true;
            } else if (!inRecord) {
                return false;
            } else if (name.equals("END")) {
                builder.endRecord();
                inRecord = false;
            } else {
                builder.startProperty();
                builder.propertyName(name);
                for (int i = 1; i < head.length; i++) {
                    int eq = head[i].indexOf('=');
                    // a bare 2.1 parameter (";CELL") is a TYPE value
                    builder.propertyParamType(eq < 0 ? "TYPE" : head[i].substring(0, eq).trim().toUpperCase());
                    for (String paramValue : head[i].substring(eq + 1).split(",")) {
                        builder.propertyParamValue(paramValue.trim());
                    }
                }
                builder.propertyValues(splitValue(value));
                builder.endProperty();
            }
        }
        builder.end();
        return !inRecord;
    }

    /** Splits at unescaped ';' and undoes the escapes (\\, \;, \, and \n or \N). */
    private static List<String> splitValue(String value) {
        List<String> values = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                sb.append(next == 'n' || next == 'N' ? '\n' : next);
            } else if (c == ';') {
                values.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        values.add(sb.toString());
        return values;
    }
}
