/*
 * Appends the number's decimal digits to the text, e.g. ("clip", 3) gives "clip3".
 */
package app.support.text.build.helper;

public class StringUtils {
    public static String concat(String text, int number) {
        return text + number;
    }
}
