// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.Template: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A structure template: its blocks are placed into the world; its entities are kept but not spawned by the stand-in. */
public class Template {
    private final List<BlockInfo> field_186270_a = new ArrayList<>();
    private final List<EntityInfo> field_186271_b = new ArrayList<>();
    private BlockPos size = BlockPos.field_177992_a;
    private String author = "?";

    public BlockPos func_186259_a() {
        return this.size;
    }

    public BlockPos func_186257_a(Rotation rotation) {
        switch (rotation) {
            case COUNTERCLOCKWISE_90:
            case CLOCKWISE_90:
                return new BlockPos(this.size.func_177952_p(), this.size.func_177956_o(), this.size.func_177958_n());
            default:
                return this.size;
        }
    }

    public Map<BlockPos, String> func_186258_a(BlockPos pos, PlacementSettings placementIn) {
        Map<BlockPos, String> map = new HashMap<>();
        StructureBoundingBox box = placementIn.func_186213_g();
        for (BlockInfo info : this.field_186270_a) {
            BlockPos target = func_186266_a(placementIn, info.field_186242_a).func_177971_a(pos);
            // Structure blocks are matched by registry name, and any mode other than "DATA" is
            // skipped. Vanilla parses the mode as an enum, so an unknown mode string throws there.
            if ((box == null || box.func_175898_b(target)) && info.field_186244_c != null && isStructureBlock(info.field_186243_b)
                    && "DATA".equals(info.field_186244_c.func_74779_i("mode"))) {
                map.put(target, info.field_186244_c.func_74779_i("metadata"));
            }
        }
        return map;
    }

    private static boolean isStructureBlock(IBlockState state) {
        return "minecraft:structure_block".equals(String.valueOf(state.func_177230_c().getRegistryName()));
    }

    public static BlockPos func_186266_a(PlacementSettings placementIn, BlockPos pos) {
        int i = pos.func_177958_n();
        int j = pos.func_177956_o();
        int k = pos.func_177952_p();
        boolean mirrored = true;
        switch (placementIn.func_186212_b()) {
            case LEFT_RIGHT: k = -k; break;
            case FRONT_BACK: i = -i; break;
            default: mirrored = false;
        }
        switch (placementIn.func_186215_c()) {
            case COUNTERCLOCKWISE_90: return new BlockPos(k, j, -i);
            case CLOCKWISE_90: return new BlockPos(-k, j, i);
            case CLOCKWISE_180: return new BlockPos(-i, j, -k);
            default: return mirrored ? new BlockPos(i, j, k) : pos;
        }
    }

    public void func_189962_a(World worldIn, BlockPos pos, PlacementSettings placementIn, int flags) {
        // No processor is passed here. Vanilla passes one that can drop blocks according to the
        // settings' integrity.
        this.func_189960_a(worldIn, pos, null, placementIn, flags);
    }

    public void func_189960_a(World worldIn, BlockPos pos, ITemplateProcessor processor, PlacementSettings placementIn, int flags) {
        if (this.size.func_177958_n() < 1 || this.size.func_177956_o() < 1 || this.size.func_177952_p() < 1) return;
        StructureBoundingBox box = placementIn.func_186213_g();
        for (BlockInfo info : this.field_186270_a) {
            BlockPos target = func_186266_a(placementIn, info.field_186242_a).func_177971_a(pos);
            BlockInfo processed = processor != null ? processor.func_189943_a(worldIn, target, info) : info;
            // Structure blocks are placed like any other block. Vanilla skips them by default,
            // since its settings ignore structure blocks unless told not to.
            if (processed == null || box != null && !box.func_175898_b(target)) continue;
            IBlockState state = processed.field_186243_b.func_185902_a(placementIn.func_186212_b()).func_185907_a(placementIn.func_186215_c());
            // Vanilla first clears an existing tile entity's inventory and puts a barrier there
            // before setting the block. Here the block is set directly, and no second pass
            // notifies neighbours afterwards.
            if (worldIn.func_180501_a(target, state, flags) && processed.field_186244_c != null) {
                TileEntity tile = worldIn.func_175625_s(target);
                if (tile != null) {
                    NBTTagCompound data = processed.field_186244_c.func_74737_b();
                    data.func_74768_a("x", target.func_177958_n());
                    data.func_74768_a("y", target.func_177956_o());
                    data.func_74768_a("z", target.func_177952_p());
                    tile.func_145839_a(data);
                    tile.func_189668_a(placementIn.func_186212_b());
                    tile.func_189667_a(placementIn.func_186215_c());
                }
            }
        }
    }

