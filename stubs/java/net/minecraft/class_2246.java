// Stand-in for Minecraft's blocks (intermediary class_2246).
package net.minecraft;

public class class_2246 {
    public static final Block AIR = new Block();
    /** Bubble column. */
    public static final Block field_10422 = new Block();
    public static final Block ICE = new Block(class_3481.field_15467);
}
