package app.pin.core.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the pin data out of the page's initial-state script. The pattern it keeps is compiled by
 * init and dropped by reset; extractJson compiles it again when needed.
 */
public class PinStateParser {

    private static Pattern scriptBody;

    public static synchronized void init() {
        if (scriptBody == null) {
            scriptBody = Pattern.compile("<script[^>]*>(.*)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        }
    }

    public static synchronized void reset() {
        scriptBody = null;
    }

    /**
     * Returns the JSON inside the script element's HTML, or null when the element holds none.
     */
    public static String extractJson(String scriptHtml) {
        Pattern pattern;
        synchronized (PinStateParser.class) {
            init();
            pattern = scriptBody;
        }
        Matcher matcher = pattern.matcher(scriptHtml);
        if (!matcher.find()) {
            return null;
        }
        String json = matcher.group(1).trim();
        return json.isEmpty() ? null : json;
    }
}
