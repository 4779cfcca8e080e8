// Stand-in for Minecraft: a block's collision shape, empty or a box from the block's floor up to a height.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public class VoxelShape {
    private final double height;

    public VoxelShape(double height) { this.height = height; }

    public boolean isEmpty() { return this.height <= 0; }

    public double max(Direction.Axis axis) { return axis == Direction.Axis.Y ? this.height : 1.0; }
}
