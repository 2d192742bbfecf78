// Stand-in for a dedicated Minecraft server: its worlds, tick counter, players and commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

public class MinecraftServer {
    public final List<class_3218> worlds = new ArrayList<>(List.of(new class_3218()));
    public final CommandDispatcher<ServerCommandSource> dispatcher = new CommandDispatcher<>();
    public final ServerCommandSource console = new ServerCommandSource(this, null, System.out::println);
    private final PlayerManager playerManager = new PlayerManager();
    public boolean singleplayer;
    private int ticks;

    /** Starting, the server has the mods register their commands on its dispatcher. */
    public MinecraftServer() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.RegistrationEnvironment.DEDICATED);
    }

    public Iterable<class_3218> method_3738() { return worlds; }
    public int method_3780() { return ticks; }
    public boolean method_3724() { return singleplayer; }
    public PlayerManager method_3760() { return playerManager; }

    /**
     * Fires only the end-of-tick event; Fabric's real server also fires START_SERVER_TICK first.
     */
    public void tick() {
        ticks++;
        worlds.forEach(class_3218::tickEntities);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Runs a command line; a line that can't be parsed answers the source with the error. */
    public void runCommand(ServerCommandSource source, String line) {
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }
}
