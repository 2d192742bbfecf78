// Stand-in for Minecraft's fluid state (intermediary class_3610): a fluid and its flow.
package net.minecraft;

public class class_3610 {
    public static final class_3610 EMPTY = new class_3610(class_3612.EMPTY, class_243.field_1353);

    private final Fluid fluid;
    private final class_243 flow;

    public class_3610(Fluid fluid, class_243 flow) {
        this.fluid = fluid;
        this.flow = flow;
    }

    public Fluid method_15772() { return fluid; }
    /**
     * World and position are ignored here; Minecraft computes flow from neighbouring fluids.
     */
    public class_243 method_15758(class_3218 world, class_2338 pos) { return flow; }
}
