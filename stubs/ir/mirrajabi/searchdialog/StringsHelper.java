// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog): highlights what a result has in common with the query.
package ir.mirrajabi.searchdialog;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class StringsHelper {
    private StringsHelper() {
    }

    /** The text with its longest run in common with the query (ignoring case) in the colour. */
    public static SpannableString highlightLCS(String text, String query, int color) {
        SpannableString result = new SpannableString(text);
        String a = text.toLowerCase(), b = query.toLowerCase();
        int bestEnd = 0, bestLength = 0;
        int[] previous = new int[b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            for (int j = 1; j <= b.length(); j++) {
                if (a.charAt(i - 1) == b.charAt(j - 1)) {
                    current[j] = previous[j - 1] + 1;
                    if (current[j] > bestLength) {
                        bestLength = current[j];
                        bestEnd = i;
                    }
                }
            }
            previous = current;
        }
        if (bestLength > 0) {
            result.setSpan(new ForegroundColorSpan(color), bestEnd - bestLength, bestEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
