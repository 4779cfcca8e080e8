// Stand-in for Minecraft: the server's world: it ticks its entities and records the sounds and particles it was asked for.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public record Sound(SoundEvent event, float volume, float pitch) { }

    public final List<Sound> sounds = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();

    public boolean addFreshEntity(Entity entity) { return this.entities.add(entity); }

    public Entity getEntity(UUID uuid) {
        return this.entities.stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public Iterable<Entity> getAllEntities() { return List.copyOf(this.entities); }

    /** Advances the time and ticks every live entity; discarded ones are dropped. */
    public void tick() {
        this.gameTime++;
        for (Entity entity : List.copyOf(this.entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        this.entities.removeIf(Entity::isRemoved);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, String source, float volume, float pitch) {
        this.sounds.add(new Sound(sound, volume, pitch));
    }

    public void sendParticles(String type, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {
        this.particles.add(type);
    }
}
