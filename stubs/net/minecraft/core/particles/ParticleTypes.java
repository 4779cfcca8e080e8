// Stand-in for Minecraft: the particle kinds the mod sends, by name.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String TOTEM_OF_UNDYING = "totem_of_undying", FIREWORK = "firework",
            GLOW = "glow", END_ROD = "end_rod";
}
