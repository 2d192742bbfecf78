/*
 * Each test drives one feature of the mod through the running server and stub host. The features
 * are the startup output and config file, the reload and settings commands with the JSON they save
 * and the labels they redo, merging on item ticks and on the end-of-tick event, the label's
 * styling, pickup by players and hoppers, and the real count surviving a save and load. Counts
 * above 99 live in the stored count while the visible stack stays capped, so assertions read
 * getStoredCount or the label.
 */
package com.melretia.itemstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melretia.itemstacker.access.StackedItemEntityAccess;
import com.melretia.itemstacker.config.ItemStackerConfig;
import com.melretia.itemstacker.manager.ItemMergeManager;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.Item;
import net.minecraft.MutableText;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2583;
import net.minecraft.class_2614;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5251;
import net.minecraft.server.ServerCommandSource;

import org.junit.jupiter.api.Test;

/** One test for each job in the mod's list, run from its start. */
class JobsTest extends HostTest {

    @Test
    void startLoadsConfigRegistersCommandAndTickAndWeavesMixins() throws Exception {
        assertTrue(STARTUP_OUTPUT.contains("[Item Stacker] Loaded!"));
        assertTrue(CONFIG_WRITTEN_AT_START);
        assertEquals("ItemStacker config reloaded.", run("itemstacker reload"));
        assertTrue(new class_1542(world, 0, 0, 0, new class_1799(Item.STONE, 1)) instanceof StackedItemEntityAccess);
        // Reads the client entrypoint from the first fabric.mod.json on the class path, since the
        // stub loader only starts "main" ones.
        assertEquals("com.melretia.itemstacker.client.ItemStackerClient",
                FabricLoader.mods().get(0).getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString());
    }

    @Test
    void maxStackIsSavedAndBoundsMerges() throws Exception {
        assertEquals("Max Stack set to 100", run("itemstacker settings maxStack 100"));
        assertTrue(config().contains("\"maxStack\": 100"));
        // 64 + 64 = 128 would pass the limit of 100, so after three ticks both items are still
        // apart.
        drop(Item.STONE, 64, 0, 0);
        drop(Item.STONE, 64, 1, 0);
        tick(3);
        assertEquals(2, items().size());
    }

    @Test
    void symbolIsSavedAndRelabelsEveryWorld() throws Exception {
        class_3218 nether = new class_3218();
        server.worlds.add(nether);
        class_1542 here = drop(Item.STONE, 5, 0, 0);
        // This item gets no setStoredCount, yet its label reads x3 from the visible stack.
        class_1542 there = nether.spawn(new class_1542(nether, 0, 64, 0, new class_1799(Item.DIAMOND, 3)));
        assertEquals("Symbol set to +", run("itemstacker settings symbol +"));
        // The symbol is saved with a trailing space, which is what puts the gap in "+ x5 Stone".
        assertTrue(config().contains("\"symbol\": \"+ \""));
        assertEquals("+ x5 Stone", label(here).getString());
        assertEquals("+ x3 Diamond", label(there).getString());
    }

    @Test
    void symbolColorIsSavedAndRelabels() throws Exception {
        class_1542 item = drop(Item.STONE, 5, 0, 0);
        assertEquals("Symbol color set to red", run("itemstacker settings symbolColor RED"));
        // The colour name is saved lower-cased, and the label takes the red format colour,
        // 0xFF5555.
        assertTrue(config().contains("\"symbolColor\": \"red\""));
        assertEquals(new class_5251(0xFF5555), label(item).style.color());
    }

    @Test
    void mergeDelayAndRadiusAreSaved() throws Exception {
        assertEquals("Merge delay set to 3 tick(s).", run("itemstacker settings mergeDelay 3"));
        assertEquals("Merge radius set to 12 block(s).", run("itemstacker settings mergeRadius 12"));
        assertTrue(config().contains("\"mergeDelay\": 3") && config().contains("\"mergeRadius\": 12"));
    }

    @Test
    void reloadReadsTheFileAndRelabels() throws Exception {
        class_1542 item = drop(Item.STONE, 5, 0, 0);
        Files.writeString(CONFIG_FILE, "{\"symbol\": \"* \", \"mergeRadius\": 40}");
        assertEquals("ItemStacker config reloaded.", run("itemstacker reload"));
        assertEquals("* x5 Stone", label(item).getString());
        // The 40 in the file is clamped on load to 16, the same upper bound the mergeRadius parser
        // uses.
        assertEquals(16, ItemStackerConfig.get().mergeRadius);
    }

    @Test
    void onlyOperatorsAndNonPlayersMayConfigure() {
        class_3222 player = new class_3222(world, "alex");
        ServerCommandSource asPlayer = new ServerCommandSource(server, player, said::add);
        // The requires check hides the node from a non-operator, so the stub dispatcher reports an
        // unknown command rather than a permission error.
        assertTrue(run(asPlayer, "itemstacker reload").startsWith("Unknown or incomplete command"));
        server.method_3760().operators.add(player.method_72498());
        assertEquals("ItemStacker config reloaded.", run(asPlayer, "itemstacker reload"));
        assertEquals("ItemStacker config reloaded.", run("itemstacker reload"));
    }

