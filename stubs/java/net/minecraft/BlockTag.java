// Stand-in for a Minecraft block tag: a named group of blocks.
package net.minecraft;

public record BlockTag(String name) { }
