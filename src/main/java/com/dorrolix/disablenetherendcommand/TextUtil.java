package com.dorrolix.disablenetherendcommand;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;

public final class TextUtil {
    private TextUtil() {
    }

    /**
     * Turns & colour codes into Minecraft's own.
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * A new mutable map holding only "prefix", for callers to add their own placeholders to.
     */
    public static Map<String, String> basePlaceholders(String prefix) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("prefix", prefix);
        return placeholders;
    }

    /**
     * Replaces each {key} in the text with its value.
     */
    public static String applyPlaceholders(String text, Map<String, String> placeholders) {
        String result = text;
        // Entries apply in HashMap order, which is unspecified, so a value that itself holds
        // another {key} may or may not be replaced. A {key} with no entry stays as written.
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }
}
