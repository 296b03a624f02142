/*
 * Defines a large passive animal whose behaviour is a small state machine. An Action byte synced
 * through the entity's data parameters sets its hitbox, eye height and idle sound, and drives
 * client digging particles. The server-side ForageGoal moves that action through scenting or
 * sniffing, searching, digging, rising and happy phases. A dig checks the block in front of the
 * head, drops loot from a loot table at a fixed tick, then starts a cooldown and records a site in
 * a bounded list. MateGoal produces an egg item after a short courtship, and the cooldown and site
 * list persist in NBT.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAITempt;
import net.minecraft.entity.ai.EntityAIWanderAvoidWater;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.stats.StatList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;
import xy177.farmersfuturedelight.common.worldgen.FFDLushCaveBlockProvider;

public final class EntitySniffer extends EntityAnimal {
    /**
     * Negative age given to new children; it counts up toward zero, so at 20 ticks per second a
     * baby stays young for 2400 seconds.
     */
    public static final int BABY_AGE = -48000;
    /**
     * Ticks before another sniff-and-dig can start: 9600 ticks is 480 seconds. It is set when a
     * dig completes and counts down on the server.
     */
    private static final int DIG_COOLDOWN = 9_600;
    /**
     * Most dig sites remembered at once; the oldest is dropped past this count.
     */
    private static final int EXPLORED_LIMIT = 21;
    /**
     * Holds the current Action's ordinal as a byte, so clients see phase changes and can resize
     * and show particles.
     */
    private static final DataParameter<Byte> ACTION = EntityDataManager.func_187226_a(EntitySniffer.class, DataSerializers.field_187191_a);

    /**
     * Newest site first; canDig rejects any remembered block in the same dimension.
     */
    private final Deque<DigSite> explored = new ArrayDeque<>();
    private EntityAITempt temptation;
    /**
     * animationStart is the tick count at the last ACTION change and is the base for
     * getActionTicks.
     */
    private int animationStart, digCooldown;

    public EntitySniffer(World world) {
        super(world);
        // Applies the action-dependent hitbox through the override below; the action is IDLE here,
        // giving 1.9 by 1.75.
        func_98054_a(false);
        field_70138_W = 1.0F;
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_187214_a(ACTION, (byte)Action.IDLE.ordinal());
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(14);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1);
    }

    @Override
    protected void func_184651_r() {
        // Kept in a field so ForageGoal can refuse to run while a player is luring with seeds.
        this.temptation = new EntityAITempt(this, 1.25, FFDItems.TORCHFLOWER_SEEDS, false);
        // Goals go in by priority, lower first. MateGoal and ForageGoal both claim mutex bits 3,
        // so they cannot run together.
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(1, new EntityAIPanic(this, 2.0));
        this.field_70714_bg.func_75776_a(2, new MateGoal());
        this.field_70714_bg.func_75776_a(3, this.temptation);
        this.field_70714_bg.func_75776_a(4, new ForageGoal());
        this.field_70714_bg.func_75776_a(5, new EntityAIWanderAvoidWater(this, 1.0));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
    }

    @Override
    public void func_98054_a(boolean child) {
        // Digging lowers the base box to 1.35 tall; the superclass call then applies child scaling
        // to this size.
        func_70105_a(1.9F, getAction() == Action.DIGGING ? 1.35F : 1.75F);
        super.func_98054_a(child);
    }

    @Override
    public float func_70047_e() {
        // Eye height is halved for babies, so a digging baby looks from 0.405.
        float eyeHeight = getAction() == Action.DIGGING ? 0.81F : 1.05F;
        return func_70631_g_() ? eyeHeight * 0.5F : eyeHeight;
    }

    @Override
    public boolean func_70877_b(ItemStack stack) {
        // Only torchflower seeds count as food, for breeding, tempting and the feeding check in
        // interaction.
        return stack.func_77973_b() == FFDItems.TORCHFLOWER_SEEDS;
    }

    /**
     * Returns a fresh baby with BABY_AGE whatever the mate is; the breeding hook at the end of the
     * class delegates here.
     */
    public EntitySniffer createChild(EntityAgeable mate) {
        EntitySniffer child = new EntitySniffer(this.field_70170_p);
        child.func_70873_a(BABY_AGE);
        return child;
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        // Computed before the super call, which can change the held stack and the love state this
        // test reads. A baby always qualifies; an adult only at age zero and not already in love.
        boolean feeding = func_70877_b(player.func_184586_b(hand)) && (func_70631_g_() || func_70874_b() == 0 && !func_70880_s());
        boolean interacted = super.func_184645_a(player, hand);
        // Server only, and only when the superclass reported an interaction, so the eat sound and
        // the baby-feeding advancement never fire for a refused item.
        if (interacted && feeding && !this.field_70170_p.field_72995_K) {
            func_184185_a(FFDSounds.SNIFFER_EAT, 1.0F, func_70647_i());
            if (func_70631_g_() && player instanceof EntityPlayerMP) {
                FFDAdvancements.FEED_SNIFFLET.trigger((EntityPlayerMP) player);
            }
        }

        return interacted;
    }

    @Nullable
    @Override
    protected SoundEvent func_184639_G() {
        // Silent outside IDLE so the phase sounds played by ForageGoal are not overlapped.
        return getAction() == Action.IDLE ? FFDSounds.SNIFFER_IDLE : null;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.SNIFFER_HURT;
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return FFDSounds.SNIFFER_DEATH;
    }

    @Override
    protected void func_180429_a(BlockPos pos, Block block) {
        func_184185_a(FFDSounds.SNIFFER_STEP, 0.15F, 1.0F);
    }

    public Action getAction() {
        // The byte is set only from an Action ordinal, at registration and in transition, so it is
        // a valid index into VALUES.
        return Action.VALUES[this.field_70180_af.func_187225_a(ACTION)];
    }

    public float getActionTicks(float partialTicks) {
        // Ticks since the last action change plus the partial tick: 50 ticks after a change with
        // partial 0.5 gives 50.5.
        return this.field_70173_aa - this.animationStart + partialTicks;
    }

    @Override
    public void func_184206_a(DataParameter<?> parameter) {
        super.func_184206_a(parameter);
        if (ACTION.equals(parameter)) {
            this.animationStart = this.field_70173_aa;
            func_98054_a(func_70631_g_());
        }
    }

    @Override
    public void func_70636_d() {
        // Counts down only on the server, where ForageGoal reads and sets it.
        if (!this.field_70170_p.field_72995_K && this.digCooldown > 0) {
            this.digCooldown--;
        }

        super.func_70636_d();
        // Particles depend only on the synced action, so clients need no goal state.
        if (this.field_70170_p.field_72995_K && getAction() == Action.DIGGING) {
            showDiggingParticles();
        }
    }

    private void showDiggingParticles() {
        float elapsed = getActionTicks(0.0F);
        // This window matches ForageGoal's digging ticks: dig sounds play between 34 and 120, and
        // seeds drop at 120.
        if (elapsed <= 34 || elapsed >= 120) {
            return;
        }

        BlockPos ground = headGround();
        IBlockState state = this.field_70170_p.func_180495_p(ground);
        int stateId = Block.func_176210_f(state);
        // Thirty particles per tick at the centre top of the block, with horizontal speed within
        // plus or minus 0.1.
        for (int count = 0; count < 30; count++) {
            this.field_70170_p.func_175688_a(EnumParticleTypes.BLOCK_CRACK, ground.func_177958_n() + 0.5, ground.func_177956_o() + 0.85, ground.func_177952_p() + 0.5,
                    (this.field_70146_Z.nextDouble() - 0.5) * 0.2, 0.0, (this.field_70146_Z.nextDouble() - 0.5) * 0.2, stateId);
        }
    }

    // Block just below the ground in front of the sniffer's head.
    private BlockPos headGround() {
        // Converts body yaw to radians and steps 2.25 blocks forward. At yaw 0, sine is 0 and
        // cosine is 1, so the point is 2.25 blocks along positive z. Lifting by 0.2 and then going
        // down one block lands in the ground block there.
        float radians = this.field_70761_aq * (float) Math.PI / 180.0F;
        return new BlockPos(this.field_70165_t - MathHelper.func_76126_a(radians) * 2.25, this.field_70163_u + 0.2, this.field_70161_v + MathHelper.func_76134_b(radians) * 2.25).func_177977_b();
    }

    private boolean canDig(BlockPos pos) {
        // Unloaded positions or positions outside the world border are never dug, so checking does
        // not touch missing chunks.
        if (!this.field_70170_p.func_175667_e(pos) || !this.field_70170_p.func_175723_af().func_177746_a(pos)) {
            return false;
        }

        IBlockState state = this.field_70170_p.func_180495_p(pos);
        Block block = state.func_177230_c();
        // Only the listed blocks, mud, muddy mangrove roots, rooted dirt and moss blocks qualify.
        if (block != Blocks.field_150349_c && block != Blocks.field_150346_d && block != FFDBlocks.MUD && block != FFDBlocks.MUDDY_MANGROVE_ROOTS
                && !FFDLushCaveBlockProvider.get().isRootedDirt(state) && !FFDLushCaveBlockProvider.get().isMossBlock(state)) {
            return false;
        }

        // A linear scan of at most 21 entries; the dimension must match as well, so the same
        // coordinates in another dimension can still be dug.
        for (DigSite site : this.explored) {
            if (site.dimension == this.field_71093_bK && site.pos.equals(pos)) {
                return false;
            }
        }

        return true;
    }

    private void uncoverSeeds(BlockPos pos) {
        // Called only from ForageGoal's tick, so this runs in a server world.
        WorldServer server = (WorldServer) this.field_70170_p;
        LootContext context = new LootContext.Builder(server).func_186472_a(this).func_186471_a();
        // Every stack the sniffer digging table rolls is spawned one block above the dug position.
        for (ItemStack loot : server.func_184146_ak().func_186521_a(FFDEntityLootTables.SNIFFER_DIGGING).func_186462_a(this.field_70146_Z, context)) {
            EntityItem item = new EntityItem(this.field_70170_p, pos.func_177958_n(), pos.func_177956_o() + 1.0, pos.func_177952_p(), loot);
            item.func_174869_p();
            this.field_70170_p.func_72838_d(item);
        }

        func_184185_a(FFDSounds.SNIFFER_DROP_SEED, 1.0F, 1.0F);
    }

    private void rememberDigSite(BlockPos pos) {
        // With 21 entries, adding a 22nd evicts the last, oldest one.
        this.explored.addFirst(new DigSite(this.field_71093_bK, pos));
        if (this.explored.size() > EXPLORED_LIMIT) {
            this.explored.removeLast();
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound data) {
        super.func_70014_b(data);
        data.func_74768_a("DigCooldown", this.digCooldown);
        // Written newest first; reading uses addLast, so the order survives a save and reload.
        NBTTagList sites = new NBTTagList();
        for (DigSite site : this.explored) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("Dimension", site.dimension);
            entry.func_74772_a("Position", site.pos.func_177986_g());
            sites.func_74742_a(entry);
        }

        data.func_74782_a("ExploredSites", sites);
    }

    @Override
    public void func_70037_a(NBTTagCompound data) {
        super.func_70037_a(data);
        // A missing tag reads 0. Clamping turns a saved -5 into 0 and 20000 into 9600.
        this.digCooldown = MathHelper.func_76125_a(data.func_74762_e("DigCooldown"), 0, DIG_COOLDOWN);
        this.explored.clear();
        // Type 10 keeps only compound entries; at most 21 are loaded even if the saved list is
        // longer.
        NBTTagList sites = data.func_150295_c("ExploredSites", 10);
        for (int index = 0; index < Math.min(sites.func_74745_c(), EXPLORED_LIMIT); index++) {
            NBTTagCompound entry = sites.func_150305_b(index);
            // The position goes through BlockPos's packed long form both ways.
            this.explored.addLast(new DigSite(entry.func_74762_e("Dimension"), BlockPos.func_177969_a(entry.func_74763_f("Position"))));
        }
    }

    @Nullable
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        // The breeding hook delegates to createChild.
        return this.createChild(ageable);
    }

    /**
     * Ordinals are what ACTION syncs, so the order of these constants is part of the data format.
     */
    public enum Action {
        IDLE,
        SCENTING,
        SNIFFING,
        SEARCHING,
        DIGGING,
        RISING,
        HAPPY;

        /**
         * Cached once so getAction does not copy the values array every time it is called.
         */
        private static final Action[] VALUES = values();
    }

    /**
     * A dimension id plus block position. It has no equals, so canDig compares both fields
     * directly.
     */
    private static final class DigSite {
        private final int dimension;
        private final BlockPos pos;

        private DigSite(int dimension, BlockPos pos) {
            this.dimension = dimension;
            this.pos = pos;
        }
    }

    /**
     * Replaces plain breeding: it picks the nearest mateable sniffer within 8 blocks and follows
     * it for 60 ticks. If the two are then within 3 blocks, it lays an egg item.
     */
    private final class MateGoal extends EntityAIBase {
        private EntitySniffer mate;
        private int courtship;

        private MateGoal() {
            this.func_75248_a(3);
        }

        @Override
        public boolean func_75250_a() {
            // Only a sniffer that is in love looks for a partner.
            if (!func_70880_s()) {
                return false;
            }

            // Candidates must pass this sniffer's own mating check; the nearest by squared
            // distance wins.
            this.mate = EntitySniffer.this.field_70170_p.func_175647_a(EntitySniffer.class, func_174813_aQ().func_186662_g(8.0), candidate -> EntitySniffer.this.func_70878_b((EntityAnimal) candidate))
                    .stream().min(Comparator.comparingDouble(EntitySniffer.this::func_70068_e)).orElse(null);
            return this.mate != null;
        }

        @Override
        public boolean func_75253_b() {
            // Stops when the mate dies, stops qualifying, or courtship reaches 60.
            return this.mate.func_70089_S() && EntitySniffer.this.func_70878_b(this.mate) && this.courtship < 60;
        }

        @Override
        public void func_75246_d() {
            EntitySniffer.this.func_70671_ap().func_75651_a(this.mate, 10.0F, EntitySniffer.this.func_70646_bf());
            EntitySniffer.this.func_70661_as().func_75497_a(this.mate, 1.0);
            this.courtship++;
            // Acts only on exactly tick 60. If the squared distance is 9 or more, more than 3
            // blocks, nothing happens and the continue check ends the goal without an egg.
            if (this.courtship != 60 || func_70068_e(this.mate) >= 9.0) {
                return;
            }

            // Credits the player recorded on this sniffer, or else the one recorded on the mate.
            EntityPlayerMP player = EntitySniffer.this.func_191993_do() != null ? EntitySniffer.this.func_191993_do() : this.mate.func_191993_do();
            if (player != null) {
                player.func_71029_a(StatList.field_151186_x);
                CriteriaTriggers.field_192134_n.func_192168_a(player, EntitySniffer.this, this.mate, null);
            }

            // A positive age of 6000 on both parents stops them breeding again until it counts
            // down; their love state is then cleared.
            EntitySniffer.this.func_70873_a(6_000);
            this.mate.func_70873_a(6_000);
            EntitySniffer.this.func_70875_t();
            this.mate.func_70875_t();
            EntitySniffer.this.func_70099_a(new ItemStack(FFDItems.SNIFFER_EGG), 0.0F);
            EntitySniffer.this.func_184185_a(FFDSounds.SNIFFER_EGG_PLOP, 1.0F, 0.5F + (EntitySniffer.this.field_70146_Z.nextFloat() - EntitySniffer.this.field_70146_Z.nextFloat()) * 0.2F);
            EntitySniffer.this.field_70170_p.func_72960_a(EntitySniffer.this, (byte)18);
            // Experience of 1 to 7 appears only when the doMobLoot rule is on.
            if (EntitySniffer.this.field_70170_p.func_82736_K().func_82766_b("doMobLoot")) {
                EntitySniffer.this.field_70170_p.func_72838_d(new EntityXPOrb(EntitySniffer.this.field_70170_p, EntitySniffer.this.field_70165_t, EntitySniffer.this.field_70163_u, EntitySniffer.this.field_70161_v, 1 + EntitySniffer.this.field_70146_Z.nextInt(7)));
            }

        }

        @Override
        public void func_75251_c() {
            // Clears the partner and counter so the next courtship starts from zero.
            this.mate = null;
            this.courtship = 0;
        }
    }

    /**
     * Starts foraging at random while the sniffer is idle and steps through the Action phases. Any
     * return to IDLE ends the goal, and its reset waits 40 to 100 ticks before the next attempt.
     */
    private final class ForageGoal extends EntityAIBase {
        private int nextAttempt, phaseTicks, duration;
        private BlockPos digGround;

        private ForageGoal() {
            this.func_75248_a(3);
        }

        private boolean canForage() {
            // Any of these conditions, including a running temptation goal or a non-zero hurt
            // timer, prevents or interrupts foraging.
            return !EntitySniffer.this.func_70090_H() && !EntitySniffer.this.func_70880_s() && !EntitySniffer.this.func_184218_aH() && !EntitySniffer.this.func_184207_aI() && !EntitySniffer.this.func_110167_bD()
                    && !EntitySniffer.this.temptation.func_75277_f() && !EntitySniffer.this.func_70027_ad() && EntitySniffer.this.field_70737_aN == 0;
        }

        @Override
        public boolean func_75250_a() {
            // Once past nextAttempt and on the ground, each check has a 1 in 20 chance.
            return EntitySniffer.this.field_70173_aa >= this.nextAttempt && EntitySniffer.this.field_70122_E && canForage() && EntitySniffer.this.field_70146_Z.nextInt(20) == 0;
        }

        @Override
        public boolean func_75253_b() {
            return EntitySniffer.this.getAction() != Action.IDLE && canForage();
        }

        @Override
        public void func_75249_e() {
            EntitySniffer.this.func_70661_as().func_75499_g();
            // Only adults with no cooldown can sniff, which leads to a dig, and they have a 50%
            // chance. Babies and cooling sniffers only scent, which just ends. Either phase lasts
            // 40 to 80 ticks.
            if (!EntitySniffer.this.func_70631_g_() && EntitySniffer.this.digCooldown == 0 && EntitySniffer.this.field_70146_Z.nextBoolean()) {
                transition(Action.SNIFFING, 40 + EntitySniffer.this.field_70146_Z.nextInt(41), FFDSounds.SNIFFER_SNIFFING);
            } else {
                transition(Action.SCENTING, 40 + EntitySniffer.this.field_70146_Z.nextInt(41), FFDSounds.SNIFFER_SCENTING);
            }
        }

        @Override
        public void func_75246_d() {
            this.phaseTicks++;
            switch (getAction()) {
                case SCENTING:
                case HAPPY:
                    // These phases just wait out their duration, then IDLE ends the goal.
                    if (phaseTicks >= this.duration) {
                        transition(Action.IDLE, 0, null);
                    }
                    break;
                case SNIFFING:
                    if (phaseTicks >= this.duration) {
                        beginSearch();
                    }
                    break;
                case SEARCHING:
                    // Plays at ticks 1, 41, 81 and so on while walking.
                    if (phaseTicks % 40 == 1) {
                        EntitySniffer.this.func_184185_a(FFDSounds.SNIFFER_SEARCHING, 1.0F, 1.0F);
                    }

                    // When the path is done and the sniffer is grounded, the block at the head is
                    // checked once: dig or give up. Otherwise the 600-tick limit ends the search.
                    if (EntitySniffer.this.func_70661_as().func_75500_f() && EntitySniffer.this.field_70122_E) {
                        this.digGround = EntitySniffer.this.headGround();
                        if (EntitySniffer.this.canDig(this.digGround)) {
                            transition(Action.DIGGING, 160 + EntitySniffer.this.field_70146_Z.nextInt(21), FFDSounds.SNIFFER_DIGGING);
                        } else {
                            transition(Action.IDLE, 0, null);
                        }
                    } else if (this.phaseTicks >= this.duration) {
                        transition(Action.IDLE, 0, null);
                    }
                    break;
                case DIGGING:
                    // The dig is cancelled if the head moved off the target, the block changed, or
                    // the site became remembered.
                    if (EntitySniffer.this.field_70122_E && this.digGround.equals(EntitySniffer.this.headGround()) && EntitySniffer.this.canDig(this.digGround)) {
                        // The duration is 160 to 180 ticks, so seeds always drop at 120 before the
                        // cooldown starts at the end. Ground sounds play at ticks 40, 50 and so on
                        // through 110.
                        if (phaseTicks == 120) {
                            EntitySniffer.this.uncoverSeeds(this.digGround);
                        } else if (this.phaseTicks >= this.duration) {
                            EntitySniffer.this.digCooldown = DIG_COOLDOWN;
                            transition(Action.RISING, 40, FFDSounds.SNIFFER_DIGGING_STOP);
                        } else if (phaseTicks > 34 && phaseTicks < 120 && this.phaseTicks % 10 == 0) {
                            IBlockState ground = EntitySniffer.this.field_70170_p.func_180495_p(this.digGround);
                            EntitySniffer.this.func_184185_a(ground.func_177230_c().getSoundType(ground, EntitySniffer.this.field_70170_p, this.digGround, EntitySniffer.this).func_185846_f(), 0.5F, 0.5F);
                        }
                    } else {
                        transition(Action.IDLE, 0, null);
                    }
                    // Checked after the transitions above, so a cancelled or finished dig sends no
                    // vibration that tick. The vibration comes from the block above the dig site.
                    if (getAction() == Action.DIGGING && phaseTicks % 10 == 0) {
                        FFDVibrations.emit(EntitySniffer.this.field_70170_p, FFDVibrations.Event.ENTITY_ACTION, this.digGround.func_177984_a(), EntitySniffer.this, null);
                    }
                    break;
                case RISING:
                    if (this.phaseTicks >= this.duration) {
                        EntitySniffer.this.rememberDigSite(new BlockPos(EntitySniffer.this.field_70165_t, EntitySniffer.this.field_70163_u - 0.2, EntitySniffer.this.field_70161_v));
                        // After the 40-tick rise, a site is recorded and HAPPY lasts 40 to 100
                        // ticks.
                        transition(Action.HAPPY, 40 + EntitySniffer.this.field_70146_Z.nextInt(61), FFDSounds.SNIFFER_HAPPY);
                    }
            }

        }

        private void beginSearch() {
            // Five tries with horizontal range 10, 12, 14, 16 and 18 and vertical range 3. A
            // target counts only if the block under it is diggable, a path ends exactly on it, and
            // navigation accepts it at speed 1.25.
            for (int attempt = 0; attempt < 5; attempt++) {
                Vec3d target = RandomPositionGenerator.func_75463_a(EntitySniffer.this, 10 + 2 * attempt, 3);
                if (target != null) {
                    BlockPos pos = new BlockPos(target);
                    if (EntitySniffer.this.canDig(pos.func_177977_b())) {
                        Path path = EntitySniffer.this.func_70661_as().func_179680_a(pos);
                        if (path != null) {
                            PathPoint end = path.func_75870_c();
                            if (end != null && pos.equals(new BlockPos(end.field_75839_a, end.field_75837_b, end.field_75838_c)) && EntitySniffer.this.func_70661_as().func_75484_a(path, 1.25)) {
                                transition(Action.SEARCHING, 600, null);
                                return;
                            }
                        }
                    }
                }
            }

            // If all tries fail, IDLE ends the goal.
            transition(Action.IDLE, 0, null);
        }

        private void transition(Action action, int length, @Nullable SoundEvent sound) {
            // Writing ACTION fires the data-change hook on both sides, which resets animationStart
            // and the hitbox.
            EntitySniffer.this.field_70180_af.func_187227_b(ACTION, (byte)action.ordinal());
            this.phaseTicks = 0;
            this.duration = length;
            if (sound != null) {
                // Babies' phase sounds are pitched up to 1.3.
                EntitySniffer.this.func_184185_a(sound, 1.0F, EntitySniffer.this.func_70631_g_() ? 1.3F : 1.0F);
            }
        }

        @Override
        public void func_75251_c() {
            // Also runs when the goal is interrupted mid-phase. Forcing IDLE restores the normal
            // hitbox, and nextAttempt schedules the next try 40 to 100 ticks later.
            EntitySniffer.this.func_70661_as().func_75499_g();
            this.digGround = null;
            this.nextAttempt = EntitySniffer.this.field_70173_aa + 40 + EntitySniffer.this.field_70146_Z.nextInt(61);
            transition(Action.IDLE, 0, null);
        }
    }
}
