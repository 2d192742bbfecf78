// Stand-in for Minecraft's server-side player (intermediary class_3222), known to the server by
// its player entry.
package net.minecraft;

import net.minecraft.server.PlayerEntry;

public class class_3222 extends class_1657 {
    private final PlayerEntry entry;

    public class_3222(class_3218 world, String name) {
        super(world, 0, 0, 0);
        this.entry = new PlayerEntry(name);
    }

    public PlayerEntry method_72498() { return entry; }
}
