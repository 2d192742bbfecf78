// Stand-in for Minecraft's inventory interface (intermediary class_1263): numbered slots of stacks.
package net.minecraft;

public interface class_1263 {
    int method_5439();
    class_1799 method_5438(int slot);
    void method_5447(int slot, class_1799 stack);
    void method_5431();

    /** Moves what fits of the stack into the slots, first onto like stacks, then into empty ones. */
    default void insert(class_1799 stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < method_5439() && !stack.method_7960(); i++) {
                class_1799 slot = method_5438(i);
                int room = stack.method_7909().method_7882() - (slot.method_7960() ? 0 : slot.method_7947());
                int move = Math.min(room, stack.method_7947());
                if (pass == 0 && !slot.method_7960() && class_1799.method_31577(slot, stack) && move > 0) {
                    slot.method_7933(move);
                } else if (pass == 1 && slot.method_7960()) {
                    method_5447(i, stack.method_46651(move));
                } else {
                    continue;
                }
                stack.method_7939(stack.method_7947() - move);
                method_5431();
            }
        }
    }
}
