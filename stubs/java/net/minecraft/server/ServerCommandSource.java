// Stand-in for Minecraft's command source: who runs a command, on which server, and where its
// feedback and errors go.
package net.minecraft.server;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_2561;

public class ServerCommandSource {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final Consumer<String> output;

    public ServerCommandSource(MinecraftServer server, class_1297 entity, Consumer<String> output) {
        this.server = server;
        this.entity = entity;
        this.output = output;
    }

    public MinecraftServer method_9211() { return server; }
    public class_1297 method_9228() { return entity; }
    public void method_9213(class_2561 error) { output.accept(error.getString()); }
    /**
     * Ignores broadcastToOps; Minecraft also relays feedback to operators then.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { output.accept(feedback.get().getString()); }
}
