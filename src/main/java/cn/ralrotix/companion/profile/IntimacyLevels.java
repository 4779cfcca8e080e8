package cn.ralrotix.companion.profile;

/** Intimacy levels 0..20: level n needs 10·n² intimacy. */
public final class IntimacyLevels {
    public static final int MAX_LEVEL = 20;

    /** Features a viewer's ralrotix gains at a level. */
    public enum Unlock {
        CALL(3), ACCESSORY(5), THROW(8);

        private final int level;

        Unlock(int level) { this.level = level; }

        public int level() { return this.level; }
    }

    private IntimacyLevels() { }

    public static int intimacyForLevel(int level) {
        int n = Math.max(0, Math.min(level, MAX_LEVEL));
        return 10 * n * n;
    }

    /** Intimacy needed for the next level, or -1 at the top level. */
    public static int nextThreshold(int level) {
        return level >= MAX_LEVEL ? -1 : intimacyForLevel(level + 1);
    }

    public static int levelFor(int intimacy) {
        int level = 0;
        while (level < MAX_LEVEL && intimacy >= intimacyForLevel(level + 1)) level++;
        return level;
    }

    public static int maxHealthForLevel(int level) { return 10 + level; }
}
