// Stand-in for Minecraft's hopper (intermediary class_2614): five slots, and the pull of an item
// entity's stack into an inventory.
package net.minecraft;

public class class_2614 extends SimpleInventory {
    public class_2614() {
        super(5);
    }

    /** Moves what fits of the entity's stack into the inventory; true when anything moved. */
    public static boolean method_11247(class_1263 dest, class_1542 itemEntity) {
        class_1799 stack = itemEntity.method_6983();
        int before = stack.method_7947();
        dest.insert(stack);
        if (stack.method_7960()) itemEntity.method_31472();
        // True when anything moved here; Minecraft's returns true only when the whole stack went
        // in.
        return stack.method_7947() < before;
    }
}
