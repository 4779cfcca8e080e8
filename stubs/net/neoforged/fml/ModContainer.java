// Stand-in for NeoForge: a loaded mod; it keeps the configs the mod registers.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { this.configs.put(type, spec); }
    public ModConfigSpec getConfig(ModConfig.Type type) { return this.configs.get(type); }
}
