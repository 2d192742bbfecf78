// Stand-in for Minecraft's command manager (intermediary class_2170): builds command nodes.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.server.ServerCommandSource;

public class class_2170 {
    public enum RegistrationEnvironment { DEDICATED }

    /** A literal word. */
    public static ArgumentBuilder<ServerCommandSource> method_9247(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    /** A typed argument. */
    public static ArgumentBuilder<ServerCommandSource> method_9244(String name, ArgumentType<?> type) {
        return new ArgumentBuilder<>(name, type);
    }
}
