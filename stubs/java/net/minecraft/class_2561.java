// Stand-in for Minecraft's text (intermediary class_2561): a chat or label text.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** A literal text. */
    static MutableText method_43470(String string) {
        return new MutableText(string);
    }
}
