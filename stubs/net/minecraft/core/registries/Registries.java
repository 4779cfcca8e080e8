// Stand-in for Minecraft: the keys of the registries the mod adds to.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class Registries {
    public static final ResourceKey<EntityType<?>> ENTITY_TYPE =
            new ResourceKey<>(ResourceLocation.parse("root"), ResourceLocation.parse("entity_type"));
}
