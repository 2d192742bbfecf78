// Stand-in for Minecraft's item stack (intermediary class_1799): an item, a count and components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799(Item.AIR, 0);

    private final Item item;
    private int count;
    private final Map<ComponentType<?>, Object> components = new HashMap<>();

    public class_1799(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item method_7909() { return item; }
    public int method_7947() { return count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7933(int amount) { count += amount; }
    public boolean method_7960() { return item == Item.AIR || count <= 0; }
    public boolean method_31574(Item item) { return this.item == item; }
    public boolean method_7963() { return item.damageable; }
    /**
     * Always gives the item's name, unlike Minecraft, which gives the stack's custom name first
     * when it has one.
     */
    public class_2561 method_7964() { return class_2561.method_43470(item.name); }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(ComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(ComponentType<T> type, T value) { components.put(type, value); }
    public void method_57381(ComponentType<?> type) { components.remove(type); }

    public class_1799 method_7972() { return method_46651(count); }

    public class_1799 method_46651(int count) {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Whether both stacks hold the same item with equal components, whatever their counts. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.item == b.item && Objects.equals(a.components, b.components);
    }
}
