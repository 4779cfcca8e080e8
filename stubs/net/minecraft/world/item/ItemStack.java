// Stand-in for Minecraft: a count of one item.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return this.item; }
    public int getCount() { return this.count; }
    public boolean isEmpty() { return this.item == null || this.count <= 0; }
    public ItemStack copy() { return new ItemStack(this.item, this.count); }
    public void shrink(int amount) { this.count -= amount; }
    public ItemUseAnimation getUseAnimation() { return this.item.useAnimation(); }

    public Component getHoverName() {
        // Any custom name is ignored, which Minecraft's getHoverName would return first.
        return Component.translatable("item." + this.item.id().namespace() + "." + this.item.id().path());
    }
}
