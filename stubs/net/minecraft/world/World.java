// Stand-in for Minecraft 1.12.2's net.minecraft.world.World: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

import java.util.Collections;
import java.util.UUID;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.border.WorldBorder;
import java.util.ArrayList;
import java.util.List;
import com.google.common.base.Predicate;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;

public abstract class World implements IBlockAccess {
    public WorldProvider field_73011_w;
    public boolean field_72995_K;
    public WorldInfo field_72986_A = new WorldInfo();

    protected ISaveHandler field_73019_z;
    protected MapStorage field_72988_C = new MapStorage(null);
    /**
     * The same object as field_72988_C, whereas in Forge each dimension has its own per-world
     * storage.
     */
    protected MapStorage perWorldStorage = field_72988_C;
    protected Scoreboard field_96442_D = new Scoreboard();
    protected long totalWorldTime;
    protected long worldTime;

    public ISaveHandler func_72860_G() {
        return field_73019_z;
    }

    public MapStorage func_175693_T() {
        return field_72988_C;
    }

    public MapStorage getPerWorldStorage() {
        return perWorldStorage;
    }

    public net.minecraft.world.storage.WorldSavedData func_72943_a(Class<? extends net.minecraft.world.storage.WorldSavedData> clazz, String dataId) {
        return field_72988_C.func_75742_a(clazz, dataId);
    }

    public void func_72823_a(String dataId, net.minecraft.world.storage.WorldSavedData data) {
        field_72988_C.func_75745_a(dataId, data);
    }

    /**
     * Both times are kept in the world here, while the game reads them from the world info.
     */
    public long func_82737_E() {
        return totalWorldTime;
    }

    public long func_72820_D() {
        return worldTime;
    }

    /** The stand-in world keeps every block, so every position in the world's bounds is loaded. */
    public boolean func_175667_e(net.minecraft.util.math.BlockPos pos) {
        // Height is not checked, unlike the game, where a y outside 0 to 255 is never loaded.
        return pos.func_177958_n() >= -30000000 && pos.func_177952_p() >= -30000000 && pos.func_177958_n() < 30000000 && pos.func_177952_p() < 30000000;
    }

    public <T extends EntityPlayer> List<T> func_175661_b(Class<? extends T> type, Predicate<? super T> filter) {
        List<T> players = new ArrayList<>();
        for (EntityPlayer player : field_73010_i) {
            if (type.isInstance(player) && filter.apply(type.cast(player))) players.add(type.cast(player));
        }
        return players;
    }

    /** True when no living entity's box meets the given box. */
    public boolean func_72855_b(net.minecraft.util.math.AxisAlignedBB box) {
        for (Entity entity : field_72996_f) {
            // Any entity not dead blocks here; the game counts only those with
            // preventEntitySpawning set.
            if (!entity.field_70128_L && entity.func_174813_aQ().func_72326_a(box)) return false;
        }
        return true;
    }

    /**
     * Read straight from the world info, whereas the game needs rain strength above 0.2 (and
     * thunder above 0.9).
     */
    public boolean func_72896_J() {
        return field_72986_A.func_76059_o();
    }

    public boolean func_72911_I() {
        return field_72986_A.func_76061_m();
    }

    protected net.minecraft.world.storage.loot.LootTableManager field_184151_B;

    public net.minecraft.world.storage.loot.LootTableManager func_184146_ak() {
        return field_184151_B;
    }

    public EnumDifficulty func_175659_aa() {
        return field_72986_A.func_176130_y();
    }

    public GameRules func_82736_K() {
        return field_72986_A.func_82574_x();
    }

    public Scoreboard func_96441_U() {
        return field_96442_D;
    }

    public MinecraftServer func_73046_m() {
        return null;
    }

    public WorldInfo func_72912_H() {
        return field_72986_A;
    }

    public WorldType func_175624_G() {
        return field_72986_A.func_76067_t();
    }

    public final List<Entity> field_72996_f = new ArrayList<>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();

