// Stand-in for Minecraft: an entity with attributes, health and movement input.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<String, AttributeInstance> attributes;
    private float health;
    public float xxa, zza, yHeadRot, yBodyRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = AttributeSupplier.DEFAULTS.get(type);
        this.attributes = supplier == null ? Map.of() : supplier.createInstances();
        this.health = this.getMaxHealth();
    }

    public AttributeInstance getAttribute(String attribute) { return this.attributes.get(attribute); }

    private double attributeOr(String attribute, double fallback) {
        AttributeInstance instance = this.getAttribute(attribute);
        return instance == null ? fallback : instance.getBaseValue();
    }

    public float getMaxHealth() { return (float) this.attributeOr(Attributes.MAX_HEALTH, 20.0); }
    public float getSpeed() { return (float) this.attributeOr(Attributes.MOVEMENT_SPEED, 0.1); }
    public float getHealth() { return this.health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, this.getMaxHealth())); }

    @Override
    public boolean isAlive() { return super.isAlive() && this.health > 0; }

    /**
     * Always takes the full amount, returns true and discards the entity at zero health at once;
     * Minecraft applies invulnerability, armor and a hurt cooldown, and removes the body after its
     * death animation.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        this.setHealth(this.health - amount);
        if (this.health <= 0) this.discard();
        return true;
    }

    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return 1.0F; }
    protected void pushEntities() { }
}
