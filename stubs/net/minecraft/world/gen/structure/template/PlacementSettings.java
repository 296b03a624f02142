// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.PlacementSettings: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure.template;

import java.util.Random;

import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.structure.StructureBoundingBox;

public class PlacementSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private boolean ignoreEntities;
    private StructureBoundingBox boundingBox;
    private Random random;
    private Long seed;

    public PlacementSettings func_186217_a() {
        PlacementSettings copy = new PlacementSettings();
        copy.mirror = this.mirror;
        copy.rotation = this.rotation;
        copy.ignoreEntities = this.ignoreEntities;
        copy.boundingBox = this.boundingBox;
        copy.random = this.random;
        copy.seed = this.seed;
        return copy;
    }

    public PlacementSettings func_186214_a(Mirror mirrorIn) {
        this.mirror = mirrorIn;
        return this;
    }

    public PlacementSettings func_186220_a(Rotation rotationIn) {
        this.rotation = rotationIn;
        return this;
    }

    public PlacementSettings func_186222_a(boolean ignoreEntitiesIn) {
        this.ignoreEntities = ignoreEntitiesIn;
        return this;
    }

    public PlacementSettings func_186223_a(StructureBoundingBox boundingBoxIn) {
        this.boundingBox = boundingBoxIn;
        return this;
    }

    public PlacementSettings func_189949_a(Long seedIn) {
        this.seed = seedIn;
        return this;
    }

    public Mirror func_186212_b() {
        return this.mirror;
    }

    public Rotation func_186215_c() {
        return this.rotation;
    }

    public boolean func_186221_e() {
        return this.ignoreEntities;
    }

    public StructureBoundingBox func_186213_g() {
        return this.boundingBox;
    }

    public Random func_189947_a(BlockPos pos) {
        // Nothing here sets random, unlike vanilla's setRandom, so this branch never returns.
        if (this.random != null) return this.random;
        if (this.seed != null) return this.seed == 0L ? new Random(System.currentTimeMillis()) : new Random(this.seed);
        if (pos == null) return new Random(System.currentTimeMillis());
        long i = (long) (pos.func_177958_n() * 3129871) ^ (long) pos.func_177952_p() * 116129781L ^ (long) pos.func_177956_o();
        return new Random(i * i * 42317861L + i * 11L);
    }
}