    /** Adds the entity unless a handler of Forge's EntityJoinWorldEvent cancels it. */
    public boolean func_72838_d(Entity entity) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinWorldEvent(entity, this))) return false;
        // The chunk is not checked and listeners' func_72703_a is never called, unlike the game's
        // spawn.
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) field_73010_i.add((EntityPlayer) entity);
        return true;
    }

    public void func_72900_e(Entity entity) {
        // Removal is at once and riders stay, while the game dismounts riders and drops the entity
        // from its list on a later tick.
        entity.func_70106_y();
        field_72996_f.remove(entity);
        field_73010_i.remove(entity);
    }

    public Entity func_73045_a(int id) {
        for (Entity entity : field_72996_f) if (entity.func_145782_y() == id) return entity;
        return null;
    }

    public <T extends Entity> List<T> func_175647_a(Class<? extends T> type, AxisAlignedBB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : field_72996_f) {
            if (type.isInstance(entity) && entity.func_174813_aQ().func_72326_a(box) && (filter == null || filter.apply(type.cast(entity)))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> func_72872_a(Class<? extends T> type, AxisAlignedBB box) {
        // Spectators are included here and in func_72839_b; the game filters both with
        // EntitySelectors.NOT_SPECTATING.
        return func_175647_a(type, box, null);
    }

    public List<Entity> func_72839_b(Entity except, AxisAlignedBB box) {
        return func_175674_a(except, box, null);
    }

    public List<Entity> func_175674_a(Entity except, AxisAlignedBB box, Predicate<? super Entity> filter) {
        List<Entity> found = func_175647_a(Entity.class, box, filter);
        found.remove(except);
        return found;
    }

    public long func_72905_C() {
        return field_72986_A.func_76063_b();
    }

    public net.minecraft.world.biome.BiomeProvider func_72959_q() {
        return field_73011_w.func_177499_m();
    }

    public final java.util.Random field_73012_v = new java.util.Random();
    protected net.minecraft.village.VillageCollection field_72982_D = new net.minecraft.village.VillageCollection(this);

    private final java.util.Map<String, Integer> uniqueDataIds = new java.util.HashMap<>();

    public int func_72841_b(String key) {  // getUniqueDataId
        // Counts start at 0 and live only in this map, while the game keeps them in saved map
        // storage.
        int id = uniqueDataIds.getOrDefault(key, -1) + 1;
        uniqueDataIds.put(key, id);
        return id;
    }

    public net.minecraft.village.VillageCollection func_175714_ae() {
        return field_72982_D;
    }
    private final java.util.Map<net.minecraft.util.math.BlockPos, net.minecraft.block.state.IBlockState> blockStates = new java.util.HashMap<>();
    private final java.util.Map<net.minecraft.util.math.BlockPos, net.minecraft.tileentity.TileEntity> tileEntities = new java.util.HashMap<>();
    private final java.util.Set<java.util.Map.Entry<net.minecraft.util.math.BlockPos, net.minecraft.block.Block>> scheduledUpdates = new java.util.HashSet<>();

    @Override
    public net.minecraft.block.state.IBlockState func_180495_p(net.minecraft.util.math.BlockPos pos) {
        net.minecraft.block.state.IBlockState state = blockStates.get(pos);
        return state == null ? net.minecraft.init.Blocks.field_150350_a.func_176223_P() : state;
    }

    /**
     * No height check and flag 4 is ignored; the game refuses y outside 0 to 255 and rechecks
     * light.
     */
    public boolean func_180501_a(net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, int flags) {
        net.minecraft.util.math.BlockPos key = pos.func_185334_h();
        net.minecraft.block.state.IBlockState old = func_180495_p(key);
        if (old == state) return false;
        net.minecraft.block.Block oldBlock = old.func_177230_c();
        net.minecraft.block.Block block = state.func_177230_c();
        if (block == net.minecraft.init.Blocks.field_150350_a) blockStates.remove(key);
        else blockStates.put(key, state);
        if (oldBlock != block) {
            if (!field_72995_K) oldBlock.func_180663_b(this, key, old);
            else if (oldBlock.hasTileEntity(old)) func_175713_t(key);
        }
        net.minecraft.tileentity.TileEntity tile = tileEntities.get(key);
        if (tile != null && tile.shouldRefresh(this, key, old, state)) func_175713_t(key);
        if (!field_72995_K && oldBlock != block) block.func_176213_c(this, key, state);
        if (block.hasTileEntity(state) && !tileEntities.containsKey(key)) func_175690_a(key, block.createTileEntity(this, state));
        if ((flags & 2) != 0) func_184138_a(key, old, state, flags);
        if ((flags & 1) != 0) func_175685_c(key, block, true);
        return true;
    }

    public boolean func_175698_g(net.minecraft.util.math.BlockPos pos) {
        return func_180501_a(pos, net.minecraft.init.Blocks.field_150350_a.func_176223_P(), 3);
    }

    public boolean func_175655_b(net.minecraft.util.math.BlockPos pos, boolean dropBlock) {
        net.minecraft.block.state.IBlockState state = func_180495_p(pos);
        if (state.func_177230_c().isAir(state, this, pos)) return false;
        // No 2001 event (break sound and particles) is played; the game plays it before dropping.
        if (dropBlock) state.func_177230_c().func_176226_b(this, pos, state, 0);
        return func_175698_g(pos);
    }

    @Override
    public boolean func_175623_d(net.minecraft.util.math.BlockPos pos) {
        net.minecraft.block.state.IBlockState state = func_180495_p(pos);
        return state.func_177230_c().isAir(state, this, pos);
    }

    @Override
    public net.minecraft.tileentity.TileEntity func_175625_s(net.minecraft.util.math.BlockPos pos) {
        net.minecraft.tileentity.TileEntity tile = tileEntities.get(pos);
        return tile == null || tile.func_145837_r() ? null : tile;
    }

    public void func_175690_a(net.minecraft.util.math.BlockPos pos, net.minecraft.tileentity.TileEntity tile) {
        if (tile == null) return;
        net.minecraft.util.math.BlockPos key = pos.func_185334_h();
        net.minecraft.tileentity.TileEntity old = tileEntities.get(key);
        if (old != null && old != tile) old.func_145843_s();
        tile.func_145834_a(this);
        tile.func_174878_a(key);
        tile.func_145829_t();
        // Stored whatever block is here, while the game's chunk keeps it only where the block has
        // a tile entity.
        tileEntities.put(key, tile);
        tile.onLoad();
    }

    public void func_175713_t(net.minecraft.util.math.BlockPos pos) {
        net.minecraft.tileentity.TileEntity tile = tileEntities.remove(pos);
        if (tile != null) tile.func_145843_s();
    }

    public java.util.Collection<net.minecraft.tileentity.TileEntity> loadedTileEntities() {
        return java.util.Collections.unmodifiableCollection(tileEntities.values());
    }

    public void func_175685_c(net.minecraft.util.math.BlockPos pos, net.minecraft.block.Block block, boolean updateObservers) {
        // Neighbours go in EnumFacing order with no observers; the game goes west, east, down, up,
        // north, south after Forge's cancellable NeighborNotifyEvent.
        for (net.minecraft.util.EnumFacing facing : net.minecraft.util.EnumFacing.values()) func_190524_a(pos.func_177972_a(facing), block, pos);
    }

    public void func_175722_b(net.minecraft.util.math.BlockPos pos, net.minecraft.block.Block block, boolean updateObservers) {
        func_175685_c(pos, block, updateObservers);
    }

    public void func_190524_a(net.minecraft.util.math.BlockPos pos, net.minecraft.block.Block block, net.minecraft.util.math.BlockPos fromPos) {
        if (field_72995_K) return;
        net.minecraft.block.state.IBlockState state = func_180495_p(pos);
        state.func_189546_a(this, pos, block, fromPos);
    }

    public void func_184138_a(net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState oldState, net.minecraft.block.state.IBlockState newState, int flags) {
        for (IWorldEventListener listener : new ArrayList<>(eventListeners)) listener.func_184376_a(this, pos, oldState, newState, flags);
    }

    public void func_175646_b(net.minecraft.util.math.BlockPos pos, net.minecraft.tileentity.TileEntity tile) {
    }

    /**
     * Empty here, whereas the game passes the change on to neighbouring comparators.
     */
    public void func_175666_e(net.minecraft.util.math.BlockPos pos, net.minecraft.block.Block block) {
    }

    public void func_175684_a(net.minecraft.util.math.BlockPos pos, net.minecraft.block.Block block, int delay) {
        // Only recorded, never run or expired, so func_184145_b stays true; the game's server
        // world ticks the block later.
        scheduledUpdates.add(new java.util.AbstractMap.SimpleImmutableEntry<>(pos.func_185334_h(), block));
    }

    public boolean func_184145_b(net.minecraft.util.math.BlockPos pos, net.minecraft.block.Block block) {
        return scheduledUpdates.contains(new java.util.AbstractMap.SimpleImmutableEntry<>(pos, block));
    }

    public void func_175641_c(net.minecraft.util.math.BlockPos pos, net.minecraft.block.Block block, int id, int param) {
        net.minecraft.block.state.IBlockState state = func_180495_p(pos);
        if (state.func_177230_c() == block) block.func_189539_a(state, this, pos, id, param);
    }

    @Override
    public int func_175627_a(net.minecraft.util.math.BlockPos pos, net.minecraft.util.EnumFacing direction) {
        return func_180495_p(pos).func_177230_c().func_176211_b(func_180495_p(pos), this, pos, direction);
    }

    public int func_175651_c(net.minecraft.util.math.BlockPos pos, net.minecraft.util.EnumFacing facing) {
        net.minecraft.block.state.IBlockState state = func_180495_p(pos);
        return state.func_185915_l() ? func_175676_y(pos) : state.func_177230_c().func_180656_a(state, this, pos, facing);
    }

    public int func_175676_y(net.minecraft.util.math.BlockPos pos) {
        int power = 0;
        for (net.minecraft.util.EnumFacing facing : net.minecraft.util.EnumFacing.values())
            power = Math.max(power, func_175627_a(pos.func_177972_a(facing), facing));
        return power;
    }

    public boolean func_175640_z(net.minecraft.util.math.BlockPos pos) {
        for (net.minecraft.util.EnumFacing facing : net.minecraft.util.EnumFacing.values())
            if (func_175651_c(pos.func_177972_a(facing), facing) > 0) return true;
        return false;
    }

    public void func_184133_a(EntityPlayer player, net.minecraft.util.math.BlockPos pos, net.minecraft.util.SoundEvent sound, net.minecraft.util.SoundCategory category, float volume, float pitch) {
    }

    public void func_184148_a(EntityPlayer player, double x, double y, double z, net.minecraft.util.SoundEvent sound, net.minecraft.util.SoundCategory category, float volume, float pitch) {
        for (IWorldEventListener listener : new ArrayList<>(eventListeners)) listener.func_184375_a(player, sound, category, x, y, z, volume, pitch);
    }

    public void func_184134_a(double x, double y, double z, net.minecraft.util.SoundEvent sound, net.minecraft.util.SoundCategory category, float volume, float pitch, boolean distanceDelay) {
    }

    public void func_175718_b(int type, net.minecraft.util.math.BlockPos pos, int data) {
        func_180498_a(null, type, pos, data);
    }

    public void func_180498_a(EntityPlayer player, int type, net.minecraft.util.math.BlockPos pos, int data) {
        for (IWorldEventListener listener : new ArrayList<>(eventListeners)) listener.func_180439_a(player, type, pos, data);
    }

    protected final List<IWorldEventListener> eventListeners = new ArrayList<>();

    public void func_72954_a(IWorldEventListener listener) {
        eventListeners.add(listener);
    }

    public void func_72848_b(IWorldEventListener listener) {
        eventListeners.remove(listener);
    }

    /** Light from sky and blocks is not simulated: every position counts as lit. */
    public int func_175671_l(net.minecraft.util.math.BlockPos pos) {
        return 15;
    }

    /**
     * Empty here, whereas the game passes each particle to every listener's func_180442_a.
     */
    public void func_175688_a(net.minecraft.util.EnumParticleTypes particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
    }

    public boolean func_175660_a(EntityPlayer player, net.minecraft.util.math.BlockPos pos) {
        return true;
    }

    public java.util.Random func_72843_D(int x, int z, int seed) {
        long i = (long) x * 341873128712L + (long) z * 132897987541L + func_72905_C() + (long) seed;
        field_73012_v.setSeed(i);
        return field_73012_v;
    }

    /** Whether the chunk has been generated: the stand-in keeps no chunks, so none has. */
    public boolean func_190526_b(int x, int z) {
        return false;
    }

    public net.minecraft.world.biome.Biome func_180494_b(net.minecraft.util.math.BlockPos pos) {
        return func_72959_q().func_180631_a(pos);
    }

    private final WorldBorder worldBorder = new WorldBorder();

    public WorldBorder func_175723_af() {
        return worldBorder;
    }

    public EntityPlayer func_152378_a(UUID uuid) {
        for (EntityPlayer player : field_73010_i) if (uuid.equals(player.func_110124_au())) return player;
        return null;
    }

    public EntityPlayer func_72890_a(Entity entity, double distance) {
        EntityPlayer closest = null;
        double best = -1.0D;
        // Spectators count here; the game skips players in spectator mode.
        for (EntityPlayer player : field_73010_i) {
            double d = player.func_70068_e(entity);
            if ((distance < 0.0D || d < distance * distance) && (best == -1.0D || d < best)) {
                best = d;
                closest = player;
            }
        }
        return closest;
    }

    public void func_72960_a(Entity entity, byte state) {
    }

    public boolean func_72917_a(AxisAlignedBB box, Entity entity) {
        for (Entity other : field_72996_f) {
            if (other != entity && !other.field_70128_L && other.func_174813_aQ().func_72326_a(box)) return false;
        }
        return true;
    }

    public List<AxisAlignedBB> func_184144_a(Entity entity, AxisAlignedBB box) {
        // Always empty, so nothing stops movement; the game gathers block and entity boxes.
        return Collections.emptyList();
    }

    public boolean func_72953_d(AxisAlignedBB box) {
        return false;
    }

    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        // Always null, as if nothing were hit, while the game walks the blocks along the line.
        return null;
    }

    public boolean func_175668_a(net.minecraft.util.math.BlockPos pos, boolean allowEmpty) {
        return true;
    }

    public boolean func_72935_r() {
        // Decided by time of day alone; the game's day lasts while its sky light drop is under 4,
        // so storms shorten it.
        return field_72986_A == null || (func_72820_D() % 24000L) < 12000L;
    }

    public int func_72940_L() {
        return 256;
    }

    private int seaLevel = 63;

    public int func_181545_F() {
        return seaLevel;
    }

    public void func_181544_b(int seaLevel) {
        this.seaLevel = seaLevel;
    }

    public boolean func_175678_i(net.minecraft.util.math.BlockPos pos) {
        return true;
    }

    public int func_175699_k(net.minecraft.util.math.BlockPos pos) {
        return 15;
    }

    public net.minecraft.util.math.BlockPos func_175645_m(net.minecraft.util.math.BlockPos pos) {
        // Every column is one above sea level, 64 with the default 63, while the game reads the
        // chunk's height map.
        return new net.minecraft.util.math.BlockPos(pos.func_177958_n(), func_181545_F() + 1, pos.func_177952_p());
    }

    public net.minecraft.util.math.BlockPos func_175672_r(net.minecraft.util.math.BlockPos pos) {
        return func_175645_m(pos);
    }

    /** getPrecipitationHeight: the height func_175645_m gives. */
    public net.minecraft.util.math.BlockPos func_175725_q(net.minecraft.util.math.BlockPos pos) {
        return func_175645_m(pos);
    }

    /** canBlockFreezeWater: still water where the biome's temperature there is below 0.15. */
    public boolean func_175675_v(net.minecraft.util.math.BlockPos pos) {
        return func_180494_b(pos).func_180626_a(pos) < 0.15F && func_180495_p(pos).func_177230_c() == net.minecraft.init.Blocks.field_150355_j;
    }

    /** canSnowAt: where the biome's temperature there is below 0.15, and in air when checkLight asks for a place (the stand-in keeps no block light). */
    public boolean func_175708_f(net.minecraft.util.math.BlockPos pos, boolean checkLight) {
        return func_180494_b(pos).func_180626_a(pos) < 0.15F && (!checkLight || func_175623_d(pos));
    }

    public DifficultyInstance func_175649_E(net.minecraft.util.math.BlockPos pos) {
        // Inhabited time and moon phase are always 0; the game reads both when the chunk is
        // loaded.
        return new DifficultyInstance(func_175659_aa(), func_72820_D(), 0L, 0.0F);
    }

    /** Combined light: full sky light with the given block light. */
    public int func_175626_b(net.minecraft.util.math.BlockPos pos, int lightValue) {
        return 15 << 20 | lightValue << 4;
    }

    /** The chunk provider; the stand-in's server world makes one, other worlds have none. */
    public net.minecraft.world.chunk.IChunkProvider func_72863_F() {
        return null;
    }

    public net.minecraft.world.chunk.Chunk func_72964_e(int x, int z) {
        return func_72863_F().func_186025_d(x, z);
    }

    public net.minecraft.world.chunk.Chunk func_175726_f(net.minecraft.util.math.BlockPos pos) {
        return func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    /** Every area counts as loaded in the stand-in, as func_175668_a does. */
    public boolean func_175707_a(net.minecraft.util.math.BlockPos from, net.minecraft.util.math.BlockPos to) {
        return func_175663_a(from.func_177958_n(), from.func_177956_o(), from.func_177952_p(), to.func_177958_n(), to.func_177956_o(), to.func_177952_p(), true);
    }

    /** isAreaLoaded over block coordinates. */
    private boolean func_175663_a(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, boolean allowEmpty) {
        return true;
    }

    /** getRawLight: the block's own light, or the brightest its neighbours pass on through its opacity. */
    private int func_175638_a(net.minecraft.util.math.BlockPos pos, EnumSkyBlock type) {
        if (type == EnumSkyBlock.SKY && func_175678_i(pos)) return 15;
        net.minecraft.block.state.IBlockState state = func_180495_p(pos);
        int blockLight = state.getLightValue(this, pos);
        int light = type == EnumSkyBlock.SKY ? 0 : blockLight;
        int opacity = state.getLightOpacity(this, pos);
        if (opacity >= 15 && blockLight > 0) opacity = 1;
        if (opacity < 1) opacity = 1;
        if (opacity >= 15) return 0;
        if (light >= 14) return light;
        for (net.minecraft.util.EnumFacing facing : net.minecraft.util.EnumFacing.values()) {
            light = Math.max(light, func_175642_b(type, pos.func_177972_a(facing)) - opacity);
            if (light >= 14) return light;
        }
        return light;
    }

    /** The stand-in keeps no light: full sky light, no block light. */
    public int func_175642_b(EnumSkyBlock type, net.minecraft.util.math.BlockPos pos) {
        return type.field_77198_c;
    }

    public boolean func_175664_x(net.minecraft.util.math.BlockPos pos) {
        return true;
    }

    private net.minecraft.util.math.BlockPos spawnPoint = new net.minecraft.util.math.BlockPos(0, 64, 0);

    public net.minecraft.util.math.BlockPos func_175694_M() {
        return spawnPoint;
    }

    public void func_175652_B(net.minecraft.util.math.BlockPos pos) {
        // Kept only in this field, while the game's setSpawnPoint stores it in the world info.
        spawnPoint = pos;
    }

    /** The height map value of a column, as func_175645_m gives it. */
    public int func_189649_b(int x, int z) {
        return func_175645_m(new net.minecraft.util.math.BlockPos(x, 0, z)).func_177956_o();
    }

    /** checkLightFor: refused while the chunks around are missing; the stand-in keeps no light to update. */
    public boolean func_180500_c(EnumSkyBlock type, net.minecraft.util.math.BlockPos pos) {
        if (!func_175648_a(pos, 17, false)) return false;
        return false;
    }

    public int func_72800_K() {
        return 256;
    }

    public void func_175704_b(net.minecraft.util.math.BlockPos from, net.minecraft.util.math.BlockPos to) {
    }

    public boolean func_190527_a(net.minecraft.block.Block block, net.minecraft.util.math.BlockPos pos, boolean skipCollisionCheck, net.minecraft.util.EnumFacing side, Entity placer) {
        net.minecraft.block.state.IBlockState current = func_180495_p(pos);
        // No entity check here; unless skipCollisionCheck is set, the game refuses when the
        // block's box meets an entity.
        return current.func_177230_c().func_176200_f(this, pos) && block.func_176198_a(this, pos, side);
    }

    public EntityPlayer func_72924_a(String name) {
        for (EntityPlayer player : field_73010_i) if (name != null && name.equals(player.func_70005_c_())) return player;
        return null;
    }

    public boolean isSideSolid(net.minecraft.util.math.BlockPos pos, net.minecraft.util.EnumFacing side) {
        return isSideSolid(pos, side, false);
    }

    public boolean func_175648_a(net.minecraft.util.math.BlockPos center, int radius, boolean allowEmpty) {
        return func_175663_a(center.func_177958_n() - radius, center.func_177956_o() - radius, center.func_177952_p() - radius,
                center.func_177958_n() + radius, center.func_177956_o() + radius, center.func_177952_p() + radius, allowEmpty);
    }

    public Explosion func_72885_a(Entity entity, double x, double y, double z, float strength, boolean causesFire, boolean damagesTerrain) {
        // Only built, while the game posts Forge's ExplosionEvent.Start, then runs func_77278_a
        // and func_77279_a(true).
        Explosion explosion = new Explosion(this, entity, x, y, z, strength, causesFire, damagesTerrain);
        return explosion;
    }
}
