/*
 * Base for the item-stacker tests. Its static block starts the mod once per JVM: it points the
 * stub loader's config folder at a temporary directory and runs every "main" entrypoint while
 * standard output is captured, then keeps that output and whether the config file existed
 * afterwards. Before each test, startServer resets the config file to an empty JSON object,
 * reloads it and builds a fresh server, taking its first world and a console source whose replies
 * land in said. The helpers then run commands, spawn items with a stored count, tick the server
 * and read labels.
 */
package com.melretia.itemstacker;

import com.melretia.itemstacker.config.ItemStackerConfig;
import com.melretia.itemstacker.manager.ItemMergeManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.Item;
import net.minecraft.MutableText;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerCommandSource;

import org.junit.jupiter.api.BeforeEach;

/** The mod started once by the stand-in host, as a server does; each test gets a new server. */
abstract class HostTest {
    static final Path CONFIG_DIR;
    static final Path CONFIG_FILE;
    static final String STARTUP_OUTPUT;
    static final boolean CONFIG_WRITTEN_AT_START;

    static {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            CONFIG_DIR = Files.createTempDirectory("itemstacker-config");
            CONFIG_FILE = CONFIG_DIR.resolve("itemstacker.json");
            FabricLoader.getInstance().configDir = CONFIG_DIR;
            System.setOut(new PrintStream(captured, true));
            FabricLoader.getInstance().initializeMods();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            // Restored in finally so a failed start cannot leave System.out pointing at the
            // buffer.
            System.setOut(out);
        }
        STARTUP_OUTPUT = captured.toString();
        CONFIG_WRITTEN_AT_START = Files.exists(CONFIG_FILE);
    }

    MinecraftServer server;
    class_3218 world;
    final List<String> said = new ArrayList<>();
    ServerCommandSource console;

    @BeforeEach
    void startServer() throws Exception {
        // Writing {} before load puts every test back on the default settings, whatever an earlier
        // test saved.
        Files.writeString(CONFIG_FILE, "{}");
        ItemStackerConfig.load();
        server = new MinecraftServer();
        world = server.worlds.get(0);
        console = new ServerCommandSource(server, null, said::add);
    }

    /** Runs a command from the console and gives its last answer. */
    String run(String line) {
        return run(console, line);
    }

    String run(ServerCommandSource source, String line) {
        said.clear();
        server.runCommand(source, line);
        return said.isEmpty() ? null : said.get(said.size() - 1);
    }

    class_1542 drop(Item item, long count, double x, double z) {
        // The visible stack is capped at 99 before the int cast, so 500 or 2_000_000_000 becomes a
        // 99 stack while the full count goes to setStoredCount.
        class_1542 entity = world.spawn(new class_1542(world, x, 64, z, new class_1799(item, (int) Math.min(count, 99))));
        ItemMergeManager.setStoredCount(entity, count);
        return entity;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    List<class_1542> items() {
        List<class_1542> items = new ArrayList<>();
        world.method_27909().forEach(e -> items.add((class_1542) e));
        return items;
    }

    static MutableText label(class_1542 item) {
        return (MutableText) item.getCustomName();
    }

    static String config() throws Exception {
        return Files.readString(CONFIG_FILE);
    }
}
