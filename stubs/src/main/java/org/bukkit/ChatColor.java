// Stand-in of the Paper API (stubs/): a plain replacement written for this project, not Paper's code.
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;

public enum ChatColor {
    /**
     * No colour constants here, unlike Bukkit's ChatColor.
     */
    ;

    public static final char COLOR_CHAR = '\u00A7';

    /**
     * Turns the alternate character followed by a colour or format code (0-9, a-f, k-o, r, x) into
     * the section sign that Minecraft reads.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        Pattern code = Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orx])", Pattern.CASE_INSENSITIVE);
        return code.matcher(textToTranslate).replaceAll(match -> COLOR_CHAR + match.group(1).toLowerCase(Locale.ROOT));
    }
}
