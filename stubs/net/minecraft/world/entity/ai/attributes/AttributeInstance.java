// Stand-in for Minecraft: one attribute of one entity (no modifiers).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public double getBaseValue() { return this.baseValue; }
    public void setBaseValue(double value) { this.baseValue = value; }
}
