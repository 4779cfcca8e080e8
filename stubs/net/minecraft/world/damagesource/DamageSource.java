// Stand-in for Minecraft: a cause of damage and its tags.
package net.minecraft.world.damagesource;

import java.util.Set;

public class DamageSource {
    private final Set<String> tags;

    public DamageSource(String... tags) { this.tags = Set.of(tags); }

    public boolean is(String tag) { return this.tags.contains(tag); }
}
