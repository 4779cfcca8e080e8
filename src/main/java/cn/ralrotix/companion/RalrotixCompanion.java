/*
 * Wires the mod into the loader. The entity type is declared on a static deferred register, which
 * the constructor binds to the mod bus. Attributes are supplied when the attribute-creation event
 * fires, and the server config spec is registered on the container. Three game-bus listeners tie a
 * RalrotixManager's life to the server: one is created on start, it runs after every server tick,
 * and it is dropped on stop. The constructor has to run before those events are posted, because
 * listeners added later miss them.
 */
package cn.ralrotix.companion;

import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.entity.RalrotixEntity;
import cn.ralrotix.companion.manager.RalrotixManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod: registers the ralrotix, its attributes and config, and runs the manager with the server. */
@Mod(RalrotixCompanion.MODID)
public class RalrotixCompanion {
    public static final String MODID = "ralrotix";
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    /**
     * The supplier runs only when the register fires, so RALROTIX.get() is usable only after that;
     * the 0.5 by 0.6 size is the hitbox width and height in blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RalrotixEntity>> RALROTIX = ENTITY_TYPES.register("ralrotix",
            () -> EntityType.Builder.of(RalrotixEntity::new, MobCategory.CREATURE).sized(0.5F, 0.6F)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath(MODID, "ralrotix"))));

    public RalrotixCompanion(IEventBus modBus, ModContainer container) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class,
                event -> event.put(RALROTIX.get(), RalrotixEntity.createAttributes().build()));
        container.registerConfig(ModConfig.Type.SERVER, RalrotixConfig.SPEC);
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, event -> RalrotixManager.start(event.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> RalrotixManager.stop());
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            RalrotixManager mgr = RalrotixManager.current();
            // Ticks that arrive with no manager, before start or after stop, are skipped by the
            // null check.
            if (mgr != null) mgr.tick();
        });
    }
}
