// Stand-in for Minecraft: a random number source.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random = new Random();

    public int nextInt(int bound) { return this.random.nextInt(bound); }
    public double nextDouble() { return this.random.nextDouble(); }

    /** A value around {@code center}, at most {@code spread} away, most often near the center. */
    public double triangle(double center, double spread) {
        return center + spread * (this.random.nextDouble() - this.random.nextDouble());
    }
}
