// Stand-in for Minecraft's player entity (intermediary class_1657): an entity with an inventory.
package net.minecraft;

public class class_1657 extends class_1297 {
    public final SimpleInventory inventory = new SimpleInventory(36);

    public class_1657(class_3218 world, double x, double y, double z) {
        super(world, x, y, z);
    }
}
