package cn.ralrotix.companion.profile;

/** One viewer's standing with their ralrotix. */
public class ViewerProfile {
    public final String nick;
    public int level;
    public int intimacy;
    public boolean dormant;
    public boolean needsRevive;
    /** The viewer is away; their ralrotix sleeps. */
    public boolean sleeping;
    /** "none", "scarf", "ribbon" or "flower". */
    public String appearance = "none";
    /** "normal", "lively" or "tiny". */
    public String callStyle = "normal";

    public ViewerProfile(String nick) { this.nick = nick; }

    public String label() { return this.nick; }

    public boolean unlocked(IntimacyLevels.Unlock unlock) { return this.level >= unlock.level(); }
}
