/*
 * Entry point that loads the config from the loader's config directory, registers the /itemstacker
 * command, and runs ItemMergeManager.tick at the end of every server tick.
 */
package com.melretia.itemstacker;

import com.melretia.itemstacker.command.ItemStackerCommand;
import com.melretia.itemstacker.config.ItemStackerConfig;
import com.melretia.itemstacker.manager.ItemMergeManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;

public class ItemStacker implements ModInitializer {

	@Override
	public void onInitialize() {
		// This runs first: until init sets the config path, ItemStackerConfig.load and save do
		// nothing.
		ItemStackerConfig.init(FabricLoader.getInstance().getConfigDir());
		ItemStackerCommand.register();
		ServerTickEvents.END_SERVER_TICK.register(ItemMergeManager::tick);
		System.out.println("[Item Stacker] Loaded!");
	}
}
