// Stand-in for Minecraft's save-data read view (intermediary class_11368): named values read back.
package net.minecraft;

import java.util.Map;

public class class_11368 {
    private final Map<String, Long> values;

    public class_11368(Map<String, Long> values) {
        this.values = values;
    }

    public long method_71425(String key, long fallback) { return values.getOrDefault(key, fallback); }
}
