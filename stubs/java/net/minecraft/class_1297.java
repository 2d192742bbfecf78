// Stand-in for Minecraft's entity base class (intermediary class_1297): position, velocity, age,
// id, bounding box, removal and custom name, in a stand-in world.
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private final class_3218 world;
    public double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    private class_2561 customName;
    private boolean customNameVisible;
    /** The entity's age in ticks. */
    public int field_6012;

    public class_1297(class_3218 world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_3218 method_73183() { return world; }
    public int method_5628() { return id; }
    public double method_23317() { return x; }
    public double method_23321() { return z; }
    public class_243 method_18798() { return velocity; }
    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }
    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; }
    public void method_5665(class_2561 name) { customName = name; }
    public void method_5880(boolean visible) { customNameVisible = visible; }
    public class_2561 getCustomName() { return customName; }
    public boolean isCustomNameVisible() { return customNameVisible; }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** A box a quarter block wide and high, standing on the entity's position. */
    public BoundingBox method_5829() {
        return new BoundingBox(x - 0.125, y, z - 0.125, x + 0.125, y + 0.25, z + 0.125);
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Whether the block the entity is in holds water. */
    public boolean method_5799() {
        // Only the block at the position is checked here, where Minecraft tests the bounding box
        // against the water fluid tag.
        Fluid f = world.method_8316(method_24515()).method_15772();
        return f == class_3612.field_15910 || f == class_3612.field_15909;
    }

    /** One tick: the entity moves by its velocity. */
    public void method_5773() {
        x += velocity.field_1352;
        y += velocity.field_1351;
        z += velocity.field_1350;
    }
}
