// Stand-in for Minecraft's direction (intermediary class_2350): the four horizontal directions.
package net.minecraft;

import java.util.Arrays;
import java.util.Iterator;

public enum class_2350 {
    NORTH(0, -1), SOUTH(0, 1), WEST(-1, 0), EAST(1, 0);

    final int dx, dz;

    class_2350(int dx, int dz) {
        this.dx = dx;
        this.dz = dz;
    }

    /** Groups of directions (intermediary class_2353). */
    public enum class_2353 implements Iterable<class_2350> {
        /** The horizontal ones. */
        field_11062;

        /**
         * The order here is north, south, west, east; Minecraft's is north, east, south, west.
         */
        public Iterator<class_2350> iterator() { return Arrays.asList(class_2350.values()).iterator(); }
    }
}
