// Stand-in for a plain Minecraft inventory: a fixed number of slots, empty at first.
package net.minecraft;

import java.util.Arrays;

public class SimpleInventory implements class_1263 {
    private final class_1799[] slots;

    public SimpleInventory(int size) {
        slots = new class_1799[size];
        Arrays.fill(slots, class_1799.EMPTY);
    }

    public int method_5439() { return slots.length; }
    public class_1799 method_5438(int slot) { return slots[slot]; }
    public void method_5447(int slot, class_1799 stack) { slots[slot] = stack; }
    /**
     * Empty here; Minecraft's notifies its listeners.
     */
    public void method_5431() { }
}
