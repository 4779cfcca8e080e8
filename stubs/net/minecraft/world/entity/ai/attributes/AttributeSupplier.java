// Stand-in for Minecraft: a type's attribute base values; living entities take theirs at construction.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class AttributeSupplier {
    /** Each type's attributes, as registered through EntityAttributeCreationEvent. */
    public static final Map<EntityType<?>, AttributeSupplier> DEFAULTS = new HashMap<>();
    /**
     * Attributes are keyed by plain name strings here, while Minecraft keys them by registry
     * holder.
     */
    private final Map<String, Double> values;

    private AttributeSupplier(Map<String, Double> values) { this.values = values; }

    public Map<String, AttributeInstance> createInstances() {
        Map<String, AttributeInstance> instances = new HashMap<>();
        this.values.forEach((name, value) -> instances.put(name, new AttributeInstance(value)));
        return instances;
    }

    public static class Builder {
        private final Map<String, Double> values = new HashMap<>();

        public Builder add(String attribute, double baseValue) {
            this.values.put(attribute, baseValue);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(Map.copyOf(this.values)); }
    }
}
