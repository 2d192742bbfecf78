// Stand-in for Minecraft's text style (intermediary class_2583): a colour and boldness.
package net.minecraft;

public record class_2583(class_5251 color, boolean bold) {
    public static final class_2583 field_24360 = new class_2583(null, false);

    public class_2583 method_27703(class_5251 color) { return new class_2583(color, bold); }
    public class_2583 method_10982(boolean bold) { return new class_2583(color, bold); }

    public class_2583 withFormatting(class_124 formatting) {
        if (formatting.method_543()) return method_27703(class_5251.method_27717(formatting.rgb));
        // Only colours and bold change the style here; italic, underline and the other codes leave
        // it as is, unlike Minecraft.
        return formatting == class_124.BOLD ? method_10982(true) : this;
    }
}
