// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityLiving: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityJumpHelper;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.ai.EntitySenses;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.datafix.DataFixer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

public class EntityLiving extends EntityLivingBase {
    public EntityLiving(World world) {
        super(world);
        field_70714_bg = new EntityAITasks();
        field_70715_bh = new EntityAITasks();
        field_70749_g = new EntityLookHelper(this);
        field_70765_h = new EntityMoveHelper(this);
        field_70767_i = new EntityJumpHelper(this);
        field_70699_by = func_175447_b(world);
        field_70723_bn = new EntitySenses(this);
        if (world != null && !world.field_72995_K) func_184651_r();
    }

    private final Map<PathNodeType, Float> mapPathPriority = new EnumMap<>(PathNodeType.class);
    private EntityLivingBase attackTarget;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAI;
    private Entity leashHolder;
    protected EntityLookHelper field_70749_g;
    protected PathNavigate field_70699_by;
    protected EntitySenses field_70723_bn;
    // The game's drop chance of every slot until one is set.
    public float[] field_184655_bs = {0.085F, 0.085F, 0.085F, 0.085F};
    public float[] field_82174_bp = {0.085F, 0.085F};
    public EntityAITasks field_70714_bg;
    public EntityAITasks field_70715_bh;
    protected int field_70728_aV;
    public int field_70757_a;
    protected EntityMoveHelper field_70765_h;
    protected EntityJumpHelper field_70767_i;

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    protected PathNavigate func_175447_b(World world) {
        return new PathNavigateGround(this, world);
    }

    protected void func_184651_r() {
    }

    public static void func_189752_a(DataFixer fixer, Class<?> name) {
    }

    public static EntityEquipmentSlot func_184640_d(ItemStack stack) {
        return stack.func_77973_b() instanceof ItemArmor ? ((ItemArmor) stack.func_77973_b()).field_77881_a : EntityEquipmentSlot.MAINHAND;
    }

    public PathNavigate func_70661_as() {
        return field_70699_by;
    }

    public EntityMoveHelper func_70605_aq() {
        return field_70765_h;
    }

    public EntityLookHelper func_70671_ap() {
        return field_70749_g;
    }

    public EntityJumpHelper func_70683_ar() {
        return field_70767_i;
    }

    public EntitySenses func_70635_at() {
        return field_70723_bn;
    }

    public EntityLivingBase func_70638_az() {
        return attackTarget;
    }

