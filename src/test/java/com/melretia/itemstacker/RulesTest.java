/*
 * Pins the edge cases behind the features in JobsTest. These cover how the settings commands parse
 * and refuse values, and how the config loader copes with empty, malformed or non-object files.
 * They also cover the merge rules in ItemMergeManager: item and component equality, when merging
 * is skipped, which items a target may absorb, and how maxStack bounds both merge paths. Further
 * tests fix the count colour tiers and what pickup or a hopper does with a whole or an unmovable
 * stack.
 */
package com.melretia.itemstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melretia.itemstacker.config.ItemStackerConfig;
import com.melretia.itemstacker.manager.ItemMergeManager;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.Item;
import net.minecraft.MutableText;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2614;
import net.minecraft.class_3222;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_5251;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.ServerCommandSource;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends HostTest {

    @Test
    void maxStackRefusesWhatIsNotACountAndTakesInfinity() {
        assertEquals("Invalid value: abc. Use a number or 'infinity'.", run("itemstacker settings maxStack abc"));
        // 3000000000 exceeds the int range, so it gets the same refusal as text, while 0 parses
        // but fails the lower bound of 1.
        assertEquals("Invalid value: 3000000000. Use a number or 'infinity'.", run("itemstacker settings maxStack 3000000000"));
        assertEquals("Value must be at least 1.", run("itemstacker settings maxStack 0"));
        assertEquals(32768, ItemStackerConfig.get().maxStack);
        // The word infinity is accepted in any case and stored as Integer.MAX_VALUE.
        assertEquals("Max Stack set to Infinity", run("itemstacker settings maxStack INFINITY"));
        assertEquals(Integer.MAX_VALUE, ItemStackerConfig.get().maxStack);
    }

    @Test
    void symbolColorTakesAndSuggestsOnlyColours() throws Exception {
        assertEquals("Unknown color: bold", run("itemstacker settings symbolColor bold"));
        assertEquals("Unknown color: purple", run("itemstacker settings symbolColor purple"));
        assertEquals("yellow", ItemStackerConfig.get().symbolColor);
        // An empty last word lists all 16 offered names; the prefix filtering on "g" comes from
        // the stub SuggestionsBuilder.
        assertEquals(16, server.dispatcher.suggest("itemstacker settings symbolColor ", console).size());
        assertEquals(List.of("gold", "gray", "green"), server.dispatcher.suggest("itemstacker settings symbolColor g", console));
    }

    @Test
    void mergeDelayAndRadiusOutOfRangeAreRefusedByTheParser() {
        // These bounds come from the integer arguments, 1 to 4 and 1 to 16, so the command never
        // runs and the defaults 2 and 6 remain.
        assertTrue(run("itemstacker settings mergeDelay 5").startsWith("Integer must be between 1 and 4"));
        assertTrue(run("itemstacker settings mergeRadius 0").startsWith("Integer must be between 1 and 16"));
        assertEquals(2, ItemStackerConfig.get().mergeDelay);
        assertEquals(6, ItemStackerConfig.get().mergeRadius);
    }

    @Test
    void commandIsRefusedWithoutServerAndAllowedOnSingleplayer() {
        // A source without a server is refused, while a singleplayer server lets a player outside
        // the operator list run it.
        assertTrue(run(new ServerCommandSource(null, null, said::add), "itemstacker reload").startsWith("Unknown or incomplete command"));
        server.singleplayer = true;
        assertEquals("ItemStacker config reloaded.", run(new ServerCommandSource(server, new class_3222(world, "steve"), said::add), "itemstacker reload"));
    }

    @Test
    void emptyOrMalformedConfigGivesTheDefaults() throws Exception {
        Files.writeString(CONFIG_FILE, "");
        // The set command runs against an empty file, which is then blanked again so load must
        // fall back to the default symbol.
        run("itemstacker settings symbol x");
        Files.writeString(CONFIG_FILE, "");
        ItemStackerConfig.load();
        assertEquals("\ue001 ", ItemStackerConfig.get().symbol);
        Files.writeString(CONFIG_FILE, "{ maxStack: ");
        // init on a malformed file leaves the defaults in memory and a file that holds them, as
        // the mergeRadius check shows.
        ItemStackerConfig.init(CONFIG_DIR);
        assertEquals(32768, ItemStackerConfig.get().maxStack);
        assertTrue(config().contains("\"mergeRadius\": 6"));
        run("itemstacker settings mergeRadius 3");
        // A JSON array instead of an object still reloads without error, and the radius set to 3
        // just before returns to the default 6.
        Files.writeString(CONFIG_FILE, "[1, 2]");
        assertEquals("ItemStacker config reloaded.", run("itemstacker reload"));
        assertEquals(6, ItemStackerConfig.get().mergeRadius);
    }

    /**
     * Builds a one-item shulker box whose field_49622 component holds the given stacks in order,
     * EMPTY ones included.
     */
    private static class_1799 shulker(class_1799... contents) {
        class_1799 box = new class_1799(Item.SHULKER_BOX, 1);
        box.set(class_9334.field_49622, new class_9288(List.of(contents)));
        return box;
    }

    @Test
    void mergeNeedsEqualComponentsAndNoDamageAndMatchingShulkerContents() {
        class_1799 plain = new class_1799(Item.STONE, 1);
        class_1799 tagged = new class_1799(Item.STONE, 1);
        tagged.set(class_9334.field_49622, new class_9288(List.of()));
        // Same item, but only one stack has the component set, so they don't merge.
        assertFalse(ItemMergeManager.canMerge(plain, tagged));
        assertFalse(ItemMergeManager.canMerge(new class_1799(Item.IRON_SWORD, 1), new class_1799(Item.IRON_SWORD, 1)));
        class_1799 stone = new class_1799(Item.STONE, 5), diamond = new class_1799(Item.DIAMOND, 2);
        // Contents match when the same stacks appear in any order, with EMPTY slots ignored.
        assertTrue(ItemMergeManager.canMerge(shulker(stone, class_1799.EMPTY, diamond), shulker(diamond, stone)));
        // A diamond count of 2 against 3 makes the contents differ.
        assertFalse(ItemMergeManager.canMerge(shulker(stone, diamond), shulker(stone, new class_1799(Item.DIAMOND, 3))));
    }

    @Test
    void mergeIsSkippedWhileMovingInFlowingWaterBubblesOrIceBesideWater() {
        class_1542 item = drop(Item.STONE, 1, 0.5, 0.5);
        class_2338 pos = item.method_24515();
        assertFalse(ItemMergeManager.shouldSkipMerge(item));
        item.method_18800(0.3, 0, 0);
        // method_18800(0.3, 0, 0) alone makes it skip; from here on 0.1 is used, which with
        // field_15910 skips only once that fluid gets the vector (0.2, 0, 0) instead of
        // field_1353.
        assertTrue(ItemMergeManager.shouldSkipMerge(item));
        item.method_18800(0.1, 0, 0);
        world.setFluid(pos, new class_3610(class_3612.field_15909, class_243.field_1353));
        assertTrue(ItemMergeManager.shouldSkipMerge(item));
        world.setFluid(pos, new class_3610(class_3612.field_15910, class_243.field_1353));
        assertFalse(ItemMergeManager.shouldSkipMerge(item));
        world.setFluid(pos, new class_3610(class_3612.field_15910, new class_243(0.2, 0, 0)));
        assertTrue(ItemMergeManager.shouldSkipMerge(item));
        world.setFluid(pos, class_3610.EMPTY);
        // With no fluid, field_10422 below the item skips merging while ICE below does not, until
        // field_15909 is set on the block to its east.
        world.setBlock(pos.method_10074(), class_2246.field_10422);
        assertTrue(ItemMergeManager.shouldSkipMerge(item));
        world.setBlock(pos.method_10074(), class_2246.ICE);
        assertFalse(ItemMergeManager.shouldSkipMerge(item));
        world.setFluid(pos.method_10093(net.minecraft.class_2350.EAST), new class_3610(class_3612.field_15909, class_243.field_1353));
        assertTrue(ItemMergeManager.shouldSkipMerge(item));
    }

    @Test
    void itemAbsorbsOnlyItemsAtLeastAsOld() {
        class_1542 target = drop(Item.STONE, 10, 0, 0);
        class_1542 older = drop(Item.STONE, 20, 1, 0);
        class_1542 younger = drop(Item.STONE, 40, 2, 0);
        target.field_6012 = 5;
        older.field_6012 = 9;
        younger.field_6012 = 2;
        // The target's field_6012 is 5: the item at 9 is absorbed, giving 10 + 20 = 30, and the
        // item at 2 is left.
        ItemMergeManager.mergeOldIntoNew(target);
        assertEquals(30, ItemMergeManager.getStoredCount(target));
        assertTrue(older.method_31481());
        assertFalse(younger.method_31481());
    }

    @Test
    void maxStackBoundsBothMergePathsAndInfinityNone() {
        run("itemstacker settings maxStack 100");
        class_1542 target = drop(Item.STONE, 64, 0, 0);
        class_1542 big = drop(Item.STONE, 64, 1, 0);
        drop(Item.STONE, 30, 2, 0);
        ItemMergeManager.mergeOldIntoNew(target);
        // 94 = 64 + 30 shows target took the 30-stack but not big, as 64 + 64 would pass 100.
        assertEquals(94, ItemMergeManager.getStoredCount(target));
        assertFalse(big.method_31481());
        class_1542 moving = drop(Item.STONE, 30, 20, 0);
        class_1542 still = drop(Item.STONE, 64, 21, 0);
        class_1542 apart = drop(Item.STONE, 64, 22, 0);
        moving.method_18800(0.1, 0, 0);
        List.of(moving, still, apart).forEach(e -> e.field_6012 = 5);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        assertTrue(moving.method_31481());
        // The end-of-tick path obeys the same bound: still takes moving's 30 for 94, and apart is
        // not merged.
        assertEquals(94, ItemMergeManager.getStoredCount(still));
        assertFalse(apart.method_31481());
        run("itemstacker settings maxStack inf");
        class_1542 huge = drop(Item.DIAMOND, 2_000_000_000L, 40, 0);
        drop(Item.DIAMOND, 2_000_000_000L, 41, 0);
        ItemMergeManager.mergeOldIntoNew(huge);
        // With maxStack set by inf, two counts of 2_000_000_000 merge into 4_000_000_000, past the
        // int range, so the stored count is a long.
        assertEquals(4_000_000_000L, ItemMergeManager.getStoredCount(huge));
    }

    @Test
    void labelColourTiersAndInf() {
        long[] counts = {16, 17, 65, 257, 1025, 1_000_000, Long.MAX_VALUE};
        int[] colours = {0xFF5555, 0xEB7114, 0xF5B821, 0x8DC63F, 0x00AEEF, 0xB967FF, 0xB967FF};
        for (int i = 0; i < counts.length; i++) {
            class_1542 item = drop(Item.STONE, counts[i], 0, 0);
            ItemMergeManager.updateName(item);
            MutableText count = (MutableText) label(item).siblings.get(0);
            // The samples mark the tier edges: 16 still gets 0xFF5555, 17, 65, 257 and 1025 each
            // land one tier up, and 1_000_000 and Long.MAX_VALUE share 0xB967FF.
            assertEquals(new class_5251(colours[i]), count.style.color(), "count " + counts[i]);
        }
        // Reads the last item spawned, relying on the world keeping spawn order; Long.MAX_VALUE is
        // shown as INF.
        assertEquals("\ue001 xINF Stone", label(items().get(counts.length - 1)).getString());
    }

    @Test
    void wholeStackMovesIntoPlayerOrHopperAndNothingFitsLeavesItToVanilla() {
        class_1542 picked = drop(Item.STONE, 500, 0, 0);
        class_1657 player = new class_1657(world, 0, 64, 0);
        picked.method_5694(player);
        assertTrue(picked.method_31481());
        // An empty inventory takes all 500: slots 0 to 6 take 64 each (448) and slot 7 the other
        // 52, so the entity is removed.
        assertEquals(52, player.inventory.method_5438(7).method_7947());
        class_1542 pulled = drop(Item.STONE, 320, 0, 0);
        class_2614 hopper = new class_2614();
        // 320 is exactly five slots of 64, so the hopper takes the whole stack and the entity is
        // removed.
        assertTrue(class_2614.method_11247(hopper, pulled));
        assertTrue(pulled.method_31481());
        class_1542 stuck = drop(Item.STONE, 300, 0, 0);
        // The now full hopper takes nothing, so the call returns false and the count of 300 is
        // left as it was.
        assertFalse(class_2614.method_11247(hopper, stuck));
        assertEquals(300, ItemMergeManager.getStoredCount(stuck));
    }

    @Test
    void saveWithoutTheRealCountFallsBackToTheVisibleStack() {
        class_1542 loaded = new class_1542(world, 0, 64, 0, new class_1799(Item.STONE, 7));
        loaded.method_5749(new class_11368(new class_11372().values));
        // With no saved real count, the stored count falls back to the visible stack of 7.
        assertEquals(7, ItemMergeManager.getStoredCount(loaded));
    }
}
