package europe.de.ftdevelop.aviation.logbook.Tool;

/**
 * Coding of the airport list (apcodes.db): letters turn by 13, digits by 5, everything else
 * stays. The turn is its own inverse, so code and decode are the same and keep the length.
 */
public class Code2 {

    public static String code(String Text) {
        if (Text == null)
            return null;

        char[] c = Text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] >= 'A' && c[i] <= 'Z')
                c[i] = (char) ('A' + (c[i] - 'A' + 13) % 26);
            else if (c[i] >= 'a' && c[i] <= 'z')
                c[i] = (char) ('a' + (c[i] - 'a' + 13) % 26);
            else if (c[i] >= '0' && c[i] <= '9')
                c[i] = (char) ('0' + (c[i] - '0' + 5) % 10);
        }
        return new String(c);
    }

    public static String decode(String Text) {
        return code(Text);
    }
}
