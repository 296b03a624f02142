/*
 * Tracks which redstone wires players have marked as dots, in a per-world map from packed chunk
 * coordinates to sets of packed block positions. It changes how isolated wire looks and which
 * sides it powers. A non-sneaking player whose capability flag allows it can right-click an
 * unconnected wire on the server to toggle its mark. Each change updates the map, marks the chunk,
 * and resends that chunk's set to every player in the same world watching it. Chunk load and save
 * events carry the sets through chunk NBT, watch events sync them to clients, and unload events
 * drop them.
 */
package xy177.farmersfuturedelight.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.BlockRedstoneWire;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.core.FFDRedstoneAccess;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDRedstoneWire {
	/**
	 * NBT key of the long list stored in each chunk's data.
	 */
	private static final String KEY = "FFDRedstoneDots";
	/**
	 * Weak keys let an unloaded world be collected; inner keys are packed chunk coordinates and
	 * set entries are packed block positions.
	 */
	private static final Map<World, Map<Long, Set<Long>>> DOTS = new WeakHashMap<>();

	private FFDRedstoneWire() {
	}

	/**
	 * Any side other than NORTH, SOUTH or WEST, including UP and DOWN, falls to the east property.
	 */
	private static IProperty property(EnumFacing side) {
		switch (side) {
		case NORTH:
			return BlockRedstoneWire.field_176348_a;
		case SOUTH:
			return BlockRedstoneWire.field_176349_M;
		case WEST:
			return BlockRedstoneWire.field_176350_N;
		default:
			return BlockRedstoneWire.field_176347_b;
		}
	}

	/**
	 * Returns null, not an empty set, when the world or chunk has no marks, so callers must
	 * null-check.
	 */
	private static Set<Long> dots(World world, int chunkX, int chunkZ) {
		Map<Long, Set<Long>> worldDots = DOTS.get(world);
		return worldDots == null ? null : worldDots.get(ChunkPos.func_77272_a(chunkX, chunkZ));
	}

	public static boolean isDot(World world, BlockPos pos) {
		// The shift by 4 turns block coordinates into chunk coordinates, e.g. x = -1 gives chunk
		// -1 rather than 0.
		Set<Long> dots = dots(world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
		return dots != null && dots.contains(pos.func_177986_g());
	}

	private static boolean connected(IBlockState state, EnumFacing side) {
		IProperty property = property(side);
		// A side counts as connected whenever its value's name is anything but "none".
		return !"none".equals(property.func_177702_a(state.func_177229_b(property)));
	}

	private static boolean isolated(IBlockState state) {
		for (EnumFacing side : EnumFacing.Plane.HORIZONTAL) {
			if (connected(state, side)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Comparable side(IProperty property) {
		for (Object entry : property.func_177700_c()) {
			Comparable value = (Comparable) entry;
			if ("side".equals(property.func_177702_a(value))) {
				return value;
			}
		}
		return null;
	}

	private static IBlockState raw(IBlockState state, IBlockAccess world, BlockPos pos) {
		return ((FFDRedstoneAccess) Blocks.field_150488_af).ffd$getWireState(state, world, pos);
	}

	/**
	 * A marked isolated wire keeps its plain state and draws as a dot. Otherwise every unconnected
	 * side on an unused axis is set to "side". An unmarked isolated wire gets all four sides set,
	 * drawing a cross. A wire linked only north has no east-west link, so its south side is set
	 * and it draws as a straight north-south line.
	 */
	public static IBlockState actual(IBlockState state, IBlockAccess world, BlockPos pos) {
		boolean isolated = isolated(state);
		// Plain World instances read the shared map; any other block access asks the proxy
		// instead.
		boolean dot = world instanceof World ? isDot((World) world, pos)
				: FarmerFutureDelight.proxy.isRedstoneDot(pos);
		if (isolated && dot) {
			return state;
		}
		boolean northSouth = connected(state, EnumFacing.NORTH) || connected(state, EnumFacing.SOUTH);
		boolean eastWest = connected(state, EnumFacing.EAST) || connected(state, EnumFacing.WEST);
		if (!eastWest) {
			if (!connected(state, EnumFacing.NORTH)) {
				state = state.func_177226_a((IProperty) BlockRedstoneWire.field_176348_a,
						side(BlockRedstoneWire.field_176348_a));
			}
			if (!connected(state, EnumFacing.SOUTH)) {
				state = state.func_177226_a((IProperty) BlockRedstoneWire.field_176349_M,
						side(BlockRedstoneWire.field_176349_M));
			}
		}
		if (!northSouth) {
			if (!connected(state, EnumFacing.EAST)) {
				state = state.func_177226_a((IProperty) BlockRedstoneWire.field_176347_b,
						side(BlockRedstoneWire.field_176347_b));
			}
			if (!connected(state, EnumFacing.WEST)) {
				state = state.func_177226_a((IProperty) BlockRedstoneWire.field_176350_N,
						side(BlockRedstoneWire.field_176350_N));
			}
		}
		return state;
	}

	/**
	 * Powers up whenever power is nonzero and never powers down. Sideways it powers only when the
	 * reshaped wire connects toward the querying block, which lies opposite the given side. A
	 * marked dot connects nowhere, so it powers nothing sideways.
	 */
	public static int power(BlockRedstoneWire wire, IBlockState state, IBlockAccess world, BlockPos pos,
			EnumFacing side) {
		if (!wire.func_149744_f(state) || side == EnumFacing.DOWN) {
			return 0;
		}
		int power = state.func_177229_b(BlockRedstoneWire.field_176351_O);
		if (power == 0 || side == EnumFacing.UP) {
			return power;
		}
		// Recomputes connections from the wire's raw state so the result matches what actual()
		// would draw.
		IBlockState actual = actual(raw(state, world, pos), world, pos);
		return connected(actual, side.func_176734_d()) ? power : 0;
	}

	private static void setDot(World world, BlockPos pos, boolean value) {
		// Creating the set before removing is harmless: an empty set is dropped right away, so the
		// map never holds empty chunk entries.
		Map<Long, Set<Long>> worldDots = DOTS.computeIfAbsent(world, k -> new HashMap<>());
		long key = ChunkPos.func_77272_a(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
		Set<Long> dots = worldDots.computeIfAbsent(key, k -> new HashSet<>());
		boolean changed = value ? dots.add(pos.func_177986_g()) : dots.remove(pos.func_177986_g());
		if (dots.isEmpty()) {
			worldDots.remove(key);
		}
		// Adding an existing mark or removing a missing one sends no packets and triggers no
		// updates.
		if (!changed) {
			return;
		}
		world.func_175646_b(pos, null);
		if (world instanceof WorldServer) {
			for (EntityPlayerMP player : ((WorldServer) world).func_73046_m().func_184103_al().func_181057_v()) {
				// Only players in this world who are watching the changed chunk get the resend,
				// and it carries the whole chunk's set, not just this block.
				if (player.field_70170_p == world && ((WorldServer) world).func_184164_w().func_72694_a(player,
						pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)) {
					FFDNetwork.sendRedstoneDots(player, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4,
							snapshot(world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4));
				}
			}
		}
		world.func_175704_b(pos, pos);
	}

	/**
	 * Server-side cleanup: a mark is removed once the block is no longer redstone wire or has
	 * gained a connection.
	 */
	public static void changed(World world, BlockPos pos) {
		if (world.field_72995_K || !isDot(world, pos)) {
			return;
		}
		IBlockState state = world.func_180495_p(pos);
		if (state.func_177230_c() != Blocks.field_150488_af || !isolated(raw(state, world, pos))) {
			setDot(world, pos, false);
		}
	}

	public static void removed(World world, BlockPos pos) {
		if (!world.field_72995_K) {
			setDot(world, pos, false);
		}
	}

	@SubscribeEvent
	public static void interact(PlayerInteractEvent.RightClickBlock event) {
		IBlockState state = event.getWorld().func_180495_p(event.getPos());
		// Sneaking, a player without the capability flag, another block, or a wire that already
		// connects somewhere all fall through to normal handling.
		if (event.getEntityPlayer().func_70093_af()
				|| !event.getEntityPlayer().field_71075_bZ.field_75099_e
				|| state.func_177230_c() != Blocks.field_150488_af
				|| !isolated(raw(state, event.getWorld(), event.getPos()))) {
			return;
		}
		if (!event.getWorld().field_72995_K) {
			// Only the server toggles the mark; clients get the result through the chunk resend in
			// setDot.
			setDot(event.getWorld(), event.getPos(), !isDot(event.getWorld(), event.getPos()));
			// Notifies all six neighbors, then the wire itself, since its side power has just
			// changed.
			for (EnumFacing side : EnumFacing.values()) {
				BlockPos neighbor = event.getPos().func_177972_a(side);
				event.getWorld().func_175685_c(neighbor, Blocks.field_150488_af, false);
			}
			event.getWorld().func_175685_c(event.getPos(), Blocks.field_150488_af, false);
		}
		// Cancels on both sides with SUCCESS so no further right-click handling runs for this
		// click.
		event.setCanceled(true);
		event.setCancellationResult(EnumActionResult.SUCCESS);
	}

	public static long[] snapshot(World world, int chunkX, int chunkZ) {
		Set<Long> dots = dots(world, chunkX, chunkZ);
		return dots == null ? new long[0] : dots.stream().mapToLong(Long::longValue).toArray();
	}

	/**
	 * Replaces the chunk's whole set rather than merging. Positions outside the given chunk are
	 * dropped, and an empty result removes the entry.
	 */
	public static void apply(World world, int chunkX, int chunkZ, long[] values) {
		Map<Long, Set<Long>> worldDots = DOTS.computeIfAbsent(world, k -> new HashMap<>());
		long key = ChunkPos.func_77272_a(chunkX, chunkZ);
		Set<Long> dots = new HashSet<>();
		for (long value : values) {
			BlockPos pos = BlockPos.func_177969_a(value);
			if (pos.func_177958_n() >> 4 == chunkX && pos.func_177952_p() >> 4 == chunkZ) {
				dots.add(value);
			}
		}
		if (dots.isEmpty()) {
			worldDots.remove(key);
		} else {
			worldDots.put(key, dots);
		}
		// On the client the full chunk column from y -64 to 319 is redrawn so the dot or cross
		// shapes refresh.
		if (world.field_72995_K) {
			world.func_175704_b(new BlockPos(chunkX * 16, -64, chunkZ * 16),
					new BlockPos(chunkX * 16 + 15, 319, chunkZ * 16 + 15));
		}
	}

	@SubscribeEvent
	public static void load(ChunkDataEvent.Load event) {
		// Type 4 selects long tags; a chunk saved without the key yields an empty list, which
		// clears any entry for it.
		NBTTagList list = event.getData().func_150295_c(KEY, 4);
		long[] values = new long[list.func_74745_c()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((NBTTagLong) list.func_179238_g(i)).func_150291_c();
		}
		apply(event.getWorld(), event.getChunk().field_76635_g, event.getChunk().field_76647_h, values);
	}

	@SubscribeEvent
	public static void save(ChunkDataEvent.Save event) {
		NBTTagList list = new NBTTagList();
		for (long value : snapshot(event.getWorld(), event.getChunk().field_76635_g, event.getChunk().field_76647_h)) {
			list.func_74742_a(new NBTTagLong(value));
		}
		// Writes the list even when it is empty.
		event.getData().func_74782_a(KEY, list);
	}

	@SubscribeEvent
	public static void watch(ChunkWatchEvent.Watch event) {
		// A player who starts watching a chunk gets its current set, possibly empty, so their copy
		// is replaced.
		FFDNetwork.sendRedstoneDots(event.getPlayer(), event.getChunk().field_77276_a, event.getChunk().field_77275_b,
				snapshot(event.getPlayer().field_70170_p, event.getChunk().field_77276_a,
						event.getChunk().field_77275_b));
	}

	@SubscribeEvent
	public static void unload(ChunkEvent.Unload event) {
		// Only client copies are dropped per chunk; the server keeps its sets for as long as the
		// world stays in the map.
		if (!event.getWorld().field_72995_K) {
			return;
		}
		Map<Long, Set<Long>> worldDots = DOTS.get(event.getWorld());
		if (worldDots != null) {
			worldDots.remove(
					ChunkPos.func_77272_a(event.getChunk().field_76635_g, event.getChunk().field_76647_h));
		}
	}

	@SubscribeEvent
	public static void unload(WorldEvent.Unload event) {
		DOTS.remove(event.getWorld());
	}
}
