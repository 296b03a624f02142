// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.WorldEvent: events about a world.
package net.minecraftforge.event.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.eventhandler.Event;

public class WorldEvent extends Event {
    private final World world;

    public WorldEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public static class CreateSpawnPosition extends WorldEvent {
        private final WorldSettings settings;

        public CreateSpawnPosition(World world, WorldSettings settings) {
            super(world);
            this.settings = settings;
        }

        public WorldSettings getSettings() {
            return settings;
        }
    }

    public static class Load extends WorldEvent {
        public Load(World world) {
            super(world);
        }
    }

    /**
     * Not marked cancelable, so setCanceled throws here, unlike Forge, where this event can be
     * cancelled.
     */
    public static class PotentialSpawns extends WorldEvent {
        private final EnumCreatureType type;
        private final BlockPos pos;
        private final List<Biome.SpawnListEntry> list;

        public PotentialSpawns(World world, EnumCreatureType type, BlockPos pos, List<Biome.SpawnListEntry> list) {
            super(world);
            this.type = type;
            this.pos = pos;
            // A null list throws here, whereas Forge starts from an empty list.
            this.list = new ArrayList<>(list);
        }

        public EnumCreatureType getType() {
            return type;
        }

        public BlockPos getPos() {
            return pos;
        }

        public List<Biome.SpawnListEntry> getList() {
            return list;
        }
    }

    public static class Unload extends WorldEvent {
        public Unload(World world) {
            super(world);
        }
    }
}
