/*
 * Keeps a long "real" count on each target entity beside its visible stack count, saving it under
 * its own key and restoring it on load. Method_6973 is cancelled outright, and merging runs
 * instead through ItemMergeManager from the tick hook. The two method_5694 hooks wrap one pickup:
 * HEAD enlarges the visible stack to the real count, and TAIL measures how much was removed and
 * subtracts that from the stored count. The pickup fields carry state between those two hooks, and
 * lastCount lets the tick rename only when the stored count changes.
 */
package com.melretia.itemstacker.mixin;

import com.melretia.itemstacker.access.StackedItemEntityAccess;
import com.melretia.itemstacker.config.ItemStackerConfig;
import com.melretia.itemstacker.manager.ItemMergeManager;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1542;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public class ItemEntityMixin implements StackedItemEntityAccess {
    @Unique
    private static final String ITEMSTACKER_REAL_COUNT_KEY = "itemstacker_real_count";

    @Unique
    private long itemstacker$realCount = -1L;

    @Unique
    private long itemstacker$lastCount = -1L;

    @Unique
    private boolean itemstacker$initialized = false;

    /**
     * Set when a candidate exists on that first tick, so the merge waits until field_6012 reaches
     * the configured mergeDelay.
     */
    @Unique
    private boolean itemstacker$waitingForMerge = false;

    /**
     * Written by the HEAD touch hook and cleared by the TAIL hook; -1 means nothing was exposed,
     * so the TAIL hook does nothing.
     */
    @Unique
    private long itemstacker$pickupRealBefore = -1L;

    @Unique
    private int itemstacker$pickupExposeBefore = -1;

    /**
     * Falls back to the visible stack count and caches it when no positive real count is held. For
     * example, a fresh entity showing 5 returns and keeps 5.
     */
    @Override
    public long itemstacker$getRealCount() {
        class_1542 item = (class_1542) (Object) this;

        if (itemstacker$realCount <= 0L) {
            itemstacker$realCount = Math.max(0L, item.method_6983().method_7947());
        }

        return itemstacker$realCount;
    }

    @Override
    public void itemstacker$setRealCount(long count) {
        // Negative input clamps to zero, which later reads treat as unset and replace with the
        // visible count.
        itemstacker$realCount = Math.max(0L, count);
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void itemstacker$readAdditionalSaveData(class_11368 input, CallbackInfo ci) {
        class_1542 item = (class_1542) (Object) this;

        // A missing key yields -1; a saved value of zero or less also falls back to the visible
        // count.
        long loaded = input.method_71425(ITEMSTACKER_REAL_COUNT_KEY, -1L);

        if (loaded > 0L) {
            itemstacker$realCount = loaded;
        } else {
            itemstacker$realCount = Math.max(0L, item.method_6983().method_7947());
        }

        // Runs after the real count is restored, so syncVisibleCount sees the loaded value.
        ItemMergeManager.syncVisibleCount(item);
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void itemstacker$addAdditionalSaveData(class_11372 output, CallbackInfo ci) {
        long realCount = itemstacker$getRealCount();

        // Zero is never written, since loading it would fall back to the visible count anyway.
        if (realCount > 0L) {
            output.method_71466(ITEMSTACKER_REAL_COUNT_KEY, realCount);
        }
    }

    @Inject(method = "method_6973", at = @At("HEAD"), cancellable = true)
    private void itemstacker$cancelVanillaMerge(CallbackInfo ci) {
        ci.cancel();
    }

    @Inject(method = "method_5694", at = @At("HEAD"))
    private void itemstacker$beforePlayerTouch(class_1657 player, CallbackInfo ci) {
        class_1542 item = (class_1542) (Object) this;

        if (item.method_73183().method_8608()) {
            return;
        }

        if (item.method_31481()) {
            return;
        }

        if (item.method_6983().method_7960()) {
            return;
        }

        long realCount = ItemMergeManager.getStoredCount(item);
        int visibleCount = item.method_6983().method_7947();

        // Only stacks holding more than they show need exposing; otherwise the pickup fields stay
        // -1 and the TAIL hook skips.
        if (realCount <= visibleCount) {
            return;
        }

        itemstacker$pickupRealBefore = realCount;
        // Clamped because a stack count is an int; anything above Integer.MAX_VALUE stays in the
        // real count and is not exposed.
        itemstacker$pickupExposeBefore = (int) Math.min(realCount, Integer.MAX_VALUE);

        // Expose the stored count so the vanilla pickup can take more than the visible stack
        item.method_6983().method_7939(itemstacker$pickupExposeBefore);
    }

    @Inject(method = "method_5694", at = @At("TAIL"))
    private void itemstacker$afterPlayerTouch(class_1657 player, CallbackInfo ci) {
        class_1542 item = (class_1542) (Object) this;

        if (item.method_73183().method_8608()) {
            return;
        }

        // Skips touches where the HEAD hook exposed nothing.
        if (itemstacker$pickupRealBefore <= 0L || itemstacker$pickupExposeBefore <= 0) {
            return;
        }

        // If the entity was removed or emptied, nothing is stored back.
        if (!item.method_31481() && !item.method_6983().method_7960()) {
            int visibleRemaining = Math.max(0, item.method_6983().method_7947());
            // Example: real 200 is exposed as 200, and 64 remain visible afterwards, so taken is
            // 136 and remaining is 200 - 136 = 64.
            long taken = Math.max(0L, itemstacker$pickupExposeBefore - visibleRemaining);

            long remaining = Math.max(0L, itemstacker$pickupRealBefore - taken);

            ItemMergeManager.setStoredCount(item, remaining);
            ItemMergeManager.updateName(item);

            itemstacker$lastCount = remaining;
        }

        // Reset so a later touch that exposes nothing can't reuse stale values.
        itemstacker$pickupRealBefore = -1L;
        itemstacker$pickupExposeBefore = -1;
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void itemstacker$tick(CallbackInfo ci) {
        class_1542 item = (class_1542) (Object) this;

        if (item.method_73183().method_8608()) {
            return;
        }

        if (item.method_31481()) {
            return;
        }

        if (item.method_6983().method_7960()) {
            return;
        }

        // Same fallback as getRealCount, applied before syncing the visible count.
        if (itemstacker$realCount <= 0L) {
            itemstacker$realCount = Math.max(0L, item.method_6983().method_7947());
        }

        ItemMergeManager.syncVisibleCount(item);

        // The first aged tick records, renames and returns early, so merging starts a tick later
        // at the soonest.
        if (!itemstacker$initialized && item.field_6012 >= 1) {
            itemstacker$initialized = true;
            itemstacker$lastCount = ItemMergeManager.getStoredCount(item);

            ItemMergeManager.updateName(item);

            if (ItemMergeManager.hasMergeCandidate(item)) {
                itemstacker$waitingForMerge = true;
            }

            return;
        }

        if (itemstacker$waitingForMerge) {
            // Until field_6012 reaches mergeDelay, the tick neither merges nor renames.
            if (item.field_6012 < ItemStackerConfig.get().mergeDelay) {
                return;
            }

            if (!item.method_31481()) {
                ItemMergeManager.mergeOldIntoNew(item);
                itemstacker$lastCount = ItemMergeManager.getStoredCount(item);
            }

            itemstacker$waitingForMerge = false;
            return;
        }

        long currentCount = ItemMergeManager.getStoredCount(item);

        // Renames only when the stored count moved, for example after a pickup or a hopper took
        // part of it.
        if (currentCount != itemstacker$lastCount) {
            itemstacker$lastCount = currentCount;
            ItemMergeManager.updateName(item);
        }

        // Merging is retried on every tick while a candidate exists. LastCount is resynced
        // afterwards so the next comparison starts from the merged count.
        if (ItemMergeManager.hasMergeCandidate(item)) {
            ItemMergeManager.mergeOldIntoNew(item);
            itemstacker$lastCount = ItemMergeManager.getStoredCount(item);
        }
    }
}
