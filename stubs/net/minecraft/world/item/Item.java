// Stand-in for Minecraft: an item kind: its id and use animation.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public record Item(ResourceLocation id, ItemUseAnimation useAnimation) {
    public Item(String id, ItemUseAnimation useAnimation) { this(ResourceLocation.parse(id), useAnimation); }
}
