// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenStructure: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Random;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.MapGenBase;

public abstract class MapGenStructure extends MapGenBase {
    private MapGenStructureData structureData;
    protected Long2ObjectMap<StructureStart> field_75053_d = new Long2ObjectOpenHashMap<>(1024);

    public abstract String func_143025_a();

    @Override
    protected final synchronized void func_180701_a(World worldIn, int chunkX, int chunkZ, int originalX, int originalZ, ChunkPrimer chunkPrimerIn) {
        this.func_143027_a(worldIn);
        if (!this.field_75053_d.containsKey(ChunkPos.func_77272_a(chunkX, chunkZ))) {
            this.field_75038_b.nextInt();
            // Vanilla wraps a failure here in a crash report and rethrows it as a
            // ReportedException, but in this stub an exception from these calls propagates as is.
            if (this.func_75047_a(chunkX, chunkZ)) {
                StructureStart start = this.func_75049_b(chunkX, chunkZ);
                this.field_75053_d.put(ChunkPos.func_77272_a(chunkX, chunkZ), start);
                if (start.func_75069_d()) this.setStructureStart(chunkX, chunkZ, start);
            }
        }
    }

    public synchronized boolean func_175794_a(World worldIn, Random randomIn, ChunkPos chunkCoord) {
        this.func_143027_a(worldIn);
        int i = (chunkCoord.field_77276_a << 4) + 8;
        int j = (chunkCoord.field_77275_b << 4) + 8;
        boolean flag = false;
        for (StructureStart start : this.field_75053_d.values()) {
            if (start.func_75069_d() && start.func_175788_a(chunkCoord) && start.func_75071_a().func_78885_a(i, j, i + 15, j + 15)) {
                start.func_75068_a(worldIn, randomIn, new StructureBoundingBox(i, j, i + 15, j + 15));
                start.func_175787_b(chunkCoord);
                flag = true;
                this.setStructureStart(start.func_143019_e(), start.func_143018_f(), start);
            }
        }
        return flag;
    }

    public boolean func_175795_b(BlockPos pos) {
        if (this.field_75039_c == null) return false;
        this.func_143027_a(this.field_75039_c);
        for (StructureStart start : this.field_75053_d.values()) {
            if (start.func_75069_d() && start.func_75071_a().func_175898_b(pos)) {
                for (StructureComponent component : start.func_186161_c()) {
                    if (component.func_74874_b().func_175898_b(pos)) return true;
                }
            }
        }
        return false;
    }

    public boolean func_175796_a(World worldIn, BlockPos pos) {
        this.func_143027_a(worldIn);
        for (StructureStart start : this.field_75053_d.values()) {
            if (start.func_75069_d() && start.func_75071_a().func_175898_b(pos)) return true;
        }
        return false;
    }

    public abstract BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored);

    protected void func_143027_a(World worldIn) {
        if (this.structureData != null || worldIn == null) return;
        this.structureData = (MapGenStructureData) worldIn.getPerWorldStorage().func_75742_a(MapGenStructureData.class, this.func_143025_a());
        if (this.structureData == null) {
            this.structureData = new MapGenStructureData(this.func_143025_a());
            worldIn.getPerWorldStorage().func_75745_a(this.func_143025_a(), this.structureData);
            return;
        }
        NBTTagCompound features = this.structureData.func_143041_a();
        for (String key : features.func_150296_c()) {
            NBTBase tag = features.func_74781_a(key);
            if (tag.func_74732_a() == 10) {
                NBTTagCompound compound = (NBTTagCompound) tag;
                if (compound.func_74764_b("ChunkX") && compound.func_74764_b("ChunkZ")) {
                    StructureStart start = MapGenStructureIO.func_143035_a(compound, worldIn);
                    if (start != null) {
                        this.field_75053_d.put(ChunkPos.func_77272_a(compound.func_74762_e("ChunkX"), compound.func_74762_e("ChunkZ")), start);
                    }
                }
            }
        }
    }

    private void setStructureStart(int chunkX, int chunkZ, StructureStart start) {
        this.structureData.func_143043_a(start.func_143021_a(chunkX, chunkZ), chunkX, chunkZ);
        this.structureData.func_76185_a();
    }

    protected abstract boolean func_75047_a(int chunkX, int chunkZ);

    protected abstract StructureStart func_75049_b(int chunkX, int chunkZ);

    protected static BlockPos func_191069_a(World worldIn, MapGenStructure generator, BlockPos pos, int distance, int separation, int salt,
                                            boolean triangular, int maxAttempts, boolean findUnexplored) {
        int i = pos.func_177958_n() >> 4;
        int j = pos.func_177952_p() >> 4;
        int k = 0;
        for (Random random = new Random(); k <= maxAttempts; ++k) {
            for (int l = -k; l <= k; ++l) {
                boolean flag = l == -k || l == k;
                for (int i1 = -k; i1 <= k; ++i1) {
                    boolean flag1 = i1 == -k || i1 == k;
                    if (flag || flag1) {
                        int j1 = i + distance * l;
                        int k1 = j + distance * i1;
                        if (j1 < 0) j1 -= distance - 1;
                        if (k1 < 0) k1 -= distance - 1;
                        int l1 = j1 / distance;
                        int i2 = k1 / distance;
                        Random random1 = worldIn.func_72843_D(l1, i2, salt);
                        l1 = l1 * distance;
                        i2 = i2 * distance;
                        if (triangular) {
                            l1 = l1 + (random1.nextInt(distance - separation) + random1.nextInt(distance - separation)) / 2;
                            i2 = i2 + (random1.nextInt(distance - separation) + random1.nextInt(distance - separation)) / 2;
                        } else {
                            l1 = l1 + random1.nextInt(distance - separation);
                            i2 = i2 + random1.nextInt(distance - separation);
                        }
                        MapGenBase.func_191068_a(worldIn.func_72905_C(), random, l1, i2);
                        random.nextInt();
                        if (generator.func_75047_a(l1, i2)) {
                            if (!findUnexplored || !worldIn.func_190526_b(l1, i2)) {
                                return new BlockPos((l1 << 4) + 8, 64, (i2 << 4) + 8);
                            }
                        } else if (k == 0) {
                            break;
                        }
                    }
                }
                if (k == 0) break;
            }
        }
        return null;
    }
}
