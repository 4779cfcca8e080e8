// Stand-in for Minecraft: directions and their axes.
package net.minecraft.core;

public enum Direction {
    DOWN, UP;

    public enum Axis { X, Y, Z }
}
