// Stand-in for Minecraft: a connected player: name, inventory, hands, spectator mode, and the overlay messages it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private boolean spectator;
    /** Overlay (action bar) messages sent to this player, oldest first. */
    public final List<Component> overlayMessages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public String getScoreboardName() { return this.name; }
    public Inventory getInventory() { return this.inventory; }
    public ItemStack getItemInHand(InteractionHand hand) { return this.hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { this.hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return this.getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return this.getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isSpectator() { return this.spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    public void sendOverlayMessage(Component message) { this.overlayMessages.add(message); }

    /** Drops the stack at this player's feet. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        // Both flags are ignored and the item gets no motion or pickup delay; Minecraft throws it
        // from near eye height.
        ItemEntity item = new ItemEntity(this.level(), this.getX(), this.getY(), this.getZ(), stack);
        ((ServerLevel) this.level()).addFreshEntity(item);
        return item;
    }
}
