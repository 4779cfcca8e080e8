package cn.ralrotix.companion.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The mod's server config. */
public final class RalrotixConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<Boolean> ENABLED = BUILDER.define("enabled", true);
    /** The streamer's player name. */
    public static final ModConfigSpec.ConfigValue<String> STREAMER = BUILDER.define("streamer", "");
    public static final ModConfigSpec.ConfigValue<Boolean> SHOW_STATUS_NAME = BUILDER.define("showStatusName", true);
    public static final ModConfigSpec.ConfigValue<Boolean> CAN_BE_DAMAGED = BUILDER.define("canBeDamaged", false);
    /** Seconds the streamer has to answer a viewer's request. */
    public static final ModConfigSpec.ConfigValue<Integer> CONFIRM_SECONDS = BUILDER.defineInRange("confirmSeconds", 30, 5, 300);
    /** Item ids a ralrotix fetches for the streamer. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> JUNK_ITEMS = BUILDER.defineList("junkItems",
            List.of("minecraft:rotten_flesh", "minecraft:bone", "minecraft:string", "minecraft:spider_eye", "minecraft:arrow"),
            o -> o instanceof String);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private RalrotixConfig() { }
}
