// Stand-in for Minecraft: a sound, by name.
package net.minecraft.sounds;

public record SoundEvent(String location) { }
