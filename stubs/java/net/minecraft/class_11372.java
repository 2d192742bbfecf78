// Stand-in for Minecraft's save-data write view (intermediary class_11372): named values written.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_11372 {
    public final Map<String, Long> values = new HashMap<>();

    public void method_71466(String key, long value) { values.put(key, value); }
}
