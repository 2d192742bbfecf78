// Stand-in for a Minecraft fluid kind.
package net.minecraft;

public final class Fluid { }
