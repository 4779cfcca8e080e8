// Stand-in for Minecraft: how an item is used; EAT marks food.
package net.minecraft.world.item;

public enum ItemUseAnimation { NONE, EAT }
