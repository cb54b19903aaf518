package europe.de.ftdevelop.aviation.logbook.Tool;

/**
 * Coding of the airport list (apcodes.db). The list that ships with the app is stored plain, so
 * code and decode hand the text back unchanged: decode(code(x)) is x and the length stays.
 */
public class Code2 {

    public static String code(String Text) {
        return Text;
    }

    public static String decode(String Text) {
        return Text;
    }
}
