/*
 * Registers the /itemstacker command tree through CommandRegistrationCallback: a settings branch
 * with maxStack, symbol, symbolColor, mergeDelay and mergeRadius subcommands, plus a reload
 * subcommand. Each handler validates its argument, writes a field on the shared
 * ItemStackerConfig.get() instance, then calls ItemStackerConfig.save() so the file matches
 * memory. The symbol, symbolColor and reload handlers then run refreshAllItems, which passes live
 * class_1542 entities to ItemMergeManager.updateName. Handlers return 1 on success and 0 after
 * reporting an error through method_9213. One requires predicate on the root gates every
 * subcommand.
 */
package com.melretia.itemstacker.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.melretia.itemstacker.config.ItemStackerConfig;
import com.melretia.itemstacker.manager.ItemMergeManager;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ItemStackerCommand {

    /**
     * Walks every class_3218 from server.method_3738() and every class_1297 from its
     * method_27909(), so items already in the world go through updateName again after a display
     * setting changes.
     */
    private static void refreshAllItems(MinecraftServer server) {
        for (class_3218 world : server.method_3738()) {
            for (class_1297 entity : world.method_27909()) {
                // The pattern binds item only for class_1542 instances, and those whose
                // method_31481() is true are skipped.
                if (entity instanceof class_1542 item && !item.method_31481()) {
                    ItemMergeManager.updateName(item);
                }
            }
        }
    }

    /**
     * This only adds a listener, and the tree is built each time CommandRegistrationCallback
     * fires; ItemStacker.onInitialize calls this once.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) ->
                        dispatcher.register(
                                class_2170.method_9247("itemstacker")
                                        .requires(source -> {
                                            // Checks run in order: a null method_9211() denies,
                                            // and a true method_3724() allows. A class_3222 source
                                            // passes only if method_3760().method_14569 accepts
                                            // its method_72498(), and any other source passes.
                                            if (source.method_9211() == null) return false;
                                            if (source.method_9211().method_3724()) return true;
                                            if (source.method_9228() instanceof class_3222 player) {
                                                return source.method_9211().method_3760().method_14569(player.method_72498());
                                            }
                                            // Reached when method_9228() is not a class_3222,
                                            // including when it is null.
                                            return true;
                                        })
                                        .then(class_2170.method_9247("settings")
                                                .then(class_2170.method_9247("maxStack")
                                                        .then(class_2170.method_9244("value", StringArgumentType.word())
                                                                .suggests((ctx, builder) -> { builder.suggest("32768"); builder.suggest("inf"); return builder.buildFuture(); })
                                                                .executes(ctx -> {
                                                                    // StringArgumentType.word() yields a single unquoted
                                                                    // token, so raw never contains spaces.
                                                                    String raw = StringArgumentType.getString(ctx, "value");
                                                                    int value;
                                                                    // Both spellings match in any case, so INF or
                                                                    // Infinity also work, though the suggestions offer
                                                                    // only inf.
                                                                    if (raw.equalsIgnoreCase("infinity") || raw.equalsIgnoreCase("inf")) {
                                                                        // Integer.MAX_VALUE is the stored value for
                                                                        // infinity, and the confirmation below prints
                                                                        // it as "Infinity".
                                                                        value = Integer.MAX_VALUE;
                                                                    } else {
                                                                        try {
                                                                            // Example: "64" parses to 64, while "abc" or
                                                                            // "3000000000" (beyond int range) throws and is
                                                                            // reported below.
                                                                            value = Integer.parseInt(raw);
                                                                        } catch (NumberFormatException e) {
                                                                            ctx.getSource().method_9213(class_2561.method_43470("Invalid value: " + raw + ". Use a number or 'infinity'."));
                                                                            // Returning 0 marks the command as failed and leaves
                                                                            // the config untouched.
                                                                            return 0;
                                                                        }
                                                                        // Zero and negative numbers parse without error, so
                                                                        // they are rejected here; for example, "-5" produces
                                                                        // this message.
                                                                        if (value < 1) {
                                                                            ctx.getSource().method_9213(class_2561.method_43470("Value must be at least 1."));
                                                                            return 0;
                                                                        }
                                                                    }
                                                                    // This writes straight into the shared instance, so
                                                                    // get() returns the new limit even if save then
                                                                    // fails to write the file.
                                                                    ItemStackerConfig.get().maxStack = value;
                                                                    ItemStackerConfig.save();
                                                                    // Any value equal to Integer.MAX_VALUE prints as
                                                                    // Infinity, including a typed 2147483647.
                                                                    String display = value == Integer.MAX_VALUE ? "Infinity" : String.valueOf(value);
                                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Max Stack set to " + display), true);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                                .then(class_2170.method_9247("symbol")
                                                        .then(class_2170.method_9244("value", StringArgumentType.word())
                                                                .suggests((ctx, builder) -> { builder.suggest("default"); builder.suggest("none"); return builder.buildFuture(); })
                                                                .executes(ctx -> {
                                                                    // The same single-token rule applies as for
                                                                    // maxStack, and the keywords none and default match
                                                                    // in any case.
                                                                    String value = StringArgumentType.getString(ctx, "value");
                                                                    if (value.equalsIgnoreCase("none")) {
                                                                        // An empty symbol stores no prefix text at all.
                                                                        ItemStackerConfig.get().symbol = "";
                                                                    } else if (value.equalsIgnoreCase("default")) {
                                                                        ItemStackerConfig.get().symbol = "\ue001 ";
                                                                    } else {
                                                                        // A trailing space is appended to custom text, as
                                                                        // the default value also ends with one; for example,
                                                                        // "*" is stored as "* ".
                                                                        ItemStackerConfig.get().symbol = value + " ";
                                                                    }
                                                                    ItemStackerConfig.save();
                                                                    // The new symbol reaches existing items at once,
                                                                    // while the maxStack, mergeDelay and mergeRadius
                                                                    // handlers only save.
                                                                    refreshAllItems(ctx.getSource().method_9211());
                                                                    // Keywords are echoed in lower case but custom text
                                                                    // is echoed as typed, so NONE shows none while Star
                                                                    // shows Star.
                                                                    String display = value.equalsIgnoreCase("none") ? "none" : value.equalsIgnoreCase("default") ? "default" : value;
                                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Symbol set to " + display), true);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                                .then(class_2170.method_9247("symbolColor")
                                                        .then(class_2170.method_9244("color", StringArgumentType.word())
                                                                .suggests((ctx, builder) -> {
                                                                    // Only formatting entries for which method_543 is
                                                                    // true are offered, and the handler below runs the
                                                                    // same check, so suggestions match what is accepted.
                                                                    for (class_124 fmt : class_124.values()) {
                                                                        if (fmt.method_543()) builder.suggest(fmt.method_537());
                                                                    }
                                                                    return builder.buildFuture();
                                                                })
                                                                .executes(ctx -> {
                                                                    // Either a null result from method_533 or a false
                                                                    // method_543 counts as an unknown color.
                                                                    String color = StringArgumentType.getString(ctx, "color");
                                                                    class_124 fmt = class_124.method_533(color);
                                                                    if (fmt == null || !fmt.method_543()) {
                                                                        ctx.getSource().method_9213(class_2561.method_43470("Unknown color: " + color));
                                                                        return 0;
                                                                    }
                                                                    // This stores fmt.method_537() rather than the typed
                                                                    // text, so the saved value has the same form as the
                                                                    // suggestions and is what getSymbolFormatting looks
                                                                    // up again.
                                                                    ItemStackerConfig.get().symbolColor = fmt.method_537();
                                                                    ItemStackerConfig.save();
                                                                    refreshAllItems(ctx.getSource().method_9211());
                                                                    // The color is read back from the config, so the
                                                                    // message shows the stored form.
                                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Symbol color set to " + ItemStackerConfig.get().symbolColor), true);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                                .then(class_2170.method_9247("mergeDelay")
                                                        .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(1, 4))
                                                                .suggests((ctx, builder) -> { for (int i = 1; i <= 4; i++) builder.suggest(i); return builder.buildFuture(); })
                                                                .executes(ctx -> {
                                                                    // IntegerArgumentType.integer(1, 4) makes Brigadier
                                                                    // reject values outside 1..4 before this runs, the
                                                                    // same range that load clamps to.
                                                                    int ticks = IntegerArgumentType.getInteger(ctx, "ticks");
                                                                    ItemStackerConfig.get().mergeDelay = ticks;
                                                                    ItemStackerConfig.save();
                                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Merge delay set to " + ticks + " tick(s)."), true);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                                .then(class_2170.method_9247("mergeRadius")
                                                        .then(class_2170.method_9244("blocks", IntegerArgumentType.integer(1, 16))
                                                                .suggests((ctx, builder) -> { for (int r : new int[]{1, 2, 4, 6, 8, 12, 16}) builder.suggest(r); return builder.buildFuture(); })
                                                                .executes(ctx -> {
                                                                    // The range 1..16 is enforced by the argument parser
                                                                    // here and again by the clamp in
                                                                    // ItemStackerConfig.load.
                                                                    int blocks = IntegerArgumentType.getInteger(ctx, "blocks");
                                                                    ItemStackerConfig.get().mergeRadius = blocks;
                                                                    ItemStackerConfig.save();
                                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Merge radius set to " + blocks + " block(s)."), true);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                        )
                                        .then(class_2170.method_9247("reload")
                                                .executes(ctx -> {
                                                    // load replaces the shared instance, so later get()
                                                    // calls see the file's values, while any code still
                                                    // holding the old instance keeps stale ones.
                                                    ItemStackerConfig.load();
                                                    // Items are refreshed because the reloaded file may
                                                    // carry a different symbol or color.
                                                    refreshAllItems(ctx.getSource().method_9211());
                                                    ctx.getSource().method_9226(() -> class_2561.method_43470("ItemStacker config reloaded."), true);
                                                    return 1;
                                                })
                                        )
                        )
        );
    }
}
