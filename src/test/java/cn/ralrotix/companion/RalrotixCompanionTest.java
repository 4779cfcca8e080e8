/*
 * Checks the mod's wiring: the registry id, the 0.27 base movement speed from the attribute
 * supplier, the server config held by the container, and a manager that exists while the server
 * runs and is gone after the stopped event.
 */
package cn.ralrotix.companion;

import static org.junit.jupiter.api.Assertions.*;

import cn.ralrotix.companion.config.RalrotixConfig;
import cn.ralrotix.companion.manager.RalrotixManager;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.Test;

class RalrotixCompanionTest extends ModTest {
    @Test
    void modRegistersTypeAttributesAndConfigAndTheManagerLivesWithTheServer() {
        assertEquals("ralrotix:ralrotix", RalrotixCompanion.RALROTIX.getId().toString());
        assertEquals(0.27, RalrotixCompanion.RALROTIX.get().create(this.level)
                .getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertSame(RalrotixConfig.SPEC, CONTAINER.getConfig(ModConfig.Type.SERVER));
        assertNotNull(RalrotixManager.current());
        // Stopping early is harmless: the after-each hook posts the event again, and stop() just
        // sets null again.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this.server));
        assertNull(RalrotixManager.current());
    }
}
