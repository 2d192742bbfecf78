// Stand-in for Minecraft's item type: a name, a max stack count, and whether it takes damage.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class Item {
    public static final Map<String, Item> BY_ID = new HashMap<>();
    public static final Item AIR = new Item("air", "Air", 64, false);
    public static final Item STONE = new Item("stone", "Stone", 64, false);
    public static final Item DIAMOND = new Item("diamond", "Diamond", 64, false);
    public static final Item IRON_SWORD = new Item("iron_sword", "Iron Sword", 1, true);
    public static final Item SHULKER_BOX = new class_1747("shulker_box", "Shulker Box", 1, new class_2480());

    final String name;
    private final int maxCount;
    final boolean damageable;

    public Item(String id, String name, int maxCount, boolean damageable) {
        this.name = name;
        this.maxCount = maxCount;
        this.damageable = damageable;
        // Each item registers itself under its id while it is built, unlike Minecraft, where items
        // join a registry apart from their constructor.
        BY_ID.put(id, this);
    }

    public int method_7882() { return maxCount; }
}
