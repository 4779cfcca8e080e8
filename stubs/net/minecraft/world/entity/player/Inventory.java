// Stand-in for Minecraft: a player's 36 inventory slots, one stack each (stacks are not merged here).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() { Arrays.fill(this.items, ItemStack.EMPTY); }

    /** Moves the stack into the first empty slot, leaving it empty; false when every slot is taken. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].isEmpty()) {
                this.items[i] = stack.copy();
                stack.shrink(stack.getCount());
                return true;
            }
        }
        return false;
    }

    public ItemStack getItem(int slot) { return this.items[slot]; }
}
