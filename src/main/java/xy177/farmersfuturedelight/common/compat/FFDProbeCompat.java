/*
 * Builds probe lines for villagers, the mod's cauldron, composter, cooking furnace and beehive,
 * for TheOneProbe and Waila/HWYLA. The info object is untyped: lines are added by looking up a
 * public text(String) or item(ItemStack) method on it by reflection, so a missing method only
 * costs that line and a debug log entry. Text wrapped in {*...*} is handed over untranslated,
 * while the Waila paths build translated strings themselves. The Waila beehive pair works in two
 * steps: wailaBeehiveData stores occupant count and honey level under FFDProbeHive, and
 * wailaBeehive reads that compound back or falls back to raw Bees and HoneyLevel tags.
 */
package xy177.farmersfuturedelight.common.compat;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.item.ItemStack;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRestocking;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;

/**
 * Optional TheOneProbe and Waila/HWYLA adapters.
 */
public final class FFDProbeCompat {
    private FFDProbeCompat() {
    }

    /**
     * Returns false when the modern system is off or the entity is not a villager, true for
     * villager subclasses without adding any text, and false after adding lines for a plain
     * EntityVillager.
     */
    public static boolean legacyVillagerInfo(Entity entity, Object info) {
        if (!FFDConfig.modernVillagerSystem || !(entity instanceof EntityVillager)) return false;
        if (entity.getClass() != EntityVillager.class) return true;
        EntityVillager villager = (EntityVillager) entity;
        text(info, "{*ffd.probe.profession*}: {*" + FFDVillagerTypes.professionNameKey(villager) + "*}");
        // The level line is added only for villagers that have a profession and are tracked by
        // restocking.
        if (!FFDProfessionWorkstations.isProfessionUnassigned(villager) && FFDVillagerRestocking.isManaged(villager)) {
            // Clamping keeps the key between ffd.merchant.level.1 and .5; a stored 0 shows level 1
            // and a stored 7 shows level 5.
            int level = Math.max(1, Math.min(5, FFDVillagerRestocking.getLevel(villager)));
            text(info, "{*ffd.probe.level*}: {*ffd.merchant.level." + level + "*}");
        }
        return false;
    }

    public static List<String> wailaVillager(Entity entity, List<String> tooltip) {
        // Subclasses get null here too, since the check is on the exact class.
        if (!FFDConfig.modernVillagerSystem || entity.getClass() != EntityVillager.class) return null;
        tooltip.add(new net.minecraft.util.text.TextComponentTranslation("hud.msg.career", new net.minecraft.util.text.TextComponentTranslation(
                FFDVillagerTypes.professionNameKey((EntityVillager) entity))).func_150260_c());
        return tooltip;
    }

    public static boolean cauldron(Object info, IBlockState state) {
        if (!(state.func_177230_c() instanceof xy177.farmersfuturedelight.common.block.BlockFutureCauldron)) return false;
        xy177.farmersfuturedelight.common.block.BlockFutureCauldron block =
                (xy177.farmersfuturedelight.common.block.BlockFutureCauldron) state.func_177230_c();
        // Any content other than LAVA is shown with the powder snow bucket.
        ItemStack content = new ItemStack(block.getContent() == xy177.farmersfuturedelight.common.block.BlockFutureCauldron.Content.LAVA
                ? net.minecraft.init.Items.field_151129_at : xy177.farmersfuturedelight.common.registry.FFDItems.POWDER_SNOW_BUCKET);
        invoke(info, "item", ItemStack.class, content);
        // The fill level from the block state is shown out of 3, e.g. ": 2/3", labelled with the
        // item's func_77977_a() string plus .name.
        text(info, "{*" + content.func_77977_a() + ".name*}: "
                + state.func_177229_b(xy177.farmersfuturedelight.common.block.BlockFutureCauldron.field_176591_a) + "/3");
        // True only when a future cauldron was handled; other blocks add nothing and return false.
        return true;
    }

