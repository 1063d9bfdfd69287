// Stand-in of the Paper API (stubs/): a plain replacement written for this project, not Paper's code.
package org.bukkit;

import java.util.Objects;
import java.util.regex.Pattern;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";
    private static final Pattern VALID_NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    private static final Pattern VALID_KEY = Pattern.compile("[a-z0-9/._-]+");

    private final String namespace;
    private final String key;

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    /**
     * "namespace:key", or a bare key in the minecraft namespace. Returns null when either part
     * holds a character that a key may not have.
     */
    public static NamespacedKey fromString(String string) {
        // An empty string gives null in this stub, unlike Bukkit, which throws.
        int colon = string.indexOf(':');
        String namespace = colon <= 0 ? MINECRAFT : string.substring(0, colon);
        String key = string.substring(colon + 1);
        if (!VALID_NAMESPACE.matcher(namespace).matches() || !VALID_KEY.matcher(key).matches()) {
            return null;
        }
        return new NamespacedKey(namespace, key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey that && namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
