// Stand-in for a Minecraft data component type: the key of a value that an item stack carries.
package net.minecraft;

public final class ComponentType<T> { }
