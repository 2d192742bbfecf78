// Stand-in for Minecraft's data component types (intermediary class_9334).
package net.minecraft;

public class class_9334 {
    /** The stacks a container item holds. */
    public static final ComponentType<class_9288> field_49622 = new ComponentType<>();
}
