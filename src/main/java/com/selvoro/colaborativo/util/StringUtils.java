package com.selvoro.colaborativo.util;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * <p>
     * Converts given CharSequence to a plain ASCII {@link String}.</p>
     * <p>
     * Steps:
     * <ol>
     * <li>Canonical Decomposition of character.</li>
     * <li>Drop all non-ASCII characters.</li>
     * </ol>
     *
     * @return ASCII representation of <code>input</code>
     */
    public static String flattenToAscii(CharSequence input) {
        char[] out = new char[input.length()];
        input = Normalizer.normalize(input, Normalizer.Form.NFD);
        int j = 0;
        for (int i = 0, n = input.length(); i < n; ++i) {
            char c = input.charAt(i);
            // Keeps only characters up to U+007F. The marks split off by NFD are dropped, so
            // "ação" becomes "acao".
            if (c <= '\u007F') {
                out[j++] = c;
            }
        }
        // Only the first j slots were filled.
        return new String(out, 0, j);
    }

    /**
     * Removes accents from <code>text</code>.
     *
     * @return <code>text</code> without accents
     */
    public static String removeAccents(String text) {
        String nfdNormalizedString = Normalizer.normalize(text, Normalizer.Form.NFD);
        // Only combining marks are removed. Non-ASCII letters with no decomposition, such as "ß",
        // are kept, unlike in flattenToAscii.
        Pattern pattern = Pattern.compile("\\p{InCOMBINING_DIACRITICAL_MARKS}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }
}
