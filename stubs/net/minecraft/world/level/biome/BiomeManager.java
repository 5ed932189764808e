// Stand-in for the host (Minecraft 1.21.1): biome lookup; only the seed hashing a level is created with.
package net.minecraft.world.level.biome;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BiomeManager {
    /** The biome zoom seed: the first eight bytes of the SHA-256 of the world seed, little-endian both ways. */
    public static long obfuscateSeed(long seed) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(seed).array());
            return ByteBuffer.wrap(hash).order(ByteOrder.LITTLE_ENDIAN).getLong();
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
