// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTUtil: positions, profiles and tag comparison in NBT.
package net.minecraft.nbt;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;

public final class NBTUtil {
    /**
     * Unlike Minecraft, this stub never reads the Properties compound, so a profile read here
     * carries no properties such as skin textures.
     */
    public static GameProfile func_152459_a(NBTTagCompound compound) {
        String name = compound.func_150297_b("Name", 8) ? compound.func_74779_i("Name") : null;
        UUID id = null;
        try {
            id = compound.func_150297_b("Id", 8) ? UUID.fromString(compound.func_74779_i("Id")) : null;
        } catch (IllegalArgumentException ignored) {
        }
        return name == null && id == null ? null : new GameProfile(id, name);
    }

    /**
     * Minecraft also writes the profile's properties under Properties when there are any, while
     * this stub writes only Name and Id.
     */
    public static NBTTagCompound func_180708_a(NBTTagCompound compound, GameProfile profile) {
        if (profile.getName() != null && !profile.getName().isEmpty()) compound.func_74778_a("Name", profile.getName());
        if (profile.getId() != null) compound.func_74778_a("Id", profile.getId().toString());
        return compound;
    }

    /** Whether every part of the first tag is found in the second; lists match by contained elements when asked. */
    public static boolean func_181123_a(NBTBase first, NBTBase second, boolean compareTagList) {
        if (first == second || first == null) return true;
        if (second == null || !first.getClass().equals(second.getClass())) return false;
        if (first instanceof NBTTagCompound) {
            NBTTagCompound a = (NBTTagCompound) first;
            NBTTagCompound b = (NBTTagCompound) second;
            for (String key : a.func_150296_c()) {
                if (!func_181123_a(a.func_74781_a(key), b.func_74781_a(key), compareTagList)) return false;
            }
            return true;
        }
        if (first instanceof NBTTagList && compareTagList) {
            NBTTagList a = (NBTTagList) first;
            NBTTagList b = (NBTTagList) second;
            if (a.func_74745_c() == 0) return b.func_74745_c() == 0;
            for (NBTBase element : a) {
                boolean found = false;
                for (NBTBase candidate : b) {
                    if (func_181123_a(element, candidate, compareTagList)) {
                        found = true;
                        break;
                    }
                }
                if (!found) return false;
            }
            return true;
        }
        return first.equals(second);
    }

    public static NBTTagCompound func_186859_a(BlockPos pos) {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74768_a("X", pos.func_177958_n());
        compound.func_74768_a("Y", pos.func_177956_o());
        compound.func_74768_a("Z", pos.func_177952_p());
        return compound;
    }

    public static BlockPos func_186861_c(NBTTagCompound compound) {
        return new BlockPos(compound.func_74762_e("X"), compound.func_74762_e("Y"), compound.func_74762_e("Z"));
    }

    /** The block state a compound names by Name and Properties; air when it has no name. */
    public static IBlockState func_190008_d(NBTTagCompound compound) {
        if (!compound.func_150297_b("Name", 8)) {
            return net.minecraft.init.Blocks.field_150350_a.func_176223_P();
        }
        net.minecraft.block.Block block = net.minecraft.block.Block.field_149771_c.func_82594_a(
                new net.minecraft.util.ResourceLocation(compound.func_74779_i("Name")));
        if (block == null) {
            return net.minecraft.init.Blocks.field_150350_a.func_176223_P();
        }
        IBlockState state = block.func_176223_P();
        NBTTagCompound properties = compound.func_74775_l("Properties");
        for (String key : properties.func_150296_c()) {
            net.minecraft.block.properties.IProperty<?> property = block.func_176194_O().func_185920_a(key);
            if (property != null) {
                state = withValue(state, property, properties.func_74779_i(key));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> IBlockState withValue(IBlockState state,
            net.minecraft.block.properties.IProperty<T> property, String value) {
        com.google.common.base.Optional<T> parsed = property.func_185929_b(value);
        // Minecraft logs a warning when a property value fails to parse, while this stub keeps the
        // state silently.
        return parsed.isPresent() ? state.func_177226_a(property, parsed.get()) : state;
    }

    public static NBTTagCompound func_190009_a(NBTTagCompound compound, IBlockState state) {
        compound.func_74778_a("Name", String.valueOf(state.func_177230_c().getRegistryName()));
        if (!state.func_177228_b().isEmpty()) {
            NBTTagCompound properties = new NBTTagCompound();
            for (net.minecraft.block.properties.IProperty<?> property : state.func_177228_b().keySet()) {
                properties.func_74778_a(property.func_177701_a(), valueName(state, property));
            }
            compound.func_74782_a("Properties", properties);
        }
        return compound;
    }

    private static <T extends Comparable<T>> String valueName(IBlockState state, net.minecraft.block.properties.IProperty<T> property) {
        return property.func_177702_a(state.func_177229_b(property));
    }
}
