/*
 * Turns block-state strings of the form "namespace:path[key=value,...]" into this game's
 * IBlockState values, and builds the matching tile-entity NBT for structure placement. parse reads
 * the string into an ordered property map. legacyState and materialId then rename the id or
 * consume and rewrite entries of that map, so they must run before the properties are applied.
 * Blocks with no direct state get a replacement material from fallback. templateTileData and
 * tileData move palette properties that have no block property into tile data, such as note, skull
 * rotation and furnace timers, and re-insert inventory items. matchedProperties reports which
 * properties of a resolved state came from the input string.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.common.base.Optional;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAnvil;
import net.minecraft.block.BlockCarpet;
import net.minecraft.block.BlockColored;
import net.minecraft.block.BlockDirt;
import net.minecraft.block.BlockNewLog;
import net.minecraft.block.BlockPlanks;
import net.minecraft.block.BlockRedSandstone;
import net.minecraft.block.BlockSandStone;
import net.minecraft.block.BlockSkull;
import net.minecraft.block.BlockStainedGlass;
import net.minecraft.block.BlockStoneBrick;
import net.minecraft.block.BlockStoneSlab;
import net.minecraft.block.BlockTorch;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

import xy177.farmersfuturedelight.common.block.BlockFutureSlab;
import xy177.farmersfuturedelight.common.block.BlockFutureWall;
import xy177.farmersfuturedelight.common.block.BlockSculkSensor;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDStoneDecor;

final class FFDStructureBlockStates
{
    private FFDStructureBlockStates()
    {
    }

    /**
     * The result can be a different block from the one the id names. Each property is first
     * checked against the named block's default state, then copied onto the chosen material only
     * if the material has a property of the same name.
     */
    static IBlockState parse(String state)
    {
        // With no '[' the whole string is the id. For example, "minecraft:furnace[lit=true]" gives
        // the id minecraft:furnace and the map {lit=true}.
        int bracket = state.indexOf('[');
        ResourceLocation initialId = new ResourceLocation(bracket < 0
                ? state : state.substring(0, bracket));
        Map<String, String> properties = new LinkedHashMap<String, String>();
        if (bracket >= 0)
        {
            // A '[' without a closing ']' at the very end is rejected rather than read as a
            // partial property list.
            if (!state.endsWith("]"))
                throw new IllegalArgumentException("Invalid final state " + state);
            String content = state.substring(bracket + 1, state.length() - 1);
            // "[]" yields no properties. Splitting with limit -1 keeps empty trailing pieces, so
            // "a=b," fails on the empty piece, since it splits to one element and not two.
            if (!content.isEmpty())
                for (String property : content.split(",", -1))
                {
                    String[] entry = property.split("=", -1);
                    // A value containing '=' such as "a=b=c" gives three parts and is rejected. A
                    // repeated key makes put return the earlier value, which is also rejected.
                    if (entry.length != 2 || properties.put(entry[0], entry[1]) != null)
                        throw new IllegalArgumentException(state);
                }
        }

        // legacyState may remove or rewrite entries in properties, for example turning lever
        // face/facing into one facing value. That is why it runs before the property loop below.
        IBlockState legacyBase = legacyState(initialId, properties);
        // When a legacy base state is found, the id switches to its block's registry name, so the
        // vanilla-registry check below succeeds for it.
        ResourceLocation id = legacyBase == null ? materialId(initialId)
                : legacyBase.func_177230_c().getRegistryName();
        Block explicitBlock = legacyBase == null ? FFDItems.localBlock(id) : null;
        // This mod's slabs take the newer "type" key. "double" swaps the id by replacing the last
        // five characters of the path with "_double_slab", and resolves that block. Any other
        // value, such as top or bottom, is put back as "half".
        if (explicitBlock instanceof BlockFutureSlab.Half && properties.containsKey("type"))
        {
            String type = properties.remove("type");
            if ("double".equals(type))
            {
                String path = id.func_110623_a();
                id = new ResourceLocation(id.func_110624_b(), path.substring(0,
                        path.length() - 5) + "_double_slab");
                explicitBlock = FFDItems.localBlock(id);
            }
            else
                properties.put("half", type);
        }
        // A registered vanilla id takes precedence over the block found through
        // FFDItems.localBlock.
        boolean vanillaId = Block.field_149771_c.func_148741_d(id);
        Block block = vanillaId ? Block.field_149771_c.func_82594_a(id) : explicitBlock;
        if (block == null)
            throw new IllegalArgumentException("Unknown final block " + id);
        // The material is the legacy base, the vanilla default state, or FFDItems' effective state
        // for a local block, in that order. If all are null, fallback picks a vanilla replacement
        // from the block and its properties.
        IBlockState material = legacyBase != null ? legacyBase
                : vanillaId ? block.func_176223_P() : FFDItems.effectiveBlockState(block);
        if (material == null)
            material = fallback(block, properties);
        if (material == null)
            throw new IllegalArgumentException("No structure material for " + id);

        for (Map.Entry<String, String> property : properties.entrySet())
        {
            String name = property.getKey();
            String inputValue = property.getValue();
            // Looked up on the named block, not on the material, through property(), which also
            // tries aliases such as signal_fire and sandstone variant.
            IProperty<?> originalProperty = property(block.func_176223_P(), name);
            // Some keys missing from the named block are dropped silently when they hold harmless
            // values. These are a boolean "powered" on trapdoors, "power=0" on sculk sensors, and
            // "waterlogged=false" on any block.
            if (originalProperty == null
                    && ((block instanceof BlockTrapDoor && "powered".equals(name)
                            && isBoolean(inputValue))
                        || (block instanceof BlockSculkSensor && "power".equals(name)
                            && "0".equals(inputValue))
                        || "waterlogged".equals(name) && "false".equals(inputValue)))
                continue;
            if (originalProperty == null)
                throw new IllegalArgumentException("Unknown property " + property
                        + " for " + initialId);
            // The state returned by withProperty is discarded. The call only checks that the value
            // is valid for the named block, and throws otherwise.
            String value = propertyValue(block.func_176223_P(), name, inputValue);
            withProperty(block.func_176223_P(), originalProperty, value);
            // For a block whose path ends in "_wood" that resolved to one of the two log blocks,
            // the axis is not copied. This keeps the log metadata that fallback already chose for
            // it.
            if (block != material.func_177230_c() && "axis".equals(name)
                    && block.getRegistryName().func_110623_a().endsWith("_wood")
                    && (material.func_177230_c() == Blocks.field_150364_r
                        || material.func_177230_c() == Blocks.field_150363_s))
                continue;

            IProperty<?> materialProperty = property(material, name);
            // The sea pickle's "pickles" and "waterlogged" keys are matched to the material's
            // "amount" and "in_water" properties when the material lacks the original names.
            if (materialProperty == null && block == FFDBlocks.SEA_PICKLE)
            {
                if ("pickles".equals(name))
                    materialProperty = property(material, "amount");
                else if ("waterlogged".equals(name))
                    materialProperty = property(material, "in_water");
            }
            // "variant=default" is not carried onto a material of a different block, so the
            // substituted block keeps its own variant.
            if (materialProperty != null
                    && (block == material.func_177230_c()
                        || !"variant".equals(name) || !"default".equals(inputValue)))
            {
                // If the material cannot take the translated value, vanilla ids fail loudly. Local
                // blocks just keep the material without that property.
                value = propertyValue(material, name, inputValue);
                if (materialProperty.func_185929_b(value).isPresent())
                    material = withProperty(material, materialProperty, value);
                else if (vanillaId)
                    throw new IllegalArgumentException("Invalid property " + property);
            }
        }
        return material;
    }

    /**
     * Returns a base state for ids that older block states express as a block plus a property, or
     * null to let parse resolve the id normally. Consumed keys are removed from properties so the
     * parse loop does not look for them again.
     */
    private static IBlockState legacyState(ResourceLocation id,
            Map<String, String> properties)
    {
        String path = id.func_110623_a();
        String domain = id.func_110624_b();
        // This mod's smooth stone slab ids resolve to the vanilla stone slab of type STONE. A
        // "variant" key is accepted only when it is absent or "default".
        if ("farmers_future_delight".equals(domain)
                && ("smooth_stone_slab".equals(path)
                    || "smooth_stone_double_slab".equals(path)))
        {
            String variant = properties.remove("variant");
            if (variant != null && !"default".equals(variant))
                throw new IllegalArgumentException("Invalid property variant="
                        + variant + " for " + id);
            return "smooth_stone_double_slab".equals(path)
                    ? Blocks.field_150334_T.func_176203_a(0)
                    : legacySlabState(properties, BlockStoneSlab.EnumType.STONE);
        }
        // Any other namespace than minecraft gets no legacy mapping.
        if (!"minecraft".equals(domain))
            return null;
        switch (path)
        {
        case "coarse_dirt":
            return Blocks.field_150346_d.func_176223_P()
                    .func_177226_a(BlockDirt.field_176386_a,
                            BlockDirt.DirtType.COARSE_DIRT);
        case "stone_bricks":
            return Blocks.field_150417_aV.func_176223_P();
        case "cracked_stone_bricks":
            return Blocks.field_150417_aV.func_176223_P().func_177226_a(
                    BlockStoneBrick.field_176249_a, BlockStoneBrick.EnumType.CRACKED);
        case "bricks":
            return Blocks.field_150336_V.func_176223_P();
        case "smooth_stone_slab":
            return legacySlabState(properties, BlockStoneSlab.EnumType.STONE);
        case "brick_slab":
            return legacySlabState(properties, BlockStoneSlab.EnumType.BRICK);
        case "damaged_anvil":
            return Blocks.field_150467_bQ.func_176223_P()
                    .func_177226_a(BlockAnvil.field_176505_b, 2);
        case "terracotta":
            return Blocks.field_150405_ch.func_176223_P();
        // A missing "lit" key reads as false, so a bare furnace resolves to the unlit block.
        case "furnace":
        {
            boolean lit = takeBoolean(properties, "lit");
            return (lit ? Blocks.field_150470_am : Blocks.field_150460_al)
                    .func_176223_P();
        }
        case "redstone_lamp":
        {
            boolean lit = takeBoolean(properties, "lit");
            return (lit ? Blocks.field_150374_bv : Blocks.field_150379_bu)
                    .func_176223_P();
        }
        // Unlike the furnace, a missing "lit" counts as lit. UP is only a starting facing, because
        // a "facing" entry still in properties is applied later by parse.
        case "redstone_torch":
        case "redstone_wall_torch":
        {
            boolean lit = !properties.containsKey("lit")
                    || takeBoolean(properties, "lit");
            IBlockState state = (lit ? Blocks.field_150429_aA
                    : Blocks.field_150437_az).func_176223_P();
            return state.func_177226_a(BlockTorch.field_176596_a, EnumFacing.UP);
        }
        case "repeater":
        {
            boolean powered = takeBoolean(properties, "powered");
            return (powered ? Blocks.field_150416_aS : Blocks.field_150413_aR)
                    .func_176223_P();
        }
        case "comparator":
            return Blocks.field_150441_bU.func_176223_P();
        // A floor or ceiling lever merges face and horizontal facing into one value. For example,
        // face=floor,facing=north becomes facing=up_z, and face=ceiling,facing=east becomes
        // facing=down_x. A wall lever or a missing face leaves facing as it is.
        case "lever":
        {
            String face = properties.remove("face");
            if ("floor".equals(face) || "ceiling".equals(face))
            {
                EnumFacing facing = EnumFacing.func_176739_a(
                        properties.get("facing"));
                if (facing == null || !facing.func_176740_k().func_176722_c())
                    throw new IllegalArgumentException("Invalid lever facing");
                properties.put("facing", ("floor".equals(face) ? "up_" : "down_")
                        + facing.func_176740_k().func_176610_l());
            }
            else if (face != null && !"wall".equals(face))
                throw new IllegalArgumentException("Invalid lever face " + face);
            return Blocks.field_150442_at.func_176223_P();
        }
        // Only "type=single" is dropped. Returning null lets the chest id resolve through the
        // registry, and any other type value still reaches the property loop.
        case "chest":
        {
            if ("single".equals(properties.get("type")))
                properties.remove("type");
            return null;
        }
        // Instrument, note and powered have no block property here. templateTileData writes note
        // and powered into the tile data instead.
        case "note_block":
            properties.remove("instrument");
            properties.remove("note");
            properties.remove("powered");
            return Blocks.field_150323_B.func_176223_P();
        // The skull's rotation is written as "Rot" in tile data by templateTileData. Here the
        // block only gets facing UP.
        case "skeleton_skull":
            properties.remove("rotation");
            properties.remove("powered");
            return Blocks.field_150465_bP.func_176223_P()
                    .func_177226_a(BlockSkull.field_176418_a, EnumFacing.UP);
        // Without a "layers" key, null sends the id through materialId and the registry instead.
        case "snow":
            return properties.containsKey("layers")
                    ? Blocks.field_150431_aC.func_176223_P() : null;
        case "dark_oak_log":
            return Blocks.field_150363_s.func_176223_P()
                    .func_177226_a(BlockNewLog.field_176300_b, BlockPlanks.EnumType.DARK_OAK);
        case "dark_oak_planks":
            return Blocks.field_150344_f.func_176223_P()
                    .func_177226_a(BlockPlanks.field_176383_a, BlockPlanks.EnumType.DARK_OAK);
        // Color-prefixed ids are tried against four suffixes in turn. An id such as
        // light_gray_glazed_terracotta ends in "_terracotta" but fails the color lookup on
        // "light_gray_glazed", so it falls through to null and materialId.
        default:
        {
            EnumDyeColor color = dyeColor(path, "_wool");
            if (color != null)
                return Blocks.field_150325_L.func_176223_P()
                        .func_177226_a(BlockColored.field_176581_a, color);
            color = dyeColor(path, "_carpet");
            if (color != null)
                return Blocks.field_150404_cg.func_176223_P()
                        .func_177226_a(BlockCarpet.field_176330_a, color);
            color = dyeColor(path, "_terracotta");
            if (color != null)
                return Blocks.field_150406_ce.func_176223_P()
                        .func_177226_a(BlockColored.field_176581_a, color);
            color = dyeColor(path, "_stained_glass");
            if (color != null)
                return Blocks.field_150399_cn.func_176223_P()
                        .func_177226_a(BlockStainedGlass.field_176547_a, color);
            return null;
        }
        }
    }

    /**
     * "type=double" picks the double slab and drops the key. "type=top" or "type=bottom" becomes
     * "half". With no type, the single slab keeps its default half.
     */
    private static IBlockState legacySlabState(Map<String, String> properties,
            BlockStoneSlab.EnumType type)
    {
        String half = properties.remove("type");
        if (half != null && !"double".equals(half))
            properties.put("half", half);
        return ("double".equals(half) ? Blocks.field_150334_T
                : Blocks.field_150333_U).func_176223_P()
                .func_177226_a(BlockStoneSlab.field_176556_M, type);
    }

    /**
     * light_gray is mapped to SILVER explicitly. Other prefixes go through the color property's
     * parser, which gives null for names it does not know.
     */
    private static EnumDyeColor dyeColor(String path, String suffix)
    {
        if (!path.endsWith(suffix))
            return null;
        String color = path.substring(0, path.length() - suffix.length());
        return "light_gray".equals(color) ? EnumDyeColor.SILVER
                : BlockColored.field_176581_a.func_185929_b(color).orNull();
    }

    private static boolean isBoolean(String value)
    {
        return "false".equals(value) || "true".equals(value);
    }

    /**
     * Removes the key as it reads it. Absent means false, and anything other than "true" or
     * "false" throws.
     */
    private static boolean takeBoolean(Map<String, String> properties,
            String name)
    {
        String value = properties.remove(name);
        if (value != null && !isBoolean(value))
            throw new IllegalArgumentException("Invalid property "
                    + name + "=" + value);
        return "true".equals(value);
    }

    /**
     * Tries the given name first, then the aliases: "signal" for "signal_fire", and "type" for
     * "variant" on both sandstone classes.
     */
    static IProperty<?> property(IBlockState state, String name)
    {
        IProperty<?> property = state.func_177230_c().func_176194_O()
                .func_185920_a(name);
        if (property == null && "signal_fire".equals(name))
            property = state.func_177230_c().func_176194_O()
                    .func_185920_a("signal");
        if (property == null && "variant".equals(name)
                && (state.func_177230_c() instanceof BlockSandStone
                    || state.func_177230_c() instanceof BlockRedSandstone))
            property = state.func_177230_c().func_176194_O()
                    .func_185920_a("type");
        return property;
    }

    /**
     * Maps newer value names onto the values these blocks accept. On BlockFutureWall the sides
     * take none to false and low or tall to true. On sandstone, "smooth" becomes smooth_sandstone
     * or smooth_red_sandstone, and "default" becomes the plain type name.
     */
    private static String propertyValue(IBlockState state,
            String property, String value)
    {
        if (state.func_177230_c() instanceof BlockFutureWall
                && ("north".equals(property) || "east".equals(property)
                    || "south".equals(property) || "west".equals(property)))
        {
            if ("none".equals(value))
                return "false";
            if ("low".equals(value) || "tall".equals(value))
                return "true";
        }
        if ("variant".equals(property)
                && (state.func_177230_c() instanceof BlockSandStone
                    || state.func_177230_c() instanceof BlockRedSandstone))
        {
            String type = state.func_177230_c() instanceof BlockRedSandstone
                    ? "red_sandstone" : "sandstone";
            if ("smooth".equals(value) || "chiseled".equals(value))
                return value + "_" + type;
            if ("default".equals(value))
                return type;
        }
        return value;
    }

    /**
     * Ids outside minecraft, and minecraft ids the block registry already knows, are returned
     * unchanged. The switch only renames unregistered vanilla ids.
     */
    private static ResourceLocation materialId(ResourceLocation id)
    {
        if (!"minecraft".equals(id.func_110624_b())
                || Block.field_149771_c.func_148741_d(id))
            return id;
        switch (id.func_110623_a())
        {
        case "cave_air":
            return new ResourceLocation("minecraft:air");
        case "grass_block":
            return new ResourceLocation("minecraft:grass");
        case "oak_trapdoor":
            return new ResourceLocation("minecraft:trapdoor");
        case "oak_door":
            return new ResourceLocation("minecraft:wooden_door");
        case "oak_fence":
            return new ResourceLocation("minecraft:fence");
        case "magma_block":
            return new ResourceLocation("minecraft:magma");
        case "piston_head":
            return new ResourceLocation("minecraft:piston_extension");
        case "light_gray_glazed_terracotta":
            return new ResourceLocation("minecraft:silver_glazed_terracotta");
        default:
            // Unknown vanilla ids fall back to this mod's block of the same
            // name when one exists.
            ResourceLocation local = new ResourceLocation(
                    "farmers_future_delight", id.func_110623_a());
            return FFDItems.localBlock(local) == null ? id : local;
        }
    }

    /**
     * Returns null when there is no data tag or the state's block makes no tile entity. Otherwise
     * the result is the tile's own write of a copy of the input, so the caller's tag is not
     * changed.
     */
    static NBTTagCompound tileData(World world, IBlockState state,
            NBTTagCompound dataTag)
    {
        if (dataTag == null)
            return null;
        TileEntity tile = state.func_177230_c().createTileEntity(world, state);
        if (tile == null)
            return null;

        NBTTagCompound data = dataTag.func_74737_b();
        // The "id" is taken from a fresh write of the new tile, so the data always matches the
        // tile class whatever id the input carried.
        data.func_74778_a("id", tile.func_189515_b(new NBTTagCompound())
                .func_74779_i("id"));
        normalizeItems(data);
        tile.func_145839_a(data);
        // Type 9 is an NBT list and 10 a compound. Items are set slot by slot after reading, so
        // they reach tiles whose readFromNBT does not pick up this list, through IInventory or a
        // modifiable item handler.
        if (data.func_150297_b("Items", 9))
        {
            NBTTagList items = data.func_150295_c("Items", 10);
            IItemHandler handler = tile.getCapability(
                    CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, null);
            for (int i = 0; i < items.func_74745_c(); i++)
            {
                NBTTagCompound item = items.func_150305_b(i);
                // The slot byte is read unsigned, so -1 becomes 255. Slots at or past the
                // inventory size are skipped.
                int slot = item.func_74771_c("Slot") & 255;
                ItemStack stack = new ItemStack(item);
                if (tile instanceof IInventory
                        && slot < ((IInventory) tile).func_70302_i_())
                    ((IInventory) tile).func_70299_a(slot, stack);
                else if (handler instanceof IItemHandlerModifiable
                        && slot < handler.getSlots())
                    ((IItemHandlerModifiable) handler).setStackInSlot(slot, stack);
            }
        }
        // Writing into data keeps any keys the tile does not know alongside the ones it writes.
        return tile.func_189515_b(data);
    }

    /**
     * Some palette properties have no block property here, so their values are moved into tile
     * data before tileData builds the tile. Other entries are rebuilt only when replaced is true.
     * Otherwise dataTag is returned untouched, and it may be null.
     */
    static NBTTagCompound templateTileData(World world, IBlockState state,
            NBTTagCompound palette, NBTTagCompound dataTag, boolean replaced)
    {
        String name = paletteName(palette);
        NBTTagCompound paletteProperties = paletteProperties(palette);
        if ("minecraft:note_block".equals(name))
        {
            NBTTagCompound data = dataTag == null ? new NBTTagCompound()
                    : dataTag.func_74737_b();
            // The note comes from the palette's string property (type 8) and defaults to 0. A
            // non-numeric string makes parseInt throw.
            data.func_74774_a("note", (byte) (paletteProperties.func_150297_b(
                    "note", 8) ? Integer.parseInt(paletteProperties.func_74779_i(
                    "note")) : 0));
            data.func_74757_a("powered", "true".equals(
                    paletteProperties.func_74779_i("powered")));
            return tileData(world, state, data);
        }
        if ("minecraft:skeleton_skull".equals(name))
        {
            NBTTagCompound data = dataTag == null ? new NBTTagCompound()
                    : dataTag.func_74737_b();
            // The skull always gets SkullType 0, and its rotation comes from the palette the same
            // way the note does.
            data.func_74774_a("SkullType", (byte) 0);
            data.func_74774_a("Rot", (byte) (paletteProperties.func_150297_b(
                    "rotation", 8) ? Integer.parseInt(paletteProperties
                    .func_74779_i("rotation")) : 0));
            return tileData(world, state, data);
        }
        // Furnace timers are renamed from the newer keys to BurnTime, CookTime and CookTimeTotal,
        // and read as shorts. This happens only when the palette has a "lit" string and there is
        // data.
        if (dataTag != null && "minecraft:furnace".equals(name)
                && paletteProperties.func_150297_b("lit", 8))
        {
            NBTTagCompound data = dataTag.func_74737_b();
            data.func_74777_a("BurnTime",
                    dataTag.func_74765_d("lit_time_remaining"));
            data.func_74777_a("CookTime",
                    dataTag.func_74765_d("cooking_time_spent"));
            data.func_74777_a("CookTimeTotal",
                    dataTag.func_74765_d("cooking_total_time"));
            return tileData(world, state, data);
        }
        return replaced ? tileData(world, state, dataTag) : dataTag;
    }

    /**
     * Reads "Name" when it is a string, otherwise "id".
     */
    static String paletteName(NBTTagCompound entry)
    {
        return entry.func_150297_b("Name", 8) ? entry.func_74779_i("Name")
                : entry.func_74779_i("id");
    }

    /**
     * Prefers "Properties" when it is a compound, otherwise "properties". A missing tag yields an
     * empty compound, so callers can read it without null checks.
     */
    static NBTTagCompound paletteProperties(NBTTagCompound entry)
    {
        return entry.func_150297_b("Properties", 10)
                ? entry.func_74775_l("Properties")
                : entry.func_74775_l("properties");
    }

    private static void normalizeItems(NBTTagCompound data)
    {
        // Converts an int "count" into the byte "Count" this version reads,
        // and maps unknown vanilla item ids to this mod's items of the same name.
        NBTTagList items = data.func_150295_c("Items", 10);
        for (int i = 0; i < items.func_74745_c(); i++)
        {
            NBTTagCompound item = items.func_150305_b(i);
            // An existing byte "Count" wins. An int "count" is clamped to 0..127, so 300 becomes
            // 127 and -5 becomes 0.
            if (!item.func_150297_b("Count", 1) && item.func_150297_b("count", 3))
                item.func_74774_a("Count", (byte) Math.min(127,
                        Math.max(0, item.func_74762_e("count"))));
            // Only minecraft ids missing from the item registry are renamed, and only when this
            // mod registers an item with the same path.
            ResourceLocation id = new ResourceLocation(item.func_74779_i("id"));
            if ("minecraft".equals(id.func_110624_b())
                    && !Item.field_150901_e.func_148741_d(id))
            {
                ResourceLocation local = new ResourceLocation(
                        "farmers_future_delight", id.func_110623_a());
                if (Item.field_150901_e.func_148741_d(local))
                    item.func_74778_a("id", local.toString());
            }
        }
    }

    /**
     * Collects the properties of the resolved state that the input string decided, so callers can
     * tell them apart from properties left at their defaults.
     */
    static Set<IProperty<?>> matchedProperties(String final_state,
            IBlockState materialized)
    {
        Set<IProperty<?>> properties = new HashSet<IProperty<?>>();
        int bracket = final_state.indexOf('[');
        ResourceLocation id = new ResourceLocation(bracket < 0
                ? final_state : final_state.substring(0, bracket));
        // When the string's raw id differs from the resolved block, the lookup or remapping itself
        // chose the block's variant, type, color or damage. Those properties count as matched even
        // if the string never named them.
        if (!id.equals(materialized.func_177230_c().getRegistryName()))
            for (String name : new String[] { "variant", "type", "color",
                    "damage" })
            {
                IProperty<?> property = property(materialized, name);
                if (property != null)
                    properties.add(property);
            }
        // This split has no limit and skips empty pieces, so "[]" or a trailing comma adds
        // nothing. Only key names are read, and values are not checked.
        if (bracket >= 0)
            for (String property : final_state.substring(bracket + 1,
                    final_state.length() - 1).split(","))
            {
                if (property.isEmpty())
                    continue;
                String name = property.split("=", 2)[0];
                // Stone slabs carry the slab "type" as their "half" property.
                if ("type".equals(name)
                        && materialized.func_177230_c() instanceof BlockStoneSlab)
                    name = "half";
                IProperty<?> materializedProperty = property(materialized, name);
                if (materializedProperty != null)
                    properties.add(materializedProperty);
            }
        return properties;
    }

    /**
     * Parses the string with the property's own parser and throws with the property name when it
     * fails, so a bad value never reaches withProperty.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static <Value extends Comparable<Value>> IBlockState withProperty(
            IBlockState state, IProperty<Value> property, String value)
    {
        Optional<Value> parsed = property.func_185929_b(value);
        if (!parsed.isPresent())
            throw new IllegalArgumentException("Invalid property "
                    + property.func_177701_a() + "=" + value);
        return state.func_177226_a(property, parsed.get());
    }

    /**
     * Picks a vanilla state for blocks that have no material of their own. The checks run in a
     * fixed order, and the first match returns. Null means no mapping, which makes parse throw.
     */
    private static IBlockState fallback(Block block, Map<String, String> properties)
    {
        if (block == FFDStoneDecor.SMOOTH_STONE)
            return Blocks.field_150334_T.func_176203_a(8);
        if (block == FFDStoneDecor.SMOOTH_SANDSTONE)
            return Blocks.field_150322_A.func_176203_a(2);
        if (block == FFDStoneDecor.SMOOTH_RED_SANDSTONE)
            return Blocks.field_180395_cM.func_176203_a(2);
        if (block == FFDStoneDecor.SMOOTH_QUARTZ)
            return Blocks.field_150371_ca.func_176223_P();
        // For stone decoration stairs and slabs, the mod's smooth sandstone, smooth red sandstone
        // and smooth quartz materials are first swapped for vanilla blocks. The stairs block or
        // slab metadata is then chosen from that vanilla material.
        for (FFDStoneDecor.Entry entry : FFDStoneDecor.entries())
            if (block == entry.stairs || block == entry.slab
                    || block == entry.doubleSlab)
            {
                Block material = entry.material;
                if (material == FFDStoneDecor.SMOOTH_SANDSTONE)
                    material = Blocks.field_150322_A;
                if (material == FFDStoneDecor.SMOOTH_RED_SANDSTONE)
                    material = Blocks.field_180395_cM;
                if (material == FFDStoneDecor.SMOOTH_QUARTZ)
                    material = Blocks.field_150371_ca;
                if (block == entry.stairs)
                    return (material == Blocks.field_150322_A
                            ? Blocks.field_150372_bz
                            : material == Blocks.field_180395_cM
                            ? Blocks.field_180396_cN
                            : material == Blocks.field_150371_ca
                            ? Blocks.field_150370_cb
                            : material == Blocks.field_189879_dh
                            ? Blocks.field_150387_bl
                            : material == Blocks.field_150341_Y
                            ? Blocks.field_150446_ar : Blocks.field_150390_bg)
                            .func_176223_P();
                boolean doubled = block == entry.doubleSlab;
                // The red sandstone material uses its own slab blocks instead of a metadata type
                // on the stone slab.
                if (material == Blocks.field_180395_cM)
                    return (doubled ? Blocks.field_180388_cO
                            : Blocks.field_180389_cP).func_176223_P();
                int type = material == Blocks.field_150322_A ? 1
                        : material == Blocks.field_150371_ca ? 7
                        : material == Blocks.field_189879_dh ? 6
                        : material == Blocks.field_150341_Y ? 3
                        : (material == Blocks.field_150417_aV
                            || material == Blocks.field_185772_cY ? 5 : 0);
                return (doubled ? Blocks.field_150334_T : Blocks.field_150333_U)
                        .func_176203_a(type);
            }
        // Any other stone decoration block, such as a wall, shares one default material.
        if (FFDStoneDecor.contains(block))
            return Blocks.field_150463_bK.func_176223_P();
        if (block == FFDBlocks.BARREL)
            return Blocks.field_150486_ae.func_176223_P();
        if (block == FFDBlocks.SMOKER || block == FFDBlocks.BLAST_FURNACE)
            return Blocks.field_150460_al.func_176223_P();
        if (block == FFDBlocks.LANTERN)
            return Blocks.field_150426_aN.func_176223_P();
        if (block == FFDBlocks.CAMPFIRE)
            return Blocks.field_150364_r.func_176223_P();
        if (block == FFDBlocks.BELL)
            return Blocks.field_150340_R.func_176223_P();
        if (block == FFDBlocks.COMPOSTER)
            return Blocks.field_150383_bp.func_176223_P();
        if (block == FFDBlocks.LECTERN)
            return Blocks.field_150342_X.func_176223_P();
        if (block == FFDBlocks.GRINDSTONE)
            return Blocks.field_150467_bQ.func_176223_P();
        if (block == FFDBlocks.STONECUTTER || block == FFDBlocks.CARTOGRAPHY_TABLE
                || block == FFDBlocks.FLETCHING_TABLE
                || block == FFDBlocks.SMITHING_TABLE
                || block == FFDBlocks.LOOM)
            return Blocks.field_150462_ai.func_176223_P();
        if (block == FFDBlocks.BLUE_ICE)
            return Blocks.field_150403_cj.func_176223_P();
        if (block == FFDBlocks.PUMPKIN)
            return Blocks.field_150423_aK.func_176223_P();
        // The sea pickle's material depends on the waterlogged value: "false" picks one block, and
        // a missing or "true" value picks the other.
        if (block == FFDBlocks.SEA_PICKLE)
            return ("false".equals(properties.get("waterlogged"))
                    ? Blocks.field_150350_a : Blocks.field_150355_j)
                    .func_176223_P();
        if (block == FFDBlocks.SEAGRASS || block == FFDBlocks.TALL_SEAGRASS
                || block == FFDBlocks.KELP || block == FFDBlocks.KELP_PLANT
                || block == FFDBlocks.KELP_YOUNG)
            return Blocks.field_150355_j.func_176223_P();
        if (block == FFDBlocks.CORNFLOWER)
            return Blocks.field_150328_O.func_176223_P();
        if (block == FFDBlocks.LILY_OF_THE_VALLEY || block == FFDBlocks.WITHER_ROSE)
            return Blocks.field_150328_O.func_176223_P();
        // WOODS, STRIPPED_LOGS and STRIPPED_WOODS share one index. Indices 0-3 use the first log
        // block with meta i, and later ones use the second with meta i-4. Non-stripped-log entries
        // also set bits 12, so index 5 as a wood gives meta 1|12 = 13.
        for (int i = 0; i < FFDBlocks.WOODS.length; i++)
            if (block == FFDBlocks.WOODS[i]
                    || block == FFDBlocks.STRIPPED_LOGS[i]
                    || block == FFDBlocks.STRIPPED_WOODS[i])
            {
                int meta = i < 4 ? i : i - 4;
                if (block != FFDBlocks.STRIPPED_LOGS[i])
                    meta |= 12;
                return (i < 4 ? Blocks.field_150364_r
                        : Blocks.field_150363_s).func_176203_a(meta);
            }
        for (Block trapdoor : FFDBlocks.OVERWORLD_TRAPDOORS)
            if (block == trapdoor)
                return Blocks.field_150415_aT.func_176223_P();
        for (Block button : FFDBlocks.OVERWORLD_BUTTONS)
            if (block == button)
                return Blocks.field_150471_bO.func_176223_P();
        for (Block pressurePlate : FFDBlocks.OVERWORLD_PRESSURE_PLATES)
            if (block == pressurePlate)
                return Blocks.field_150452_aw.func_176223_P();
        for (Block sign : FFDBlocks.WOOD_STANDING_SIGNS)
            if (block == sign)
                return Blocks.field_150472_an.func_176223_P();
        for (Block sign : FFDBlocks.WOOD_WALL_SIGNS)
            if (block == sign)
                return Blocks.field_150444_as.func_176223_P();
        return null;
    }
}
