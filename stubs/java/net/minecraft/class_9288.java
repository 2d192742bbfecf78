// Stand-in for Minecraft's container component (intermediary class_9288): the stacks, slot by slot,
// that a container item holds.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public class class_9288 {
    private final List<class_1799> stacks;

    public class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    public Stream<class_1799> method_57489() { return stacks.stream(); }

    /** Equal when every slot holds an equal stack of the same count. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 other) || other.stacks.size() != stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 a = stacks.get(i), b = other.stacks.get(i);
            if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) return false;
        }
        return true;
    }

    /**
     * Only the slot count here; Minecraft hashes the stacks.
     */
    @Override
    public int hashCode() { return stacks.size(); }
}