    public static List<String> wailaBeehive(List<String> tooltip, net.minecraft.nbt.NBTTagCompound tag) {
        // NBT type 10 is a compound; without an FFDProbeHive compound the bee count is the size of
        // a Bees list of compounds and honey is a top-level HoneyLevel.
        net.minecraft.nbt.NBTTagCompound hive = tag.func_74775_l("FFDProbeHive");
        int bees = tag.func_150297_b("FFDProbeHive", 10) ? hive.func_74762_e("Bees")
                : tag.func_150295_c("Bees", 10).func_74745_c();
        int honey = tag.func_150297_b("FFDProbeHive", 10) ? hive.func_74762_e("HoneyLevel") : tag.func_74762_e("HoneyLevel");
        // Maxima of 3 bees and 5 honey are fixed here and match the TheOneProbe path in blockInfo.
        tooltip.add(new net.minecraft.util.text.TextComponentTranslation("ffd.probe.bees")
                .func_150260_c() + ": " + bees + "/" + 3);
        tooltip.add(new net.minecraft.util.text.TextComponentTranslation("ffd.probe.honey")
                .func_150260_c() + ": " + honey + "/" + 5);
        return tooltip;
    }

    /**
     * Returns the same tag it was given, adding FFDProbeHive only for this mod's beehive tile;
     * other tiles pass through unchanged.
     */
    public static net.minecraft.nbt.NBTTagCompound wailaBeehiveData(
            net.minecraft.tileentity.TileEntity tile, net.minecraft.nbt.NBTTagCompound tag) {
        if (tile instanceof xy177.farmersfuturedelight.common.tile.TileEntityBeehive) {
            xy177.farmersfuturedelight.common.tile.TileEntityBeehive hive =
                    (xy177.farmersfuturedelight.common.tile.TileEntityBeehive) tile;
            net.minecraft.nbt.NBTTagCompound data = new net.minecraft.nbt.NBTTagCompound();
            data.func_74768_a("Bees", hive.getOccupantCount());
            data.func_74768_a("HoneyLevel", hive.getHoneyLevel());
            tag.func_74782_a("FFDProbeHive", data);
        }
        return tag;
    }

    public static void blockInfo(Object info, net.minecraft.world.World world, IBlockState state,
                                 Object hit, boolean nativeCauldron) {
        // Cauldron lines are skipped when nativeCauldron is set; the composter line shows the
        // level out of 8.
        if (!nativeCauldron) cauldron(info, state);
        if (state.func_177230_c() instanceof xy177.farmersfuturedelight.common.block.BlockComposter) {
            text(info, "{*ffd.probe.compost*}: "
                    + state.func_177229_b(xy177.farmersfuturedelight.common.block.BlockComposter.LEVEL) + "/8");
        }
        // Tile-based lines need the hit position, so without a hit only block-state lines appear.
        if (hit == null) return;
        try {
            // The hit is untyped, so its position comes from a reflective getPos() call; a missing
            // method ends in the debug log and adds no tile lines.
            net.minecraft.util.math.BlockPos pos = (net.minecraft.util.math.BlockPos) hit.getClass()
                    .getMethod("getPos").invoke(hit);
            net.minecraft.tileentity.TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace) {
                xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace furnace =
                        (xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace) tile;
                // Progress shows furnace value 2 over value 3, and fuel shows value 0.
                text(info, "{*ffd.probe.progress*}: " + furnace.func_174887_a_(2)
                        + "/" + furnace.func_174887_a_(3));
                text(info, "{*ffd.probe.fuel*}: " + furnace.func_174887_a_(0));
            } else if (tile instanceof xy177.farmersfuturedelight.common.tile.TileEntityBeehive) {
                xy177.farmersfuturedelight.common.tile.TileEntityBeehive hive =
                        (xy177.farmersfuturedelight.common.tile.TileEntityBeehive) tile;
                text(info, "{*ffd.probe.bees*}: " + hive.getOccupantCount() + "/" + 3);
                text(info, "{*ffd.probe.honey*}: " + hive.getHoneyLevel() + "/" + 5);
            }
        } catch (ReflectiveOperationException ignored) {
            LogManager.getLogger("FFD Probe Compatibility")
                    .debug("Cannot read probe hit", ignored);
        }
    }

    private static void text(Object target, String value) {
        invoke(target, "text", String.class, value);
    }

    /**
     * Looks up a public method taking exactly this parameter type; on failure the line is dropped
     * and only a debug message is logged.
     */
    private static void invoke(Object target, String name, Class<?> parameterType, Object value) {
        try {
            Method method = target.getClass().getMethod(name, parameterType);
            method.invoke(target, value);
        } catch (ReflectiveOperationException ignored) {
            LogManager.getLogger("FFD Probe Compatibility")
                    .debug("Cannot append probe info", ignored);
        }
    }
}
