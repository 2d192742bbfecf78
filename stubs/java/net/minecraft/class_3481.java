// Stand-in for Minecraft's block tags (intermediary class_3481).
package net.minecraft;

public class class_3481 {
    /** Ice. */
    public static final BlockTag field_15467 = new BlockTag("ice");
}
