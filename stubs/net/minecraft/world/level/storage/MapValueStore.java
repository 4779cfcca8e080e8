// Stand-in for Minecraft: saved entity values kept in a map, written and read back.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

public class MapValueStore implements ValueInput, ValueOutput {
    private final Map<String, Object> values = new HashMap<>();

    @Override public void putString(String key, String value) { this.values.put(key, value); }
    @Override public void putInt(String key, int value) { this.values.put(key, value); }
    @Override public void putFloat(String key, float value) { this.values.put(key, value); }
    @Override public void putBoolean(String key, boolean value) { this.values.put(key, value); }

    private <T> T getOr(String key, Class<T> type, T fallback) {
        Object value = this.values.get(key);
        // A value saved under another type gives the fallback, so an int read by getFloatOr is not
        // converted as Minecraft's tag input would.
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    @Override public String getStringOr(String key, String fallback) { return this.getOr(key, String.class, fallback); }
    @Override public int getIntOr(String key, int fallback) { return this.getOr(key, Integer.class, fallback); }
    @Override public float getFloatOr(String key, float fallback) { return this.getOr(key, Float.class, fallback); }
    @Override public boolean getBooleanOr(String key, boolean fallback) { return this.getOr(key, Boolean.class, fallback); }
}
