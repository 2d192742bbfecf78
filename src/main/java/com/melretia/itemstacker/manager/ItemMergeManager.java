/*
 * Combines nearby matching item stacks into one entity whose real count can exceed what its own
 * stack shows, and labels that entity with the count. Each server tick, tick sorts eligible items
 * of every level into a grid of merge-radius cells, gathers mergeable neighbours within the radius
 * up to the configured cap, writes the sum onto the stillest member and calls method_31472 on the
 * rest. mergeOldIntoNew does a similar merge around one given item on demand. Eligibility runs
 * through canMerge and shouldSkipMerge. Counts go through getStoredCount and setStoredCount, which
 * prefer the StackedItemEntityAccess real count and cap the visible stack at SAFE_ENTITY_COUNT.
 * mergedEntityIds is shared by both merge paths and is cleared the first time tick sees a new tick
 * number.
 */
package com.melretia.itemstacker.manager;

import com.melretia.itemstacker.access.StackedItemEntityAccess;
import com.melretia.itemstacker.config.ItemStackerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_5251;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public class ItemMergeManager {

    /**
     * Items whose field_6012 is below this are left out of the tick grid, so an item at 4 is not
     * grouped that tick.
     */
    private static final int MIN_TICK_AGE = 5;

    /**
     * Upper bound for the count written into an item's own stack. Larger real counts survive only
     * through StackedItemEntityAccess, so a real count of 250 shows as 99.
     */
    private static final int SAFE_ENTITY_COUNT = 99;
    
    /**
     * isFlowingInWater compares this with the velocity measure plus half the squared field_1351
     * component; a value at or below it means the item is not treated as flowing.
     */
    private static final double FLOW_THRESHOLD = 0.005;
    /**
     * isMoving reports motion only when the value is strictly above this, so exactly 0.08 still
     * counts as still.
     */
    private static final double MOVING_THRESHOLD = 0.08;
    
    /**
     * Starts at -1 so the first tick call clears mergedEntityIds.
     */
    private static int lastClearedTick = -1;

    /**
     * Ids merged by either merge path. tick skips them when it builds its grid, until the set is
     * cleared on the next new tick number.
     */
    private static final Set<Integer> mergedEntityIds = new HashSet<>();

    /**
     * Read on each call, so a config change applies to the next pass. tick uses this value both as
     * the grid cell size and as the match distance.
     */
    private static double getMergeRadius() {
        return ItemStackerConfig.get().mergeRadius;
    }

    /** Whether adding to a merged total keeps it within maxStack; Infinity sets no bound. */
    private static boolean fitsMaxStack(long total, long added) {
        int maxStack = ItemStackerConfig.get().maxStack;
        // Example: with maxStack 64, a total of 60 and 10 added gives 70, which does not fit.
        // safeAdd keeps very large totals from wrapping to negative.
        return maxStack == Integer.MAX_VALUE || safeAdd(total, added) <= maxStack;
    }

    /**
     * Checks run cheapest first. Empty stacks, differing method_7909 items and any stack with
     * method_7963 set are rejected. A pair where only one stack passes isShulker is rejected, two
     * shulkers use the content-aware comparison, and all other pairs need method_31577 to hold.
     */
    public static boolean canMerge(class_1799 stackA, class_1799 stackB) {
        if (stackA.method_7960() || stackB.method_7960()) {
            return false;
        }

        if (!stackA.method_31574(stackB.method_7909())) {
            return false;
        }

        if (stackA.method_7963() || stackB.method_7963()) {
            return false;
        }

        boolean aShulker = isShulker(stackA);
        boolean bShulker = isShulker(stackB);

        if (aShulker || bShulker) {
            if (!aShulker || !bShulker) {
                return false;
            }

            return sameShulkerForMerge(stackA, stackB);
        }

        return class_1799.method_31577(stackA, stackB);
    }

    /**
     * Any item that is not a class_1747, or whose method_7711 is not a class_2480, is not treated
     * as a shulker.
     */
    private static boolean isShulker(class_1799 stack) {
        return stack.method_7909() instanceof class_1747 blockItem &&
                blockItem.method_7711() instanceof class_2480;
    }

    /**
     * Two shulker stacks match when their field_49622 contents hold the same kinds in the same
     * totals, whatever the slot layout, and all their other components agree.
     */
    private static boolean sameShulkerForMerge(class_1799 stackA, class_1799 stackB) {
        class_9288 containerA = stackA.method_58694(class_9334.field_49622);
        class_9288 containerB = stackB.method_58694(class_9334.field_49622);

        if (!sameShulkerContents(containerA, containerB)) {
            return false;
        }

        // Compare the remaining components with the contents stripped off
        class_1799 copyA = stackA.method_7972();
        class_1799 copyB = stackB.method_7972();

        // Forcing count 1 on both copies keeps differing stack sizes out of the comparison, and
        // the originals stay untouched.
        copyA.method_7939(1);
        copyB.method_7939(1);

        copyA.method_57381(class_9334.field_49622);
        copyB.method_57381(class_9334.field_49622);

        return class_1799.method_31577(copyA, copyB);
    }

    /**
     * Compares the two contents as multisets: each group of A must claim a distinct unclaimed
     * group of B with an equal sample and an equal total. Example: A holding 32 and 32 of one item
     * and B holding 64 of it both reduce to a single group of 64, so they match. Empty or null
     * contents on both sides also match.
     */
    private static boolean sameShulkerContents(class_9288 containerA, class_9288 containerB) {
        List<ContentGroup> groupA = buildContentGroups(containerA);
        List<ContentGroup> groupB = buildContentGroups(containerB);

        if (groupA.size() != groupB.size()) {
            return false;
        }

        // Marks groups of B that are already claimed, so one group of B cannot satisfy two groups
        // of A.
        boolean[] matched = new boolean[groupB.size()];

        for (ContentGroup ga : groupA) {
            boolean found = false;

            for (int i = 0; i < groupB.size(); i++) {
                if (matched[i]) {
                    continue;
                }

                ContentGroup gb = groupB.get(i);

                if (class_1799.method_31577(ga.sample, gb.sample) && ga.count == gb.count) {
                    matched[i] = true;
                    found = true;
                    break;
                }
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }

    private static List<ContentGroup> buildContentGroups(class_9288 container) {
        List<ContentGroup> groups = new ArrayList<>();

        // Null contents give an empty list, the same result as contents that hold only empty
        // stacks.
        if (container == null) {
            return groups;
        }

        container.method_57489()
                .filter(stack -> !stack.method_7960())
                .forEach(stack -> addContentGroup(groups, stack));

        return groups;
    }

    /**
     * A linear search finds a group whose sample is equal, and the stack's count is summed into
     * it. Otherwise a count-1 copy becomes a new group's sample. Negative counts add nothing.
     */
    private static void addContentGroup(List<ContentGroup> groups, class_1799 stack) {
        for (ContentGroup group : groups) {
            if (class_1799.method_31577(group.sample, stack)) {
                group.count = safeAdd(group.count, Math.max(0L, stack.method_7947()));
                return;
            }
        }

        class_1799 sample = stack.method_7972();
        sample.method_7939(1);
        groups.add(new ContentGroup(sample, Math.max(0L, stack.method_7947())));
    }

    /**
     * One distinct stack kind within a container, with its summed count. The sample always has
     * count 1.
     */
    private static final class ContentGroup {
        final class_1799 sample;
        long count;

        ContentGroup(class_1799 sample, long count) {
            this.sample = sample;
            this.count = count;
        }
    }
    
    private static boolean isMoving(class_1542 item) {
        class_243 vel = item.method_18798();
        return vel.method_37268() > MOVING_THRESHOLD;
    }

    /**
     * The item needs method_5799 true and a velocity measure above FLOW_THRESHOLD. The fluid at
     * its block position then decides: field_15909 always counts, and field_15910 counts only when
     * method_15758 returns something other than class_243.field_1353.
     */
    private static boolean isFlowingInWater(class_1542 item) {
        if (!item.method_5799()) {
            return false;
        }
        
        class_243 vel = item.method_18798();
        double speedSqr = vel.method_37268() + vel.field_1351 * vel.field_1351 * 0.5;
        
        if (speedSqr <= FLOW_THRESHOLD) {
            return false;
        }
        
        class_2338 pos = item.method_24515();
        class_3610 fluid = item.method_73183().method_8316(pos);
        
        if (fluid.method_15772() == class_3612.field_15909) {
            return true;
        }
        
        if (fluid.method_15772() == class_3612.field_15910 && !fluid.method_15758(item.method_73183(), pos).equals(class_243.field_1353)) {
            return true;
        }
        
        return false;
    }

    /**
     * Checks the block at the item's position and the one method_10074 gives from it, so an item
     * resting one block above a field_10422 block also matches.
     */
    private static boolean isInBubbleColumn(class_1542 item) {
        class_2338 pos = item.method_24515();
        if (item.method_73183().method_8320(pos).method_27852(class_2246.field_10422)) {
            return true;
        }
        
        class_2338 below = pos.method_10074();
        return item.method_73183().method_8320(below).method_27852(class_2246.field_10422);
    }

    /**
     * The block under the item must carry the class_3481.field_15467 tag. Each neighbour from
     * class_2350.class_2353.field_11062 is then tested with the same two fluid rules that
     * isFlowingInWater uses.
     */
    private static boolean isOnIce(class_1542 item) {
        class_2338 below = item.method_24515().method_10074();
        if (!item.method_73183().method_8320(below).method_26164(class_3481.field_15467)) {
            return false;
        }

        class_2338 pos = item.method_24515();
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_3610 fluid = item.method_73183().method_8316(pos.method_10093(dir));
            if (fluid.method_15772() == class_3612.field_15909) {
                return true;
            }
            if (fluid.method_15772() == class_3612.field_15910 && !fluid.method_15758(item.method_73183(), pos.method_10093(dir)).equals(class_243.field_1353)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any one of the four checks keeps an item out of both merge paths and out of
     * hasMergeCandidate, whether it is the target or a neighbour.
     */
    public static boolean shouldSkipMerge(class_1542 item) {
        if (isMoving(item)) {
            return true;
        }
        
        if (isFlowingInWater(item)) {
            return true;
        }
        if (isInBubbleColumn(item)) {
            return true;
        }
        if (isOnIce(item)) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the real count from StackedItemEntityAccess. A stored value of 0 or less falls back
     * to the stack's own count, so an accessor that was never set still reports the visible
     * amount. Null and empty stacks report 0.
     */
    public static long getStoredCount(class_1542 item) {
        if (item == null || item.method_6983().method_7960()) {
            return 0;
        }

        if (item instanceof StackedItemEntityAccess access) {
            long stored = access.itemstacker$getRealCount();

            if (stored > 0) {
                return stored;
            }
        }

        return Math.max(0L, item.method_6983().method_7947());
    }

    /**
     * Negative counts become 0. With the accessor the full value is stored and the stack is
     * resynced. Without it the stack gets the capped count directly, so 250 becomes 99.
     */
    public static void setStoredCount(class_1542 item, long count) {
        if (item == null || item.method_6983().method_7960()) {
            return;
        }

        long safeCount = Math.max(0L, count);

        if (item instanceof StackedItemEntityAccess access) {
            access.itemstacker$setRealCount(safeCount);
        } else {
            item.method_6983().method_7939(toVisibleCount(safeCount));
        }

        syncVisibleCount(item);
    }

    /**
     * Derives the stack count from getStoredCount each time, so repeated calls give the same
     * result and the visible count follows the real one.
     */
    public static void syncVisibleCount(class_1542 item) {
        if (item == null || item.method_6983().method_7960()) {
            return;
        }

        long realCount = getStoredCount(item);
        item.method_6983().method_7939(toVisibleCount(realCount));
    }

    // The stack itself only ever holds a capped count; the real amount is stored separately
    private static int toVisibleCount(long realCount) {
        if (realCount <= 0) {
            return 0;
        }

        // Examples: 250 gives 99, 40 gives 40, and 0 or less gives 0.
        return (int) Math.min(realCount, SAFE_ENTITY_COUNT);
    }

    /**
     * Negative inputs count as 0, and the sum saturates instead of wrapping. For example,
     * Long.MAX_VALUE - 5 plus 10 yields Long.MAX_VALUE, which formatCount shows as INF.
     */
    private static long safeAdd(long left, long right) {
        if (left < 0L) {
            left = 0L;
        }

        if (right < 0L) {
            right = 0L;
        }

        if (Long.MAX_VALUE - left < right) {
            return Long.MAX_VALUE;
        }

        return left + right;
    }

    public static boolean hasMergeCandidate(class_1542 target) {
        return hasMergeCandidate(target, getMergeRadius());
    }

    /**
     * Only reads state: it reports whether any other non-skipped item in the area from
     * method_5829().method_1014(radius) holds a mergeable stack. Unlike mergeOldIntoNew, it
     * ignores field_6012 and maxStack.
     */
    public static boolean hasMergeCandidate(class_1542 target, double radius) {
        if (target.method_31481()) {
            return false;
        }

        if (shouldSkipMerge(target)) {
            return false;
        }

        List<class_1297> nearby = target.method_73183().method_8333(
                target,
                target.method_5829().method_1014(radius),
                entity -> entity instanceof class_1542
        );

        class_1799 targetStack = target.method_6983();

        for (class_1297 entity : nearby) {
            class_1542 other = (class_1542) entity;

            if (other == target || other.method_31481() || shouldSkipMerge(other)) {
                continue;
            }

            if (canMerge(targetStack, other.method_6983())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Absorbs nearby items into the target. Only neighbours whose field_6012 is at least the
     * target's are taken, and each must keep the running total within maxStack.
     */
    public static void mergeOldIntoNew(class_1542 target) {
        if (target.method_31481()) {
            return;
        }
        
        if (shouldSkipMerge(target)) {
            return;
        }

        // The id is recorded even when nothing merges, so tick leaves the target out of its grid
        // until the set is next cleared.
        mergedEntityIds.add(target.method_5628());

        long total = getStoredCount(target);
        List<class_1542> toRemove = new ArrayList<>();
        
        double radius = getMergeRadius();
        List<class_1297> nearby = target.method_73183().method_8333(
                target,
                target.method_5829().method_1014(radius),
                entity -> entity instanceof class_1542
        );

        for (class_1297 entity : nearby) {
            class_1542 other = (class_1542) entity;

            if (other == target || other.method_31481() || other.field_6012 < target.field_6012) {
                continue;
            }
            
            if (shouldSkipMerge(other)) {
                continue;
            }

            // A neighbour that would exceed maxStack is skipped, but smaller neighbours later in
            // the list can still be added.
            if (canMerge(target.method_6983(), other.method_6983()) && fitsMaxStack(total, getStoredCount(other))) {
                total = safeAdd(total, getStoredCount(other));
                toRemove.add(other);
            }
        }

        // The target's count and name are written before method_31472 is called on the absorbed
        // items. method_31481 is checked again for each one first.
        setStoredCount(target, total);
        updateName(target);

        for (class_1542 other : toRemove) {
            if (!other.method_31481()) {
                other.method_31472();
            }
        }
    }

    public static void tick(MinecraftServer server) {
        int currentTick = server.method_3780();
        
        // Clearing only when the tick number changes means several calls within one tick share the
        // same set.
        if (currentTick != lastClearedTick) {
            mergedEntityIds.clear();
            lastClearedTick = currentTick;
        }

        // With the radius as the cell size, any item within the radius lies in the same cell or an
        // adjacent one, so the 3x3 scan below sees every pair that the distance check can accept.
        double cellSize = getMergeRadius();
        double radiusSqr = cellSize * cellSize;

        for (class_3218 level : server.method_3738()) {
            Map<Long, List<class_1542>> grid = new HashMap<>();

            for (class_1297 entity : level.method_27909()) {
                if (!(entity instanceof class_1542 item)) {
                    continue;
                }

                if (item.method_31481() || item.field_6012 < MIN_TICK_AGE) {
                    continue;
                }
                
                if (mergedEntityIds.contains(item.method_5628())) {
                    continue;
                }
                
                if (shouldSkipMerge(item)) {
                    continue;
                }

                // Visible counts are resynced for every eligible item, even one that ends up not
                // merging.
                syncVisibleCount(item);

                // Floor puts negative coordinates in the correct cell: x = -0.5 with a cell size
                // of 2 gives cx = -1, not 0.
                int cx = (int) Math.floor(item.method_23317() / cellSize);
                int cz = (int) Math.floor(item.method_23321() / cellSize);

                grid.computeIfAbsent(cellKey(cx, cz), k -> new ArrayList<>()).add(item);
            }

            // Holds items already grouped or handled alone, so a later cell cannot reuse them.
            Set<class_1542> processed = new HashSet<>();

            for (Map.Entry<Long, List<class_1542>> entry : grid.entrySet()) {
                long key = entry.getKey();
                // The arithmetic shift restores a negative cx and the int cast restores a negative
                // cz, so cellKey(-1, 2) splits back into -1 and 2.
                int cx = (int) (key >> 32);
                int cz = (int) (key & 0xFFFFFFFFL);
                List<class_1542> candidates = new ArrayList<>();

                // Collect items from this cell and its eight neighbours
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        List<class_1542> list = grid.get(cellKey(cx + dx, cz + dz));
                        
                        if (list != null) {
                            candidates.addAll(list);
                        }
                    }
                }

                for (class_1542 item : entry.getValue()) {
                    if (processed.contains(item)) {
                        continue;
                    }

                    if (item.method_31481()) {
                        continue;
                    }

                    class_1799 base = item.method_6983();
                    
                    // The merged total goes to the member whose velocity has the smallest
                    // method_1027. This starts as the item itself.
                    class_1542 stillest = item;
                    List<class_1542> group = new ArrayList<>();
                    group.add(item);
                    long total = getStoredCount(item);

                    for (class_1542 other : candidates) {
                        if (other == item || processed.contains(other) || other.method_31481()) {
                            continue;
                        }

                        if (!canMerge(base, other.method_6983())) {
                            continue;
                        }

                        // Distance is measured from the group's first item, not between members,
                        // so two members can be up to twice the radius apart.
                        if (item.method_5858(other) > radiusSqr) {
                            continue;
                        }

                        if (!fitsMaxStack(total, getStoredCount(other))) {
                            continue;
                        }

                        total = safeAdd(total, getStoredCount(other));
                        group.add(other);
                        
                        if (other.method_18798().method_1027() < stillest.method_18798().method_1027()) {
                            stillest = other;
                        }
                    }

                    // A lone item still gets its count and name refreshed, and it is not tried
                    // again as a group seed.
                    if (group.size() <= 1) {
                        syncVisibleCount(item);
                        updateName(item);
                        processed.add(item);
                        continue;
                    }

                    if (total <= 0) {
                        processed.add(item);
                        continue;
                    }

                    // The survivor's velocity is zeroed. Every member, including the survivor, is
                    // marked processed and has its id recorded, and method_31472 is called on all
                    // the others.
                    setStoredCount(stillest, total);
                    stillest.method_18800(0, 0, 0);
                    updateName(stillest);

                    for (class_1542 e : group) {
                        processed.add(e);
                        mergedEntityIds.add(e.method_5628());
                        
                        if (e != stillest) {
                            e.method_31472();
                        }
                    }
                }
            }
        }
    }

    // Packs the cell x into the high 32 bits and the cell z into the low 32 bits
    private static long cellKey(int cx, int cz) {
        // Masking cz stops sign extension from overwriting cx, so cz = -1 fills only the low 32
        // bits.
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    /**
     * Picks a tier by lower bound, checked from the top down. For example, 64 lands in the 17 tier
     * and 65 in the next, while anything below 17 takes the last style.
     */
    private static class_2583 getCountStyle(long count) {
        if (count >= 1000000) {
            return class_2583.field_24360.method_27703(class_5251.method_27717(0xB967FF));
        } else if (count >= 1025) {
            return class_2583.field_24360.method_27703(class_5251.method_27717(0x00AEEF));
        } else if (count >= 257) {
            return class_2583.field_24360.method_27703(class_5251.method_27717(0x8DC63F));
        } else if (count >= 65) {
            return class_2583.field_24360.method_27703(class_5251.method_27717(0xF5B821));
        } else if (count >= 17) {
            return class_2583.field_24360.method_27703(class_5251.method_27717(0xEB7114));
        } else {
            return class_2583.field_24360.method_27703(class_5251.method_27717(0xFF5555));
        }
    }

    private static String formatCount(long count) {
        // Long.MAX_VALUE is what safeAdd returns when it saturates, so that value is shown as INF.
        if (count == Long.MAX_VALUE) {
            return "INF";
        }

        return Long.toString(count);
    }

    /**
     * The label is the configured symbol, then the count in bold in its tier style followed by a
     * space, then the stack's method_7964 name. syncVisibleCount runs first so the stack matches
     * the real count, and method_5880(true) is set on every call.
     */
    public static void updateName(class_1542 item) {
        class_1799 stack = item.method_6983();
        long count = getStoredCount(item);
        syncVisibleCount(item);

        class_2561 name = class_2561.method_43470(ItemStackerConfig.get().symbol)
                .method_27692(ItemStackerConfig.get().getSymbolFormatting())
                .method_10852(class_2561.method_43470("x" + formatCount(count) + " ")
                        .method_27696(getCountStyle(count).method_10982(true)))
                .method_10852(class_2561.method_43470(stack.method_7964().getString())
                        .method_27692(class_124.field_1068));

        item.method_5665(name);
        item.method_5880(true);
    }

}
