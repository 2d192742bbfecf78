/*
 * Takes over insertion at HEAD so a stored count larger than one stack spreads across the
 * destination's slots. Empty slots get copies of up to the item's max stack, and matching slots
 * are topped up. The entity is removed if everything was taken, or else keeps and displays the
 * remainder, and true is returned. If nothing fit, no result is set and the original method runs.
 */
package com.melretia.itemstacker.mixin;

import com.melretia.itemstacker.manager.ItemMergeManager;

import net.minecraft.class_1263;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2614;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2614.class)
public class ItemEntityMixinHopper {

    @Inject(method = "method_11247", at = @At("HEAD"), cancellable = true)
    private static void itemstacker$addItem(class_1263 dest, class_1542 itemEntity, CallbackInfoReturnable<Boolean> cir) {
        class_1799 stack = itemEntity.method_6983();
        if (stack.method_7960()) return;
        int itemMaxStack = stack.method_7909().method_7882();
        long originalCount = ItemMergeManager.getStoredCount(itemEntity);
        if (originalCount <= 0) return;
        long remaining = originalCount;
        // Stops at the last slot or once nothing remains, so one call can fill several slots.
        for (int i = 0; i < dest.method_5439() && remaining > 0; i++) {
            class_1799 slot = dest.method_5438(i);
            if (slot.method_7960()) {
                int take = (int) Math.min(remaining, itemMaxStack);
                // Example: 150 stored with a max of 64 into an empty inventory fills three slots
                // with 64, 64 and 22.
                dest.method_5447(i, stack.method_46651(take));
                remaining -= take;
                dest.method_5431();
            } else if (class_1799.method_31577(slot, stack)) {
                // Room is measured only against the item's max stack size.
                int canFit = itemMaxStack - slot.method_7947();
                if (canFit > 0) {
                    int take = (int) Math.min(remaining, canFit);
                    slot.method_7933(take);
                    remaining -= take;
                    dest.method_5431();
                }
            }
        }
        long taken = originalCount - remaining;
        // Nothing fit, so the original insertion runs unchanged.
        if (taken <= 0) return;
        if (remaining <= 0) {
            itemEntity.method_31472();
        } else {
            ItemMergeManager.setStoredCount(itemEntity, remaining);
            ItemMergeManager.updateName(itemEntity);
        }
        cir.setReturnValue(true);
    }
}
