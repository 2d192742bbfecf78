// Stand-in for how a Minecraft server knows a player: by name.
package net.minecraft.server;

public record PlayerEntry(String name) { }
