// Stand-in for the host (Minecraft 1.21.1): a multiplayer server entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
