/*
 * Stores up to three bees inside a hive block as NBT entries and lets them out again as EntityBee
 * entities. Each entry holds the bee's saved data plus TicksInHive, MinOccupationTicks and
 * HasNectar. tryEnter and addNewBees add entries, the tick method advances every entry on the
 * server and releases those past their minimum stay, and releaseAll empties the hive at once; all
 * three paths go through release, which adds honey and spawns the bee in front of the block. The
 * entries and the honey level are written to and read from the "Bees" list and the "HoneyLevel"
 * tag.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.block.BlockBeehive;
import xy177.farmersfuturedelight.common.entity.EntityBee;

/**
 * A beehive or bee nest: up to three bees resting inside, each kept as its saved entity data, and
 * the honey level, 0 to 5. A bee leaves once it has stayed its time; one that brought nectar adds
 * a level of honey.
 */
public class TileEntityBeehive extends TileEntity implements ITickable {
    public static final int MAX_OCCUPANTS = 3;
    public static final int MAX_HONEY_LEVEL = 5;
    /**
     * Stay of the bees put in by addNewBees; they start at a random tick below it, so they do not
     * all leave together.
     */
    private static final int NEST_OCCUPATION_TICKS = 600;
    /**
     * A bee that entered with nectar stays four times as long as one without.
     */
    private static final int NECTAR_OCCUPATION_TICKS = 2400;
    private static final int EMPTY_OCCUPATION_TICKS = 600;

    /**
     * Of these, only HONEY_DELIVERED is checked by this class, for the honey gain and for clearing
     * the bee's nectar; the other two just release the bee.
     */
    public enum ReleaseStatus {
        HONEY_DELIVERED,
        BEE_RELEASED,
        EMERGENCY
    }

    /**
     * One compound per bee inside; the list never exceeds MAX_OCCUPANTS through tryEnter or
     * addNewBees, though reading saved data does not cap it.
     */
    private final List<NBTTagCompound> occupants = new ArrayList<>();
    private int honeyLevel;

    public int getOccupantCount() {
        return occupants.size();
    }

    public boolean isFull() {
        return occupants.size() >= MAX_OCCUPANTS;
    }

    public int getHoneyLevel() {
        return honeyLevel;
    }

    public void setHoneyLevel(int level) {
        // Clamped to 0..5, so 7 stores 5 and -1 stores 0.
        honeyLevel = MathHelper.func_76125_a(level, 0, MAX_HONEY_LEVEL);
        func_70296_d();
    }

    /** Puts count new bees inside, as a generated nest has them. */
    public void addNewBees(int count, Random random) {
        // Stops once the hive is full, so asking for 3 bees in a hive that holds 2 adds only 1.
        for (int i = 0; i < count && !isFull(); i++) {
            NBTTagCompound bee = new NBTTagCompound();
            // Empty entity data: release then skips loading and spawns a fresh bee.
            bee.func_74782_a("EntityData", new NBTTagCompound());
            // Starting at r, a bee leaves after 601 - r ticks, so between 2 and 601 ticks.
            bee.func_74768_a("TicksInHive", random.nextInt(NEST_OCCUPATION_TICKS));
            bee.func_74768_a("MinOccupationTicks", NEST_OCCUPATION_TICKS);
            occupants.add(bee);
        }
        func_70296_d();
    }

    /** Takes a bee in; it leaves the world and its data is kept until it comes out. */
    public boolean tryEnter(Entity bee, boolean hasNectar) {
        // A full hive rejects the bee and leaves it in the world untouched.
        if (isFull()) return false;
        NBTTagCompound entry = new NBTTagCompound();
        // The bee's full state is written now, before it is removed, so release can rebuild it.
        entry.func_74782_a("EntityData", bee.func_189511_e(new NBTTagCompound()));
        entry.func_74768_a("TicksInHive", 0);
        entry.func_74768_a("MinOccupationTicks", hasNectar ? NECTAR_OCCUPATION_TICKS : EMPTY_OCCUPATION_TICKS);
        entry.func_74757_a("HasNectar", hasNectar);
        occupants.add(entry);
        // Without a world the entry is still added, but no entity is removed.
        if (field_145850_b != null) field_145850_b.func_72900_e(bee);
        func_70296_d();
        return true;
    }

