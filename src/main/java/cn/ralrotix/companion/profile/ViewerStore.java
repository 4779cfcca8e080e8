package cn.ralrotix.companion.profile;

import java.util.HashMap;
import java.util.Map;

/** Viewer profiles by nick, in memory. */
public class ViewerStore {
    private final Map<String, ViewerProfile> profiles = new HashMap<>();

    /** The viewer's profile, or null for a blank or unknown nick. */
    public ViewerProfile profileOrNull(String nick) {
        return nick == null || nick.isBlank() ? null : this.profiles.get(nick);
    }

    /** The viewer's profile, created on first use. */
    public ViewerProfile profile(String nick) { return this.profiles.computeIfAbsent(nick, ViewerProfile::new); }
}
