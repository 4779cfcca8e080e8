// Stand-in for Minecraft: a world: its entities, game time and a flat ground whose blocks below y = 0 are solid.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    /**
     * Fixed false here, so every level acts as a server one; Minecraft's client levels give true.
     */
    public boolean isClientSide() { return false; }
    public long getGameTime() { return this.gameTime; }
    public BlockState getBlockState(BlockPos pos) { return pos.getY() < 0 ? BlockState.STONE : BlockState.AIR; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return this.entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)).toList();
    }
}
