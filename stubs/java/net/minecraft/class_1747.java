// Stand-in for Minecraft's block item (intermediary class_1747): an item that places a block.
package net.minecraft;

public class class_1747 extends Item {
    private final Block block;

    public class_1747(String id, String name, int maxCount, Block block) {
        super(id, name, maxCount, false);
        this.block = block;
    }

    public Block method_7711() { return block; }
}
