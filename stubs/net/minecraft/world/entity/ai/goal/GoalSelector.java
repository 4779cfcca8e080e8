// Stand-in for Minecraft: runs a mob's goals each tick, in the order added (goals never exclude each other here).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();
    private final Set<Goal> running = new HashSet<>();

    public void addGoal(int priority, Goal goal) { this.goals.add(goal); }

    public void tick() {
        for (Goal goal : this.goals) {
            if (!this.running.contains(goal)) {
                if (goal.canUse()) { goal.start(); this.running.add(goal); }
            } else if (goal.canContinueToUse()) {
                goal.tick();
            } else {
                goal.stop();
                this.running.remove(goal);
            }
        }
    }
}
