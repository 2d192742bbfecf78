// Stand-in for Minecraft's item entity (intermediary class_1542): an entity holding an item stack
// that merges with like stacks nearby, is picked up by players and is saved with its age.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_3218 world, double x, double y, double z, class_1799 stack) {
        super(world, x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }

    @Override
    public void method_5773() {
        super.method_5773();
        method_6973();
    }

    /** Vanilla merge: tops this stack up from like stacks close by, up to the item's max count. */
    public void method_6973() {
        // The box grows 0.5 on every axis here; Minecraft's grows 0.5 only horizontally.
        for (class_1297 entity : method_73183().method_8333(this, method_5829().method_1014(0.5), e -> e instanceof class_1542)) {
            class_1799 other = ((class_1542) entity).method_6983();
            int move = Math.min(other.method_7947(), stack.method_7909().method_7882() - stack.method_7947());
            if (move > 0 && class_1799.method_31577(stack, other)) {
                stack.method_7933(move);
                other.method_7939(other.method_7947() - move);
                if (other.method_7960()) entity.method_31472();
            }
        }
    }

    /** A player's touch: the player's inventory takes what it holds of the stack. */
    public void method_5694(class_1657 player) {
        player.inventory.insert(stack);
        if (stack.method_7960()) method_31472();
    }

    public void method_5749(class_11368 input) {
        field_6012 = (int) input.method_71425("Age", 0L);
    }

    public void method_5652(class_11372 output) {
        output.method_71466("Age", field_6012);
    }
}
