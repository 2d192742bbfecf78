// Stand-in for Minecraft's fluids (intermediary class_3612).
package net.minecraft;

public class class_3612 {
    public static final Fluid EMPTY = new Fluid();
    /** Flowing water. */
    public static final Fluid field_15909 = new Fluid();
    /** Water. */
    public static final Fluid field_15910 = new Fluid();
}
