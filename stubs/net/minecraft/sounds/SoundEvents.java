// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

/**
 * Sounds here are plain records named by string, whereas Minecraft registers each in its sound
 * registry.
 */
public final class SoundEvents {
    public static final SoundEvent ALLAY_AMBIENT_WITHOUT_ITEM = new SoundEvent("entity.allay.ambient_without_item"),
            ALLAY_AMBIENT_WITH_ITEM = new SoundEvent("entity.allay.ambient_with_item"),
            CAT_HISS_BABY = new SoundEvent("entity.cat.hiss_baby"),
            CAT_PURREOW_BABY = new SoundEvent("entity.cat.purreow_baby"),
            FIREWORK_ROCKET_LAUNCH = new SoundEvent("entity.firework_rocket.launch"),
            FIREWORK_ROCKET_BLAST = new SoundEvent("entity.firework_rocket.blast"),
            TOTEM_USE = new SoundEvent("item.totem.use");
}
