// Stand-in for the IDE's translation: English, the text itself.
package oracle.dbtools.raptor.utils;

public class Translate {
    public static String translate(String text) {
        return text;
    }
}