    public NBTTagCompound func_189552_a(NBTTagCompound nbt) {
        List<IBlockState> palette = new ArrayList<>();
        NBTTagList blocks = new NBTTagList();
        for (BlockInfo info : this.field_186270_a) {
            int index = palette.indexOf(info.field_186243_b);
            if (index < 0) {
                index = palette.size();
                palette.add(info.field_186243_b);
            }
            NBTTagCompound block = new NBTTagCompound();
            block.func_74782_a("pos", ints(info.field_186242_a.func_177958_n(), info.field_186242_a.func_177956_o(), info.field_186242_a.func_177952_p()));
            block.func_74768_a("state", index);
            if (info.field_186244_c != null) block.func_74782_a("nbt", info.field_186244_c);
            blocks.func_74742_a(block);
        }
        NBTTagList paletteList = new NBTTagList();
        for (IBlockState state : palette) paletteList.func_74742_a(NBTUtil.func_190009_a(new NBTTagCompound(), state));
        NBTTagList entities = new NBTTagList();
        for (EntityInfo info : this.field_186271_b) {
            NBTTagCompound entity = new NBTTagCompound();
            NBTTagList position = new NBTTagList();
            position.func_74742_a(new NBTTagDouble(info.field_186247_a.field_72450_a));
            position.func_74742_a(new NBTTagDouble(info.field_186247_a.field_72448_b));
            position.func_74742_a(new NBTTagDouble(info.field_186247_a.field_72449_c));
            entity.func_74782_a("pos", position);
            entity.func_74782_a("blockPos", ints(info.field_186248_b.func_177958_n(), info.field_186248_b.func_177956_o(), info.field_186248_b.func_177952_p()));
            if (info.field_186249_c != null) entity.func_74782_a("nbt", info.field_186249_c);
            entities.func_74742_a(entity);
        }
        nbt.func_74782_a("palette", paletteList);
        nbt.func_74782_a("blocks", blocks);
        nbt.func_74782_a("entities", entities);
        nbt.func_74782_a("size", ints(this.size.func_177958_n(), this.size.func_177956_o(), this.size.func_177952_p()));
        nbt.func_74778_a("author", this.author);
        nbt.func_74768_a("DataVersion", 1343);
        return nbt;
    }

    private static NBTTagList ints(int... values) {
        NBTTagList list = new NBTTagList();
        for (int value : values) list.func_74742_a(new NBTTagInt(value));
        return list;
    }

    public void func_186256_b(NBTTagCompound compound) {
        this.field_186270_a.clear();
        this.field_186271_b.clear();
        NBTTagList sizeList = compound.func_150295_c("size", 3);
        this.size = new BlockPos(sizeList.func_186858_c(0), sizeList.func_186858_c(1), sizeList.func_186858_c(2));
        this.author = compound.func_74779_i("author");
        NBTTagList paletteList = compound.func_150295_c("palette", 10);
        IBlockState[] palette = new IBlockState[paletteList.func_74745_c()];
        for (int i = 0; i < palette.length; ++i) palette[i] = NBTUtil.func_190008_d(paletteList.func_150305_b(i));
        NBTTagList blocks = compound.func_150295_c("blocks", 10);
        for (int i = 0; i < blocks.func_74745_c(); ++i) {
            NBTTagCompound block = blocks.func_150305_b(i);
            NBTTagList pos = block.func_150295_c("pos", 3);
            NBTTagCompound data = block.func_74764_b("nbt") ? block.func_74775_l("nbt") : null;
            // A state index beyond the palette throws ArrayIndexOutOfBoundsException here.
            // Vanilla's palette lookup gives air for an unknown index.
            this.field_186270_a.add(new BlockInfo(new BlockPos(pos.func_186858_c(0), pos.func_186858_c(1), pos.func_186858_c(2)),
                palette[block.func_74762_e("state")], data));
        }
        NBTTagList entities = compound.func_150295_c("entities", 10);
        for (int i = 0; i < entities.func_74745_c(); ++i) {
            NBTTagCompound entity = entities.func_150305_b(i);
            NBTTagList pos = entity.func_150295_c("pos", 6);
            NBTTagList blockPos = entity.func_150295_c("blockPos", 3);
            if (entity.func_74764_b("nbt")) {
                this.field_186271_b.add(new EntityInfo(new Vec3d(pos.func_150309_d(0), pos.func_150309_d(1), pos.func_150309_d(2)),
                    new BlockPos(blockPos.func_186858_c(0), blockPos.func_186858_c(1), blockPos.func_186858_c(2)), entity.func_74775_l("nbt")));
            }
        }
    }

    public static class BlockInfo {
        public final BlockPos field_186242_a;
        public final IBlockState field_186243_b;
        public final NBTTagCompound field_186244_c;

        public BlockInfo(BlockPos pos, IBlockState state, NBTTagCompound tileData) {
            this.field_186242_a = pos;
            this.field_186243_b = state;
            this.field_186244_c = tileData;
        }
    }

    public static class EntityInfo {
        public final Vec3d field_186247_a;
        public final BlockPos field_186248_b;
        public final NBTTagCompound field_186249_c;

        public EntityInfo(Vec3d vecIn, BlockPos posIn, NBTTagCompound nbt) {
            this.field_186247_a = vecIn;
            this.field_186248_b = posIn;
            this.field_186249_c = nbt;
        }
    }
}
