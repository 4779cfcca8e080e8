package cn.ralrotix.companion.entity;

/** What a ralrotix is doing; the id is what is synched and saved. */
public enum RalrotixState {
    IDLE(0), FOLLOW(1), SLEEP(2), EGG(3), EVOLVE(4), SEEK_HUG(5), HUG(6), SLAP(7), PAT(8), PLAY(9),
    HAPPY(10), SAD(11), CARRIED(12);

    private final int id;

    RalrotixState(int id) { this.id = id; }

    public int id() { return this.id; }

    /** The state with this id; IDLE for an unknown one. */
    public static RalrotixState fromId(int id) {
        for (RalrotixState s : values()) {
            if (s.id == id) return s;
        }
        return IDLE;
    }
}
