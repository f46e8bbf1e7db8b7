package unnamed;

import java.util.Vector;

/** Text helpers for chat: splits a text into its lines at a separator. */
public final class ChatLog {

    /** The parts of text between separators, e.g. "a\bb" split at "\b" gives "a", "b". */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
