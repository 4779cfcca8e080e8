// Stand-in for Minecraft: an entity's synched values, kept in a map.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) { this.values = values; }

    /**
     * One counter numbers ids across all classes and ignores owner; Minecraft numbers them per
     * entity class.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, String serializer) {
        return new EntityDataAccessor<>(nextId++);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) this.values.get(key); }

    public <T> void set(EntityDataAccessor<T> key, T value) { this.values.put(key, value); }

    public static class Builder {
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            this.values.put(key, value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(this.values); }
    }
}
