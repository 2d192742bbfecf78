// Stand-in for Minecraft's server world (intermediary class_3218): its entities, and the blocks and
// fluids that the host sets.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_3218 {
    private final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, Block> blocks = new HashMap<>();
    private final Map<class_2338, class_3610> fluids = new HashMap<>();

    public <T extends class_1297> T spawn(T entity) {
        entities.add(entity);
        return entity;
    }

    public void setBlock(class_2338 pos, Block block) { blocks.put(pos, block); }
    public void setFluid(class_2338 pos, class_3610 fluid) { fluids.put(pos, fluid); }

    /** Ages and ticks every live entity, then drops the removed ones. */
    public void tickEntities() {
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (entity.method_31481()) continue;
            entity.field_6012++;
            entity.method_5773();
        }
        entities.removeIf(class_1297::method_31481);
    }

    public Iterable<class_1297> method_27909() { return new ArrayList<>(entities); }
    public boolean method_8608() { return false; }
    public Block method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.AIR); }
    public class_3610 method_8316(class_2338 pos) { return fluids.getOrDefault(pos, class_3610.EMPTY); }

    public List<class_1297> method_8333(class_1297 except, BoundingBox box, Predicate<? super class_1297> filter) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && !e.method_31481() && box.intersects(e.method_5829()) && filter.test(e)) found.add(e);
        }
        return found;
    }
}
