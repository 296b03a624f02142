// Stand-in for Minecraft 1.12.2's net.minecraft.entity.Entity: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.ITeleporter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class Entity implements ICommandSender {
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;

    private static int nextEntityId;
    /**
     * Entities compare by identity here. Minecraft's Entity defines equals and hashCode by this
     * id.
     */
    private int entityId = nextEntityId++;
    private UUID entityUniqueID = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private Entity ridingEntity;
    private AxisAlignedBB boundingBox = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    private String customName = "";
    private boolean alwaysRenderName;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean glowing;
    private boolean sneaking;
    private boolean sprinting;
    private boolean invisible;
    public final List<Entity> field_184244_h = new ArrayList<>();
    public boolean field_70122_E;
    public boolean field_70123_F;
    public boolean field_70124_G;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public boolean field_70128_L;
    // Forge's capture of the drops of a dying entity.
    public boolean captureDrops;
    public ArrayList<EntityItem> capturedDrops = new ArrayList<>();
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public boolean field_70133_I;
    public double field_70136_U;
    public double field_70137_T;
    public float field_70138_W;
    public double field_70142_S;
    public float field_70143_R;
    public boolean field_70145_X;
    public Random field_70146_Z = new Random();
    public double field_70159_w;
    public boolean field_70160_al;
    public double field_70166_s;
    public double field_70167_r;
    public double field_70169_q;
    public World field_70170_p;
    public int field_70173_aa;
    public float field_70177_z;
    public boolean field_70178_ae;
    public double field_70179_y;
    protected EntityDataManager field_70180_af;
    public double field_70181_x;
    public int field_71088_bW;
    public int field_71093_bK;
    public boolean field_98038_p;

    public Entity(World world) {
        field_70170_p = world;
        field_70180_af = new EntityDataManager(this);
        func_70107_b(0.0D, 0.0D, 0.0D);
        func_70088_a();
    }

    protected void func_70088_a() {
    }

    protected void func_70037_a(NBTTagCompound compound) {
    }

    protected void func_70014_b(NBTTagCompound compound) {
    }

    public UUID func_110124_au() {
        return entityUniqueID;
    }

    public void func_184221_a(UUID uniqueId) {
        entityUniqueID = uniqueId;
    }

    public String func_189512_bd() {
        return entityUniqueID.toString();
    }

    public int func_145782_y() {
        return entityId;
    }

    public World func_130014_f_() {
        return field_70170_p;
    }

    public MinecraftServer func_184102_h() {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }

    public EntityDataManager func_184212_Q() {
        return field_70180_af;
    }

    public void func_184206_a(DataParameter<?> key) {
    }

    public void func_145747_a(ITextComponent component) {
    }

    public ITextComponent func_145748_c_() {
        return new TextComponentString(func_70005_c_());
    }

    /**
     * Without a custom name, this gives the class's simple name. Minecraft gives the translated
     * entity name.
     */
    public String func_70005_c_() {
        return func_145818_k_() ? customName : getClass().getSimpleName();
    }

    public boolean func_70003_b(int permLevel, String commandName) {
        return permLevel <= 2;
    }

    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    public BlockPos func_180425_c() {
        return new BlockPos(this);
    }

    public boolean func_174792_t_() {
        return false;
    }

    public Entity func_174793_f() {
        return this;
    }

    public void func_174794_a(CommandResultStats.Type type, int amount) {
    }

    public boolean func_145818_k_() {
        return !customName.isEmpty();
    }

    public String func_95999_t() {
        return customName;
    }

    public void func_96094_a(String name) {
        customName = name;
    }

    public void func_174805_g(boolean alwaysRender) {
        alwaysRenderName = alwaysRender;
    }

    public boolean func_174833_aM() {
        return alwaysRenderName;
    }

    public void func_174810_b(boolean isSilent) {
        silent = isSilent;
    }

    public boolean func_174814_R() {
        return silent;
    }

    public void func_184224_h(boolean isInvulnerable) {
        invulnerable = isInvulnerable;
    }

    public boolean func_190530_aW() {
        return invulnerable;
    }

    /**
     * The damage source is ignored here. Minecraft lets out-of-world damage and creative players
     * through an invulnerable entity.
     */
    public boolean func_180431_b(DamageSource source) {
        return invulnerable;
    }

    public void func_189654_d(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean func_189652_ae() {
        return noGravity;
    }

    public void func_184195_f(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean func_184202_aL() {
        return glowing;
    }

    public boolean func_70093_af() {
        return sneaking;
    }

    public void func_70095_a(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean func_70051_ag() {
        return sprinting;
    }

    public void func_70031_b(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean func_82150_aj() {
        return invisible;
    }

    public void func_82142_c(boolean invisible) {
        this.invisible = invisible;
    }

    public EnumFacing func_174811_aO() {
        return EnumFacing.func_176733_a(field_70177_z);
    }

    public AxisAlignedBB func_174813_aQ() {
        return boundingBox;
    }

    public void func_174826_a(AxisAlignedBB box) {
        boundingBox = box;
    }

    public void func_70105_a(float width, float height) {
        field_70130_N = width;
        field_70131_O = height;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        double half = field_70130_N / 2.0F;
        boundingBox = new AxisAlignedBB(x - half, y, z - half, x + half, y + field_70131_O, z + half);
    }

    public void func_70101_b(float yaw, float pitch) {
        field_70177_z = yaw % 360.0F;
        field_70125_A = pitch % 360.0F;
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70169_q = field_70142_S = x;
        field_70167_r = field_70137_T = y;
        field_70166_s = field_70136_U = z;
        field_70126_B = yaw;
        field_70127_C = pitch;
        func_70101_b(yaw, pitch);
        func_70107_b(x, y, z);
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        func_70012_b(x, y, z, yaw, pitch);
    }

    public void func_70634_a(double x, double y, double z) {
        func_70012_b(x, y, z, field_70177_z, field_70125_A);
    }

    public void func_82149_j(Entity other) {
        func_70012_b(other.field_70165_t, other.field_70163_u, other.field_70161_v, other.field_70177_z, other.field_70125_A);
    }

    public void func_70016_h(double x, double y, double z) {
        field_70159_w = x;
        field_70181_x = y;
        field_70179_y = z;
    }

    public void func_70024_g(double x, double y, double z) {
        field_70159_w += x;
        field_70181_x += y;
        field_70179_y += z;
        field_70160_al = true;
    }

    /**
     * This just shifts the entity by the offset, with no collision, step-up or onGround update,
     * unlike Minecraft.
     */
    public void func_70091_d(MoverType type, double x, double y, double z) {
        func_70107_b(field_70165_t + x, field_70163_u + y, field_70161_v + z);
    }

    /**
     * This is empty here. Minecraft adds motion from strafe and forward along the yaw, scaled by
     * friction.
     */
    public void func_191958_b(float strafe, float up, float forward, float friction) {
    }

    /**
     * Only the previous position, rotation and tick count update here. Minecraft's tick also
     * handles fire, water, portals and out-of-world death.
     */
    public void func_70071_h_() {
        field_70169_q = field_70142_S = field_70165_t;
        field_70167_r = field_70137_T = field_70163_u;
        field_70166_s = field_70136_U = field_70161_v;
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
        field_70173_aa++;
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70068_e(Entity other) {
        return func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(func_70068_e(other));
    }

    public double func_174818_b(BlockPos pos) {
        return func_70092_e(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public double func_174831_c(BlockPos pos) {
        return func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    /**
     * This method and func_70676_i ignore the partial tick. Minecraft interpolates from the
     * previous position or rotation unless the partial tick is 1.
     */
    public Vec3d func_174824_e(float partialTicks) {
        return new Vec3d(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
    }

    public Vec3d func_70040_Z() {
        return func_70676_i(1.0F);
    }

    public Vec3d func_70676_i(float partialTicks) {
        float yaw = -field_70177_z * 0.017453292F - (float) Math.PI;
        float pitch = -field_70125_A * 0.017453292F;
        float cosPitch = -MathHelper.func_76134_b(pitch);
        return new Vec3d(MathHelper.func_76126_a(yaw) * cosPitch, MathHelper.func_76126_a(pitch), MathHelper.func_76134_b(yaw) * cosPitch);
    }

    public void func_70106_y() {
        field_70128_L = true;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    public void func_70103_a(byte id) {
    }

    public void func_70074_a(EntityLivingBase killed) {
    }

    public void func_174815_a(EntityLivingBase attacker, Entity target) {
    }

    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        return false;
    }

    public boolean func_70067_L() {
        return false;
    }

    public boolean func_70104_M() {
        return false;
    }

    public void func_70108_f(Entity other) {
    }

    public float func_70111_Y() {
        return 0.0F;
    }

    /**
     * This is always false here. Minecraft tracks water contact each tick, and its func_70026_G
     * also counts rain.
     */
    public boolean func_70090_H() {
        return false;
    }

    public boolean func_180799_ab() {
        return false;
    }

    public boolean func_70026_G() {
        return func_70090_H();
    }

    /**
     * No fire state is kept here. Minecraft counts down fire ticks and reports burning while any
     * remain.
     */
    public boolean func_70027_ad() {
        return false;
    }

    public boolean func_70045_F() {
        return field_70178_ae;
    }

    public void func_70066_B() {
    }

    public void func_70081_e(int amount) {
    }

    public boolean func_70055_a(Material material) {
        return field_70170_p.func_180495_p(new BlockPos(field_70165_t, field_70163_u + func_70047_e(), field_70161_v)).func_185904_a() == material;
    }

    public int func_70086_ai() {
        return 300;
    }

    public int func_82145_z() {
        return 1;
    }

    public int func_82147_ab() {
        return 300;
    }

    public int func_70070_b() {
        return 0;
    }

    public float func_70013_c() {
        return 0.0F;
    }

    public double func_70033_W() {
        return 0.0D;
    }

    public double func_70042_X() {
        return field_70131_O * 0.75D;
    }

    public void func_180430_e(float distance, float damageMultiplier) {
    }

    protected void func_180429_a(BlockPos pos, Block block) {
    }

    protected void func_184231_a(double y, boolean onGround, IBlockState state, BlockPos pos) {
    }

    public SoundCategory func_184176_by() {
        return SoundCategory.NEUTRAL;
    }

    /**
     * This gives null here, and func_184185_a plays nothing. Minecraft has a generic swim sound
     * and plays sounds unless the entity is silent.
     */
    protected SoundEvent func_184184_Z() {
        return null;
    }

    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
    }

    public float func_184229_a(Rotation rotation) {
        return field_70177_z;
    }

    public float func_184217_a(Mirror mirror) {
        return field_70177_z;
    }

    /**
     * There is no team here, so func_184191_r is always false. Minecraft looks the team up on the
     * world's scoreboard.
     */
    public Team func_96124_cp() {
        return null;
    }

    public boolean func_184191_r(Entity other) {
        Team team = func_96124_cp();
        return team != null && team == other.func_96124_cp();
    }

    public Set<String> func_184216_O() {
        return tags;
    }

    /**
     * This returns false for a duplicate and has no cap. Minecraft refuses once 1024 tags are held
     * and otherwise returns true.
     */
    public boolean func_184211_a(String tag) {
        return tags.add(tag);
    }

    public boolean func_184197_b(String tag) {
        return tags.remove(tag);
    }

    public Iterable<ItemStack> func_184193_aE() {
        return Collections.emptyList();
    }

    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
    }

    public boolean func_174820_d(int slot, ItemStack stack) {
        return false;
    }

    public EntityItem func_145778_a(Item item, int size, float offsetY) {
        return func_70099_a(new ItemStack(item, size, 0), offsetY);
    }

    public EntityItem func_70099_a(ItemStack stack, float offsetY) {
        if (stack.func_190926_b()) return null;
        // No pickup delay is set here. Minecraft gives the dropped item its default 10-tick delay.
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + offsetY, field_70161_v, stack);
        if (captureDrops) capturedDrops.add(item);
        else field_70170_p.func_72838_d(item);
        return item;
    }

    public Entity func_184187_bx() {
        return ridingEntity;
    }

    public List<Entity> func_184188_bt() {
        return field_184244_h.isEmpty() ? Collections.emptyList() : new ArrayList<>(field_184244_h);
    }

    /**
     * This gives the first passenger here. Minecraft's base Entity returns null and leaves control
     * to vehicles that override this method.
     */
    public Entity func_184179_bs() {
        return field_184244_h.isEmpty() ? null : field_184244_h.get(0);
    }

    public boolean func_184207_aI() {
        return !field_184244_h.isEmpty();
    }

    public boolean func_184218_aH() {
        return ridingEntity != null;
    }

    public boolean func_184196_w(Entity other) {
        return field_184244_h.contains(other);
    }

    public boolean func_184186_bw() {
        return !field_70170_p.field_72995_K;
    }

    public boolean func_184220_m(Entity vehicle) {
        return func_184205_a(vehicle, false);
    }

    /**
     * Only the vehicle's room is checked here. Minecraft also refuses a vehicle that rides this
     * entity, directly or through others, and honours the rider's ride cooldown.
     */
    public boolean func_184205_a(Entity vehicle, boolean force) {
        if (!force && !vehicle.func_184219_q(this)) return false;
        if (ridingEntity != null) func_184210_p();
        ridingEntity = vehicle;
        vehicle.func_184200_o(this);
        return true;
    }

    protected boolean func_184219_q(Entity passenger) {
        return field_184244_h.isEmpty();
    }

    protected void func_184200_o(Entity passenger) {
        field_184244_h.add(passenger);
    }

    public void func_184210_p() {
        if (ridingEntity != null) {
            Entity vehicle = ridingEntity;
            ridingEntity = null;
            vehicle.field_184244_h.remove(this);
        }
    }

    public void func_184232_k(Entity passenger) {
        if (func_184196_w(passenger)) {
            passenger.func_70107_b(field_70165_t, field_70163_u + func_70042_X() + passenger.func_70033_W(), field_70161_v);
        }
    }

    /**
     * A riding entity, or one with no registry entry, still saves here. Minecraft returns false
     * for both, so passengers are saved with their vehicle.
     */
    public boolean func_70039_c(NBTTagCompound compound) {
        if (field_70128_L) return false;
        net.minecraftforge.fml.common.registry.EntityEntry entry = net.minecraftforge.fml.common.registry.EntityRegistry.getEntry(getClass());
        if (entry != null) compound.func_74778_a("id", entry.getRegistryName().toString());
        func_189511_e(compound);
        return true;
    }

    /**
     * Minecraft saves position and angles as "Pos" and "Rotation" lists. It also saves motion,
     * fall distance, fire, air, tags and passengers, so the layout here differs.
     */
    public NBTTagCompound func_189511_e(NBTTagCompound compound) {
        compound.func_74780_a("PosX", field_70165_t);
        compound.func_74780_a("PosY", field_70163_u);
        compound.func_74780_a("PosZ", field_70161_v);
        compound.func_74776_a("Yaw", field_70177_z);
        compound.func_74776_a("Pitch", field_70125_A);
        compound.func_186854_a("UUID", entityUniqueID);
        if (func_145818_k_()) compound.func_74778_a("CustomName", customName);
        if (customEntityData != null) compound.func_74782_a("ForgeData", customEntityData);
        func_70014_b(compound);
        return compound;
    }

    public void func_70020_e(NBTTagCompound compound) {
        func_70012_b(compound.func_74769_h("PosX"), compound.func_74769_h("PosY"), compound.func_74769_h("PosZ"),
            compound.func_74760_g("Yaw"), compound.func_74760_g("Pitch"));
        if (compound.func_186855_b("UUID")) entityUniqueID = compound.func_186857_a("UUID");
        customName = compound.func_74779_i("CustomName");
        if (compound.func_150297_b("ForgeData", 10)) customEntityData = compound.func_74775_l("ForgeData");
        func_70037_a(compound);
    }

    private NBTTagCompound customEntityData;

    // Forge: the entity's own custom data, saved and loaded as its "ForgeData".
    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public void onAddedToWorld() {
    }

    public void onRemovedFromWorld() {
    }

    public ItemStack getPickedResult(RayTraceResult target) {
        return ItemStack.field_190927_a;
    }

    public boolean isCreatureType(EnumCreatureType type, boolean forSpawnCount) {
        return false;
    }

    public Entity func_184204_a(int dimension) {
        return changeDimension(dimension, null);
    }

    /**
     * Only the dimension field changes here. Forge moves the entity into the target world, usually
     * as a new copy.
     */
    public Entity changeDimension(int dimension, ITeleporter teleporter) {
        field_71093_bK = dimension;
        return this;
    }

    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return false;
    }

    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        return null;
    }

    // Forge's addition
    public boolean shouldRiderSit() {
        return true;
    }

    public boolean canRiderInteract() {
        return false;
    }
}
