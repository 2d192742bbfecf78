// Stand-in for Minecraft's 3D vector (intermediary class_243).
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);

    public final double field_1352, field_1351, field_1350;

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    /** Squared length in the horizontal plane. */
    public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }
    public double method_1027() { return method_37268() + field_1351 * field_1351; }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so 0.0 equals -0.0 and NaN never matches, unlike Minecraft, which
        // compares with Double.compare.
        return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351 && v.field_1350 == field_1350;
    }

    @Override
    public int hashCode() { return Double.hashCode(field_1352 + 31 * field_1351 + 961 * field_1350); }
}
