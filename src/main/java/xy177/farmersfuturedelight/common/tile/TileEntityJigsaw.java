/*
 * Holds a jigsaw definition as an NBT compound with a fixed set of keys, starting from defaults.
 * configure checks an incoming tag and replaces the whole definition only when every check passes.
 * Loading copies over the defaults only those keys whose tag type matches. Saved data without a
 * joint falls back to "aligned" for blocks facing sideways, applied in onLoad or straight away
 * when the world already has the position loaded.
 */
package xy177.farmersfuturedelight.common.tile;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.block.BlockJigsaw;
import xy177.farmersfuturedelight.common.worldgen.FFDJigsawPlacement;

public final class TileEntityJigsaw extends TileEntity {
    /**
     * The current definition, which is replaced as a whole by configure or loading.
     */
    private NBTTagCompound definition = defaults();
    /**
     * Set when loaded data has no string joint, and used once by onLoad.
     */
    private boolean missingJoint;

    private static NBTTagCompound defaults() {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("name", "minecraft:empty");
        nbt.func_74778_a("target", "minecraft:empty");
        nbt.func_74778_a("pool", "minecraft:empty");
        nbt.func_74778_a("final_state", "minecraft:air");
        nbt.func_74778_a("joint", "rollable");
        nbt.func_74768_a("selection_priority", 0);
        nbt.func_74768_a("placement_priority", 0);
        return nbt;
    }

    public NBTTagCompound getDefinition() {
        // Returns a copy, so callers cannot change the stored definition.
        return definition.func_74737_b();
    }

    public void configure(NBTTagCompound tag) {
        // Builds the new definition separately, so any exception leaves the current one unchanged.
        // A missing string key reads as empty and is rejected, while missing priorities read as 0.
        NBTTagCompound next = defaults();
        for (String key : new String[] { "name", "target", "pool" }) {
            String value = tag.func_74779_i(key);
            if (value.length() > 256 || value.isEmpty()) {
                throw new IllegalArgumentException(key);
            }
            // Normalises through ResourceLocation, so "foo" is stored as "minecraft:foo".
            next.func_74778_a(key, new ResourceLocation(value).toString());
        }
        String finalState = tag.func_74779_i("final_state");
        if (finalState.isEmpty() || finalState.length() > 1024) {
            throw new IllegalArgumentException("final_state");
        }
        // Called only as a check; its return value is discarded.
        FFDJigsawPlacement.parseFinalState(finalState);
        next.func_74778_a("final_state", finalState);
        String joint = tag.func_74779_i("joint");
        if (!"aligned".equals(joint) && !"rollable".equals(joint)) {
            throw new IllegalArgumentException("joint");
        }
        next.func_74778_a("joint", joint);
        next.func_74768_a("selection_priority", tag.func_74762_e("selection_priority"));
        next.func_74768_a("placement_priority", tag.func_74762_e("placement_priority"));
        definition = next;
        func_70296_d();
        // On the server, sends a block update with flag 3 so clients receive the new definition.
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            field_145850_b.func_184138_a(field_174879_c, state, state, 3);
        }
    }

    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        // Merges the definition keys into the same top-level tag as the base tile entity data.
        tag.func_179237_a(definition);
        return tag;
    }

    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        NBTTagCompound next = defaults();
        for (String key : next.func_150296_c()) {
            // Copies a key only when its stored type matches the default's type. A
            // selection_priority saved as a string therefore stays 0.
            if (tag.func_150297_b(key, next.func_150299_b(key))) {
                next.func_74782_a(key, tag.func_74781_a(key).func_74737_b());
            }
        }
        // Tag type 8 is a string, so a joint that is absent or of another type counts as missing.
        missingJoint = !tag.func_150297_b("joint", 8);
        definition = next;
        // A tile already in a loaded world, as one placed from a template, takes the default now.
        if (field_145850_b != null && field_145850_b.func_175667_e(field_174879_c)) {
            onLoad();
        }
    }

    public void onLoad() {
        // 旧数据没有 joint 时，水平朝向的拼图方块默认为 aligned
        if (missingJoint && field_145850_b != null) {
            missingJoint = false;
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            if (state.func_177230_c() instanceof BlockJigsaw) {
                BlockJigsaw.Orientation orientation = state.func_177229_b(BlockJigsaw.ORIENTATION);
                // A front that is not vertical gets "aligned", while one that faces up or down
                // keeps "rollable".
                if (orientation.front.func_176740_k() != EnumFacing.Axis.Y) {
                    definition.func_74778_a("joint", "aligned");
                }
            }
        }
    }

    public NBTTagCompound func_189517_E_() {
        return func_189515_b(new NBTTagCompound());
    }

    @Nullable
    public SPacketUpdateTileEntity func_189518_D_() {
        return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
    }

    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
        // The client loads through the same path, so it also goes through the missing-joint check.
        func_145839_a(pkt.func_148857_g());
    }
}
