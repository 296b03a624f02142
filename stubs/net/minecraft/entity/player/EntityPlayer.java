// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayer: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.player;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.entity.IMerchant;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatBase;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.CooldownTracker;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.FoodStats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;

/**
 * A player entity reduced to its inventory, containers, capabilities, food, cooldown and
 * per-dimension spawn state, with messages, GUIs and stats left empty.
 */
public class EntityPlayer extends EntityLivingBase {
    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        gameProfile = profile;
        if (profile != null && profile.getId() != null) func_184221_a(profile.getId());
        field_71069_bz = new net.minecraft.inventory.ContainerPlayer(field_71071_by, world != null && !world.field_72995_K, this);
        field_71070_bA = field_71069_bz;
    }

    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    public static enum SleepResult {
        OK,
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW,
        TOO_FAR_AWAY,
        OTHER_PROBLEM,
        NOT_SAFE;
    }

    private final GameProfile gameProfile;
    private final CooldownTracker cooldownTracker = new CooldownTracker();
    protected FoodStats field_71100_bB = new FoodStats();
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container field_71069_bz;
    public Container field_71070_bA;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public BlockPos field_71081_bT;
    private boolean spawnForced;
    public int field_71068_ca;
    public int field_71067_cb;

    public GameProfile func_146103_bH() {
        return gameProfile;
    }

    @Override
    public double func_70033_W() {  // getYOffset
        return -0.35D;
    }

    @Override
    public String func_70005_c_() {
        return gameProfile == null ? "Player" : gameProfile.getName();
    }

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        switch (slot) {
            case MAINHAND: return field_71071_by.func_70448_g();
            case OFFHAND: return field_71071_by.field_184439_c.get(0);
            default: return field_71071_by.field_70460_b.get(slot.func_188454_b());
        }
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND: field_71071_by.field_70462_a.set(field_71071_by.field_70461_c, stack); break;
            case OFFHAND: field_71071_by.field_184439_c.set(0, stack); break;
            default: field_71071_by.field_70460_b.set(slot.func_188454_b(), stack);
        }
    }

    /** replaceItemInInventory: slots 0 to 35 are the main inventory; the others are the living entity's. */
    @Override
    public boolean func_174820_d(int slot, ItemStack stack) {
        if (slot >= 0 && slot < field_71071_by.field_70462_a.size()) {
            field_71071_by.func_70299_a(slot, stack);
            return true;
        }
        return super.func_174820_d(slot, stack);
    }

    public boolean func_175149_v() {
        return false;
    }

    public boolean func_184812_l_() {
        return field_71075_bZ.field_75098_d;
    }

    public boolean func_189808_dh() {
        return field_71075_bZ.field_75098_d && func_70003_b(2, "");
    }

    /**
     * Reads only the edit flag; when it is false, the game's method still allows an item whose tag
     * permits placing on the target block.
     */
    public boolean func_175151_a(BlockPos pos, EnumFacing facing, ItemStack stack) {
        return field_71075_bZ.field_75099_e;
    }

    public EntityItem func_71019_a(ItemStack stack, boolean unused) {
        return func_146097_a(stack, false, unused);
    }

    /**
     * Spawns the item at rest with no thrower or pickup delay, ignoring both flags; the game's
     * method throws it with a 40-tick pickup delay.
     */
    public EntityItem func_146097_a(ItemStack stack, boolean dropAround, boolean traceItem) {
        if (stack.func_190926_b()) return null;
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + func_70047_e() - 0.3D, field_70161_v, stack);
        field_70170_p.func_72838_d(item);
        return item;
    }

    public boolean func_191521_c(ItemStack stack) {
        return field_71071_by.func_70441_a(stack);
    }

    public void func_146105_b(ITextComponent message, boolean actionBar) {
    }

    public void func_175141_a(TileEntitySign sign) {
    }

    public void func_180472_a(IMerchant merchant) {
    }

    public void func_71007_a(IInventory inventory) {
    }

    public void func_71053_j() {
        field_71070_bA = field_71069_bz;
    }

    /**
     * Returns the position unchecked; the game's method gives null unless a bed is there or, when
     * forced, there is room to stand.
     */
    public static BlockPos func_180467_a(net.minecraft.world.World world, BlockPos bedLocation, boolean forceSpawn) {
        return bedLocation;
    }

    public void func_180473_a(BlockPos pos, boolean forced) {
        // Forge keeps the spawn point of each dimension; the overworld's is the vanilla one.
        if (field_71093_bK != 0) {
            spawnChunkMap.put(field_71093_bK, pos);
            spawnForcedMap.put(field_71093_bK, forced);
            return;
        }
        field_71081_bT = pos;
        spawnForced = forced;
    }

    private final java.util.Map<Integer, BlockPos> spawnChunkMap = new java.util.HashMap<>();
    private final java.util.Map<Integer, Boolean> spawnForcedMap = new java.util.HashMap<>();

    public BlockPos getBedLocation(int dimension) {
        return dimension == 0 ? field_71081_bT : spawnChunkMap.get(dimension);
    }

    public boolean isSpawnForced(int dimension) {
        return dimension == 0 ? spawnForced : spawnForcedMap.getOrDefault(dimension, false);
    }

    public BlockPos func_180470_cg() {
        return field_71081_bT;
    }

    public boolean func_82245_bX() {
        return spawnForced;
    }

    public CooldownTracker func_184811_cZ() {
        return cooldownTracker;
    }

    /**
     * Fixed at 5; the game's method gives 20 divided by the attack speed attribute.
     */
    public float func_184817_da() {
        return 5.0F;
    }

    public FoodStats func_71024_bL() {
        return field_71100_bB;
    }

    public boolean func_71043_e(boolean ignoreHunger) {
        return (ignoreHunger || field_71100_bB.func_75121_c()) && !field_71075_bZ.field_75102_a;
    }

    public void func_71020_j(float exhaustion) {
    }

    /**
     * Raises only the total; the game's method also fills the bar and adds levels.
     */
    public void func_71023_q(int amount) {
        field_71067_cb += amount;
    }

    public int func_71060_bI() {
        return 0;
    }

    public void func_71029_a(StatBase stat) {
    }

    public void func_193102_a(ResourceLocation[] recipes) {
    }

    /** Forge's GUI opening: on the server, the mod's GUI handler gives the container that becomes the open one. */
    public void openGui(Object mod, int modGuiId, net.minecraft.world.World world, int x, int y, int z) {
        if (world.field_72995_K) return;
        Object container = net.minecraftforge.fml.common.network.NetworkRegistry.INSTANCE.getRemoteGuiContainer(mod, this, modGuiId, world, x, y, z);
        if (container instanceof Container) field_71070_bA = (Container) container;
    }

    public static final IAttribute REACH_DISTANCE = new RangedAttribute(null, "generic.reachDistance", 5.0D, 0.0D, 1024.0D);

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.10000000149011612D);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_188790_f);
        func_110140_aT().func_111150_b(REACH_DISTANCE);
    }
}
