// Stand-in for Minecraft: the spawn category of a mob type.
package net.minecraft.world.entity;

public enum MobCategory { CREATURE }