    /** Lets every bee out; released bees are returned, and those that brought nectar add honey. */
    public List<Entity> releaseAll(ReleaseStatus status, @Nullable EntityPlayer player) {
        List<Entity> released = new ArrayList<>();
        // Iterates a copy of the entries, and clears the list only afterwards; bees that release
        // cannot spawn are not returned but are still gone from the hive.
        for (NBTTagCompound entry : new ArrayList<>(occupants)) {
            Entity bee = release(entry, status);
            if (bee != null) released.add(bee);
        }
        occupants.clear();
        func_70296_d();
        return released;
    }

    @Nullable
    private Entity release(NBTTagCompound entry, ReleaseStatus status) {
        // Honey is counted before the world check, so it rises even when no bee can be spawned,
        // and it stops at 5.
        if (status == ReleaseStatus.HONEY_DELIVERED && entry.func_74767_n("HasNectar") && honeyLevel < MAX_HONEY_LEVEL) honeyLevel++;
        // On the client, or without a world, no entity is made and null is returned.
        if (field_145850_b == null || field_145850_b.field_72995_K) return null;
        EntityBee bee = new EntityBee(field_145850_b);
        NBTTagCompound data = entry.func_74775_l("EntityData");
        if (!data.func_82582_d()) bee.func_70020_e(data);
        // The bee comes out knowing this hive as its home, and leaves the nectar it delivered.
        bee.setHivePos(field_174879_c);
        // Only a delivery clears the nectar flag on the bee; a bee let out otherwise keeps the
        // flag from its saved data.
        if (status == ReleaseStatus.HONEY_DELIVERED) bee.setHasNectar(false);
        EnumFacing front = facing();
        // The bee appears centred on the block in front of the hive, at its floor height, turned
        // toward that side.
        BlockPos out = field_174879_c.func_177972_a(front);
        bee.func_70012_b(out.func_177958_n() + 0.5D, out.func_177956_o(), out.func_177952_p() + 0.5D, front.func_185119_l(), 0.0F);
        field_145850_b.func_72838_d(bee);
        return bee;
    }

    private EnumFacing facing() {
        // States without the FACING property fall back to SOUTH.
        return field_145850_b.func_180495_p(field_174879_c).func_177227_a().contains(BlockBeehive.FACING)
                ? field_145850_b.func_180495_p(field_174879_c).func_177229_b(BlockBeehive.FACING) : EnumFacing.SOUTH;
    }

    @Override
    public void func_73660_a() {
        // Bees age only on the server, and an empty hive does no work.
        if (field_145850_b == null || field_145850_b.field_72995_K || occupants.isEmpty()) return;
        List<NBTTagCompound> leaving = new ArrayList<>();
        for (NBTTagCompound entry : occupants) {
            int ticks = entry.func_74762_e("TicksInHive") + 1;
            entry.func_74768_a("TicksInHive", ticks);
            // Leaving bees are collected first and removed in a second loop, since removing from
            // occupants during this loop would break the iteration.
            if (ticks > entry.func_74762_e("MinOccupationTicks")) leaving.add(entry);
        }
        for (NBTTagCompound entry : leaving) {
            occupants.remove(entry);
            // A bee with nectar leaves as a delivery, which adds honey; others leave plainly.
            release(entry, entry.func_74767_n("HasNectar") ? ReleaseStatus.HONEY_DELIVERED : ReleaseStatus.BEE_RELEASED);
        }
        // The block is marked changed only when a bee left this tick.
        if (!leaving.isEmpty()) func_70296_d();
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        // Clears first so entries already present are not kept next to the loaded ones.
        occupants.clear();
        // 10 selects compound entries; a missing list reads as empty.
        NBTTagList bees = compound.func_150295_c("Bees", 10);
        for (int i = 0; i < bees.func_74745_c(); i++) occupants.add(bees.func_150305_b(i));
        // A stored level outside 0..5 is clamped, as setHoneyLevel does.
        honeyLevel = MathHelper.func_76125_a(compound.func_74762_e("HoneyLevel"), 0, MAX_HONEY_LEVEL);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        NBTTagList bees = new NBTTagList();
        // Each entry is written through func_74737_b, one compound per bee.
        for (NBTTagCompound entry : occupants) bees.func_74742_a(entry.func_74737_b());
        compound.func_74782_a("Bees", bees);
        compound.func_74768_a("HoneyLevel", honeyLevel);
        return compound;
    }
}
