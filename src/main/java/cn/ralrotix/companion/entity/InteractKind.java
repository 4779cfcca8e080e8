package cn.ralrotix.companion.entity;

/** A viewer's request that the streamer confirms. Stored as ordinal + 1: keep the order. */
public enum InteractKind {
    HUG, PAT, SLAP, PLAY;

    /** The animation played once the streamer confirms. */
    public RalrotixState successState() { return RalrotixState.valueOf(this.name()); }
}
