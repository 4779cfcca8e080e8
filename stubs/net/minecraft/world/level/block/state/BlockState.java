// Stand-in for Minecraft: a block, air or a full solid block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final BlockState AIR = new BlockState(0), STONE = new BlockState(1);
    private final VoxelShape shape;

    private BlockState(double height) { this.shape = new VoxelShape(height); }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return this.shape; }
}
