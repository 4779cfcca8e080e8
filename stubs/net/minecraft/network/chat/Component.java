// Stand-in for Minecraft: chat text; a translatable one reads as its key and arguments.
package net.minecraft.network.chat;

import java.util.Arrays;

public final class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }

    public static Component translatable(String key, Object... args) {
        return new Component(args.length == 0 ? key : key + Arrays.toString(args));
    }

    public Component copy() { return new Component(this.text); }
    public String getString() { return this.text; }
    @Override public String toString() { return this.text; }
}
