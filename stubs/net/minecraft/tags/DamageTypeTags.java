// Stand-in for Minecraft: damage tags, by name.
package net.minecraft.tags;

public final class DamageTypeTags {
    public static final String BYPASSES_INVULNERABILITY = "bypasses_invulnerability";
}
