// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.WorldTypeEvent: the world type's biome layers, offered
// to mods on the terrain bus before a biome provider uses them.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.WorldType;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class WorldTypeEvent extends Event {
    private final WorldType worldType;

    public WorldTypeEvent(WorldType worldType) {
        this.worldType = worldType;
    }

    public WorldType getWorldType() {
        return worldType;
    }

    public static class InitBiomeGens extends WorldTypeEvent {
        private final long seed;
        private final GenLayer[] originalBiomeGens;
        private GenLayer[] newBiomeGens;

        public InitBiomeGens(WorldType worldType, long seed, GenLayer[] original) {
            super(worldType);
            this.seed = seed;
            this.originalBiomeGens = original;
            this.newBiomeGens = original.clone();
        }

        public long getSeed() {
            return seed;
        }

        public GenLayer[] getOriginalBiomeGens() {
            return originalBiomeGens;
        }

        public GenLayer[] getNewBiomeGens() {
            return newBiomeGens;
        }

        public void setNewBiomeGens(GenLayer[] newBiomeGens) {
            this.newBiomeGens = newBiomeGens;
        }
    }
}