    public void func_70624_b(EntityLivingBase target) {
        attackTarget = target;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent(this, target));
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // The stub runs only the two task lists and func_70619_bc; the game's tick also updates
        // navigation, the move, look and jump helpers, the senses cache and despawning.
        if (!noAI && !field_70170_p.field_72995_K) {
            field_70715_bh.func_75774_a();
            field_70714_bg.func_75774_a();
            func_70619_bc();
        }
        // Looting: a mob that can pick up loot, when mob griefing is allowed, takes the item entities it touches.
        if (!field_70170_p.field_72995_K && func_98052_bS() && !dead && net.minecraftforge.event.ForgeEventFactory.getMobGriefingEvent(field_70170_p, this)) {
            for (EntityItem item : field_70170_p.func_72872_a(EntityItem.class, func_174813_aQ().func_72314_b(1.0D, 0.0D, 1.0D))) {
                if (!item.field_70128_L && !item.func_92059_d().func_190926_b() && !item.func_174874_s()) func_175445_a(item);
            }
        }
    }

    protected void func_70619_bc() {
    }

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        // The game handles leads here before calling func_184645_a; this stub does not.
        return func_184645_a(player, hand);
    }

    protected boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        return false;
    }

    /**
     * The game adds a random follow-range bonus here and may make the mob left-handed; the stub
     * does neither.
     */
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData livingdata) {
        return livingdata;
    }

    protected void func_180481_a(DifficultyInstance difficulty) {
    }

    protected void func_180483_b(DifficultyInstance difficulty) {
    }

    protected SoundEvent func_184639_G() {
        return null;
    }

    public void func_70642_aH() {
        SoundEvent sound = func_184639_G();
        if (sound != null) func_184185_a(sound, func_70599_aP(), func_70647_i());
    }

    public int func_70627_aG() {
        return 80;
    }

    protected ResourceLocation func_184647_J() {
        return null;
    }

    /** dropLoot: the table func_184647_J names is rolled for the killed entity, then its equipment drops. */
    @Override
    protected void func_184610_a(boolean wasRecentlyHit, int lootingModifier, DamageSource source) {
        // The game first rolls a loot table stored in the saved data, with its seed, if one is
        // set; this stub has neither.
        ResourceLocation table = func_184647_J();
        if (table == null) {
            super.func_184610_a(wasRecentlyHit, lootingModifier, source);
            return;
        }
        LootContext.Builder context = new LootContext.Builder((WorldServer) field_70170_p).func_186472_a(this).func_186473_a(source);
        if (wasRecentlyHit && field_70717_bb != null) context.func_186470_a(field_70717_bb).func_186469_a(field_70717_bb.func_184817_da());
        for (ItemStack stack : field_70170_p.func_184146_ak().func_186521_a(table).func_186462_a(field_70146_Z, context.func_186471_a())) func_70099_a(stack, 0.0F);
        func_82160_b(wasRecentlyHit, lootingModifier);
    }

    /** dropEquipment: a slot's stack drops by its chance, each level of looting adding 1%, if a player hit the mob lately or the chance is above 1. */
    @Override
    protected void func_82160_b(boolean wasRecentlyHit, int lootingModifier) {
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            float chance = (slot.func_188453_a() == EntityEquipmentSlot.Type.HAND ? field_82174_bp : field_184655_bs)[slot.func_188454_b()];
            // Unlike the game, the stub does not skip empty stacks or those with the vanishing
            // curse, and does not damage a dropped stack whose chance is at most 1.
            if ((wasRecentlyHit || chance > 1.0F) && field_70146_Z.nextFloat() - lootingModifier * 0.01F < chance) func_70099_a(func_184582_a(slot), 0.0F);
        }
    }

    public void func_184642_a(EntityEquipmentSlot slot, float chance) {
        if (slot.func_188453_a() == EntityEquipmentSlot.Type.HAND) field_82174_bp[slot.func_188454_b()] = chance;
        else field_184655_bs[slot.func_188454_b()] = chance;
    }

    /** The equipment and its drop chances, the hands and then the armour from the feet up, as the game saves them. */
    @Override
    public void func_70014_b(NBTTagCompound compound) {
        // The game also saves loot pickup, persistence, no AI, leash, handedness and death loot
        // table; here only the equipment and drop chances are kept.
        super.func_70014_b(compound);
        NBTTagList handItems = new NBTTagList();
        NBTTagList armorItems = new NBTTagList();
        NBTTagList handChances = new NBTTagList();
        NBTTagList armorChances = new NBTTagList();
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            boolean hand = slot.func_188453_a() == EntityEquipmentSlot.Type.HAND;
            ItemStack stack = func_184582_a(slot);
            (hand ? handItems : armorItems).func_74742_a(stack.func_190926_b() ? new NBTTagCompound() : stack.func_77955_b(new NBTTagCompound()));
            (hand ? handChances : armorChances).func_74742_a(new NBTTagFloat((hand ? field_82174_bp : field_184655_bs)[slot.func_188454_b()]));
        }
        compound.func_74782_a("HandItems", handItems);
        compound.func_74782_a("ArmorItems", armorItems);
        compound.func_74782_a("HandDropChances", handChances);
        compound.func_74782_a("ArmorDropChances", armorChances);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            boolean hand = slot.func_188453_a() == EntityEquipmentSlot.Type.HAND;
            NBTTagList items = compound.func_150295_c(hand ? "HandItems" : "ArmorItems", 10);
            NBTTagList chances = compound.func_150295_c(hand ? "HandDropChances" : "ArmorDropChances", 5);
            if (slot.func_188454_b() < items.func_74745_c()) func_184201_a(slot, new ItemStack(items.func_150305_b(slot.func_188454_b())));
            if (slot.func_188454_b() < chances.func_74745_c()) (hand ? field_82174_bp : field_184655_bs)[slot.func_188454_b()] = chances.func_150308_e(slot.func_188454_b());
        }
    }

    public float func_184643_a(PathNodeType nodeType) {
        return mapPathPriority.containsKey(nodeType) ? mapPathPriority.get(nodeType) : nodeType.func_186289_a();
    }

    public void func_184644_a(PathNodeType nodeType, float priority) {
        mapPathPriority.put(nodeType, priority);
    }

    public void func_191989_p(float amount) {
        field_191988_bg = amount;
    }

    public void func_70657_f(float amount) {
    }

    public void func_184646_p(float amount) {
    }

    public boolean func_104002_bU() {
        return persistenceRequired;
    }

    public void func_110163_bv() {
        persistenceRequired = true;
    }

    protected boolean func_70692_ba() {
        return true;
    }

    public boolean func_175446_cd() {
        return noAI;
    }

    public void func_94061_f(boolean disable) {
        noAI = disable;
    }

    public boolean func_98052_bS() {
        return canPickUpLoot;
    }

    public void func_98053_h(boolean canPickup) {
        canPickUpLoot = canPickup;
    }

    protected boolean func_175448_a(ItemStack stack) {
        return true;
    }

    /**
     * Empty here, so picked-up items are never equipped; the game equips an item it rates better.
     */
    protected void func_175445_a(EntityItem itemEntity) {
    }

    public boolean func_110167_bD() {
        return leashHolder != null;
    }

    public Entity func_110166_bE() {
        return leashHolder;
    }

    public void func_110162_b(Entity entity, boolean sendAttachNotification) {
        // Only stored here; the game also sends the attach notification when asked.
        leashHolder = entity;
    }

    public void func_110160_i(boolean sendPacket, boolean dropLead) {
        // The game also drops a lead when dropLead is set; the stub ignores both flags.
        leashHolder = null;
    }

    protected void func_110159_bB() {
    }

    public boolean func_184652_a(EntityPlayer player) {
        // The game also refuses any mob that is an IMob.
        return !func_110167_bD();
    }

    public boolean func_70058_J() {
        return true;
    }

    public boolean func_70601_bi() {
        return true;
    }

    public int func_70641_bl() {
        return 4;
    }

    public int func_70646_bf() {
        return 40;
    }

    public boolean func_82171_bF() {
        return false;
    }

    public static enum SpawnPlacementType {
        ON_GROUND,
        IN_AIR,
        IN_WATER
    }
}
