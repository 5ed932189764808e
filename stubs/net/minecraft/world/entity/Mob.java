// Stand-in for the host (Minecraft 1.21.1): a mob, such as a zombie.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level) {
        super(level, UUID.randomUUID());
    }
}
