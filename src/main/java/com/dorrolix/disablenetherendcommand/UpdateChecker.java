/*
 * Checks once, in the background, whether a newer plugin release exists for the server's Minecraft
 * version. scheduleCheck queues checkForUpdates on an asynchronous task. That task downloads the
 * project's version list as JSON and keeps the entries whose game_versions include the running
 * Minecraft version. It picks the highest version_number among them and compares it with the
 * plugin's own version. The result is stored in updateAvailable and latestVersion, which the join
 * listener reads through isUpdateAvailable and getUpdateMessage.
 */
package com.dorrolix.disablenetherendcommand;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {
    private static final String MODRINTH_PROJECT_URL = "https://modrinth.com/project/disable-netherend-command";
    private static final String MODRINTH_API_URL = "https://api.modrinth.com/v2/project/disable-netherend-command/version";
    private final JavaPlugin plugin;
    private final DebugLogger debugLogger;
    /**
     * Stays false until a check completes and finds a higher compatible version; a failed check
     * leaves it as it was.
     */
    private boolean updateAvailable;
    private String latestVersion;

    public UpdateChecker(JavaPlugin plugin, DebugLogger debugLogger) {
        this.plugin = plugin;
        this.debugLogger = debugLogger;
    }

    public void scheduleCheck(boolean enabled) {
        if (!enabled) {
            return;
        }
        // The delay is 400 ticks, about 20 seconds at 20 ticks per second. The task runs off the
        // main thread, so waiting on the network does not stall the server.
        Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this::checkForUpdates, 20L * 20L);
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public String getUpdateMessage() {
        return "Disable Nether/End Command: Update available! Current: " + plugin.getDescription().getVersion()
                + " Latest: " + (latestVersion == null ? "unknown" : latestVersion)
                + " " + MODRINTH_PROJECT_URL;
    }

    private void checkForUpdates() {
        try {
            // The system property points the check at another version list, such as a local one.
            URL url = new URL(System.getProperty("dnec.update-url", MODRINTH_API_URL));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Each timeout is 5000 ms, so an unreachable host ends the attempt in the catch block
            // instead of holding the task.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "DisableNetherEndCommand");
            connection.setRequestProperty("Accept", "application/json");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String serverVersion = Bukkit.getMinecraftVersion();
                // latestVersion is overwritten even with null, so a later check that finds no
                // compatible entry clears a previously found version.
                latestVersion = findHighestCompatibleVersion(builder.toString(), serverVersion);
                if (latestVersion != null) {
                    String current = plugin.getDescription().getVersion();
                    // The latest version must be strictly greater; an equal or older version
                    // leaves updateAvailable false.
                    updateAvailable = compareVersions(latestVersion, current) > 0;
                    if (updateAvailable) {
                        plugin.getLogger().info(getUpdateMessage());
                    }
                } else {
                    updateAvailable = false;
                    debugLogger.debug("No compatible Modrinth versions found for Minecraft " + serverVersion);
                }
            }
        } catch (Exception e) {
            // Any network, parse or cast failure is only logged at debug level, and the previous
            // result is kept.
            debugLogger.debug("Update check failed: " + e.getMessage());
        }
    }

    private String findHighestCompatibleVersion(String json, String serverVersion) {
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonArray()) {
            return null;
        }
        String best = null;
        for (JsonElement entry : element.getAsJsonArray()) {
            if (!entry.isJsonObject()) {
                continue;
            }
            JsonObject obj = entry.getAsJsonObject();
            if (!isCompatibleWithServer(obj, serverVersion)) {
                continue;
            }
            JsonElement verElement = obj.get("version_number");
            if (verElement == null || !verElement.isJsonPrimitive()) {
                continue;
            }
            String candidate = verElement.getAsString();
            // Versions are compared numerically, so 1.10 beats 1.9 regardless of their order in
            // the list. On a tie, the earlier entry is kept.
            if (best == null || compareVersions(candidate, best) > 0) {
                best = candidate;
            }
        }
        return best;
    }

    private boolean isCompatibleWithServer(JsonObject obj, String serverVersion) {
        JsonElement gameVersions = obj.get("game_versions");
        if (serverVersion == null || gameVersions == null || !gameVersions.isJsonArray()) {
            return false;
        }

        for (JsonElement v : gameVersions.getAsJsonArray()) {
            // Matching is exact apart from case, so an entry listing only 1.20 does not match a
            // 1.20.1 server.
            if (v.isJsonPrimitive() && serverVersion.equalsIgnoreCase(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private int compareVersions(String left, String right) {
        int[] leftParts = parseVersion(left);
        int[] rightParts = parseVersion(right);
        // The shorter list is padded with zeros. So 1.2 and 1.2.0 compare equal, while 1.2.1 beats
        // 1.2 because 1 exceeds the padded 0.
        int max = Math.max(leftParts.length, rightParts.length);
        for (int i = 0; i < max; i++) {
            int l = i < leftParts.length ? leftParts[i] : 0;
            int r = i < rightParts.length ? rightParts[i] : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private int[] parseVersion(String version) {
        if (version == null) {
            return new int[0];
        }
        // A leading v or V is dropped, and every run of non-digits acts as a separator, so
        // v2.0-beta3 becomes 2, 0, 3.
        String cleaned = version.replaceFirst("^[vV]", "");
        String[] split = cleaned.split("[^0-9]+");
        int[] parts = new int[split.length];
        int count = 0;
        for (String part : split) {
            // An empty piece appears when the text starts with a non-digit, and a digit run too
            // large for an int makes parseInt fail. Both are skipped, so the result can be shorter
            // than the split, which the trim below handles.
            if (part.isEmpty()) {
                continue;
            }
            try {
                parts[count] = Integer.parseInt(part);
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        if (count == parts.length) {
            return parts;
        }
        int[] trimmed = new int[count];
        System.arraycopy(parts, 0, trimmed, 0, count);
        return trimmed;
    }
}
