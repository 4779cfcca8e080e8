package cn.ralrotix.companion.entity;

import cn.ralrotix.companion.manager.RalrotixManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

/** Walks a free, awake ralrotix back to its streamer once it is more than a few blocks away. */
public class RalrotixFollowGoal extends Goal {
    private static final double START_DISTANCE = 4.0D;
    private final RalrotixEntity ralrotix;
    private ServerPlayer streamer;

    public RalrotixFollowGoal(RalrotixEntity ralrotix) { this.ralrotix = ralrotix; }

    /** Awake, hatched, and not carried, thrown, waiting on a request or fetching junk. */
    private boolean free() {
        RalrotixEntity r = this.ralrotix;
        return !r.isSleeping() && !r.isEgg() && !r.isCarried() && !r.isThrown()
                && r.pendingKind() == null && !r.hasAssistTask();
    }

    @Override
    public boolean canUse() {
        RalrotixManager mgr = RalrotixManager.current();
        this.streamer = mgr == null || !this.free() ? null : mgr.streamerFor(this.ralrotix.ownerNick());
        return this.streamer != null && this.ralrotix.distanceToSqr(this.streamer) > START_DISTANCE * START_DISTANCE;
    }

    /** The navigation follows the streamer where they are now, and ends close to them. */
    @Override
    public void start() { this.ralrotix.getNavigation().moveTo(this.streamer, 1.0D); }

    @Override
    public boolean canContinueToUse() { return this.free() && !this.ralrotix.getNavigation().isDone(); }
}
