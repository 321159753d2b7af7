/*
 * Splits text into drawable lines: wrapText cuts it at each '!' and wrapParagraph fills each piece
 * word by word up to the given pixel width.
 */
package CalroTix;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text into lines for drawing: a '!' starts a new line, and words wrap to the width.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        // The <= bound makes a trailing '!' produce one more, empty paragraph, which adds no line;
        // "Move!Fire" gives the lines "Move" and "Fire".
        while (start <= text.length()) {
            int end = text.indexOf('!', start);
            if (end < 0) {
                end = text.length();
            }
            wrapParagraph(text.substring(start, end), font, width, lines);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void wrapParagraph(String paragraph, Font font, int width, Vector lines) {
        String line = "";
        int start = 0;
        while (start < paragraph.length()) {
            int end = paragraph.indexOf(' ', start);
            if (end < 0) {
                end = paragraph.length();
            }
            String word = paragraph.substring(start, end);
            start = end + 1;
            // Empty words from repeated or edge spaces are skipped.
            if (word.length() == 0) {
                continue;
            }
            // A word wider than the width is never split; it gets a line of its own.
            if (line.length() == 0) {
                line = word;
            } else if (font.stringWidth(line + " " + word) <= width) {
                line = line + " " + word;
            } else {
                lines.addElement(line);
                line = word;
            }
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
    }
}
