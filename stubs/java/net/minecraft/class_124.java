// Stand-in for Minecraft's chat formatting (intermediary class_124): the sixteen colours and the
// codes that are not colours.
package net.minecraft;

import java.util.Locale;

public enum class_124 {
    BLACK(0x000000), DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA),
    DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), field_1054("yellow", 0xFFFF55), field_1068("white", 0xFFFFFF),
    OBFUSCATED(null), BOLD(null), STRIKETHROUGH(null), UNDERLINE(null), ITALIC(null), RESET(null);

    private final String name;
    final Integer rgb;

    class_124(Integer rgb) {
        this.name = name().toLowerCase(Locale.ROOT);
        this.rgb = rgb;
    }

    class_124(String name, Integer rgb) {
        this.name = name;
        this.rgb = rgb;
    }

    public boolean method_543() { return rgb != null; }
    public String method_537() { return name; }

    /** Looks a formatting up by name, whatever its case; null when there is none. */
    public static class_124 method_533(String name) {
        for (class_124 f : values()) {
            if (f.name.equalsIgnoreCase(name)) return f;
        }
        return null;
    }
}
