// Stand-in for Minecraft's block position (intermediary class_2338).
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public class_2338 method_10074() { return new class_2338(x, y - 1, z); }
    public class_2338 method_10093(class_2350 dir) { return new class_2338(x + dir.dx, y, z + dir.dz); }
}
