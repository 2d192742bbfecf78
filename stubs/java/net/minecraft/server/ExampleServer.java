// Stand-in host's example server: starts the mods on a stand-in dedicated server, then runs each
// console line from standard input as a command, with two host lines of its own:
//   drop <item> <count> <x> <y> <z>   spawns an item entity (stone, diamond, iron_sword, shulker_box)
//   tick [n]                          advances n ticks, then lists the live item entities
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.Item;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class ExampleServer {
    public static void main(String[] args) throws Exception {
        FabricLoader.getInstance().initializeMods();
        MinecraftServer server = new MinecraftServer();
        class_3218 world = server.worlds.get(0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("drop") && w.length == 6 && Item.BY_ID.containsKey(w[1])) {
                class_1799 stack = new class_1799(Item.BY_ID.get(w[1]), Integer.parseInt(w[2]));
                world.spawn(new class_1542(world, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), stack));
            } else if (w[0].equals("tick")) {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
                for (class_1297 e : world.method_27909()) {
                    if (e instanceof class_1542 item) {
                        System.out.printf("%s at %.2f %.2f %.2f: %s%n", item.method_6983().method_7964().getString(),
                                item.x, item.y, item.z, item.getCustomName() == null ? "" : item.getCustomName().getString());
                    }
                }
            } else if (!line.isBlank()) {
                server.runCommand(server.console, line.trim());
            }
        }
    }
}
