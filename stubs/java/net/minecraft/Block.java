// Stand-in for Minecraft's block and its state in the world: a kind of block and its tags.
package net.minecraft;

import java.util.Set;

public class Block {
    private final Set<BlockTag> tags;

    public Block(BlockTag... tags) {
        this.tags = Set.of(tags);
    }

    public boolean method_27852(Block block) { return this == block; }
    public boolean method_26164(BlockTag tag) { return tags.contains(tag); }
}