    @Test
    void configFileKeepsDefaultsForMissingFieldsAndClamps() throws Exception {
        Files.writeString(CONFIG_FILE, "{\"mergeDelay\": 9, \"maxStack\": 0}");
        ItemStackerConfig.load();
        // The file's 9 is clamped to 4, 0 is replaced by the default 32768 rather than raised to
        // 1, and the absent symbolColor keeps its default.
        assertEquals(4, ItemStackerConfig.get().mergeDelay);
        assertEquals(32768, ItemStackerConfig.get().maxStack);
        assertEquals("yellow", ItemStackerConfig.get().symbolColor);
    }

    @Test
    void itemTickLabelsThenMergesAfterTheDelay() {
        class_1542 first = drop(Item.STONE, 10, 0, 0);
        class_1542 second = drop(Item.STONE, 10, 0.5, 0);
        // With the default merge delay of 2, the first tick only labels both items; the second
        // tick merges first into second, leaving one entity with 10 + 10 = 20.
        tick(1);
        assertEquals("\ue001 x10 Stone", label(first).getString());
        assertEquals(2, items().size());
        tick(1);
        assertEquals(List.of(second), items());
        assertEquals("\ue001 x20 Stone", label(second).getString());
    }

    @Test
    void serverTickMergesIntoTheStillestItem() {
        class_1542 moving = drop(Item.STONE, 64, 0, 0);
        class_1542 still = drop(Item.STONE, 64, 2, 0);
        moving.method_18800(0.1, 0, 0);
        // Setting field_6012 to 5 on both lets a single end-of-tick event merge them; moving is
        // removed while still takes 64 + 64 = 128.
        moving.field_6012 = still.field_6012 = 5;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        assertTrue(moving.method_31481());
        assertEquals(128, ItemMergeManager.getStoredCount(still));
        assertEquals("\ue001 x128 Stone", label(still).getString());
    }

    @Test
    void mergeNeedsTheSameItem() {
        drop(Item.STONE, 10, 0, 0);
        drop(Item.DIAMOND, 10, 0.5, 0);
        tick(3);
        assertEquals(2, items().size());
    }

    @Test
    void labelShowsSymbolColouredBoldCountAndWhiteName() {
        class_1542 item = drop(Item.STONE, 5000, 0, 0);
        ItemMergeManager.updateName(item);
        MutableText text = label(item);
        assertEquals(new class_5251(0xFFFF55), text.style.color());
        MutableText count = (MutableText) text.siblings.get(0);
        assertEquals("x5000 ", count.string);
        // 5000 lies in the tier that RulesTest shows starting by 1025, so the count gets 0x00AEEF;
        // its text ends in a space before the name.
        assertEquals(new class_2583(new class_5251(0x00AEEF), true), count.style);
        assertEquals(new class_5251(0xFFFFFF), ((MutableText) text.siblings.get(1)).style.color());
        assertTrue(item.isCustomNameVisible());
        // The entity's own stack stays at the 99 cap while the label shows 5000.
        assertEquals(99, item.method_6983().method_7947());
    }

    @Test
    void playerPicksUpWhatTheInventoryHolds() {
        class_1542 item = drop(Item.STONE, 500, 0, 0);
        class_1657 player = new class_1657(world, 0, 64, 0);
        // Filling slots 2 to 35 with diamonds leaves only slots 0 and 1 for stone, so the player
        // takes 2 × 64 = 128 and 500 − 128 = 372 stay on the ground.
        for (int i = 2; i < 36; i++) player.inventory.method_5447(i, new class_1799(Item.DIAMOND, 64));
        item.method_5694(player);
        assertEquals(128, player.inventory.method_5438(0).method_7947() + player.inventory.method_5438(1).method_7947());
        assertEquals(372, ItemMergeManager.getStoredCount(item));
        assertEquals("\ue001 x372 Stone", label(item).getString());
    }

    @Test
    void hopperFillsItsSlotsFromTheStoredCount() {
        class_1542 item = drop(Item.STONE, 500, 0, 0);
        class_2614 hopper = new class_2614();
        hopper.method_5447(0, new class_1799(Item.STONE, 60));
        // Slot 0 tops up from 60 to 64 (4 items) and slots 1 to 4 take 64 each (256), 260 in all,
        // so 240 remain and the entity survives.
        assertTrue(class_2614.method_11247(hopper, item));
        assertEquals(64, hopper.method_5438(0).method_7947());
        assertEquals(64, hopper.method_5438(4).method_7947());
        assertEquals(240, ItemMergeManager.getStoredCount(item));
        assertFalse(item.method_31481());
    }

    @Test
    void realCountSurvivesSaveAndLoad() {
        class_1542 item = drop(Item.STONE, 5000, 0, 0);
        class_11372 saved = new class_11372();
        item.method_5652(saved);
        // The real count is saved as a long under itemstacker_real_count, and loading it into an
        // entity with a 99 stack restores 5000.
        assertEquals(5000L, saved.values.get("itemstacker_real_count"));
        class_1542 loaded = new class_1542(world, 0, 64, 0, new class_1799(Item.STONE, 99));
        loaded.method_5749(new class_11368(saved.values));
        assertEquals(5000, ItemMergeManager.getStoredCount(loaded));
    }
}
