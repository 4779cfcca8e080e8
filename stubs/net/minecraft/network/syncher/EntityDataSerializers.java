// Stand-in for Minecraft: names of the value kinds synched to clients (nothing is sent here).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final String INT = "int", FLOAT = "float", STRING = "string";
}
