// Stand-in for NeoForge: a registry entry, bound once its DeferredRegister is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * A registry entry whose bind calls the factory itself, whereas NeoForge's holder looks up the
 * registered entry.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    void bind() { this.value = this.factory.get(); }

    public ResourceLocation getId() { return this.id; }

    @Override
    public T get() {
        if (this.value == null) throw new IllegalStateException("Registry entry not bound: " + this.id);
        return this.value;
    }
}
