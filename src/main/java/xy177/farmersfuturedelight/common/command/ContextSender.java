/*
 * Wraps another command sender and replaces its executing entity, world, position, rotation and
 * eye-anchor flag, so that a command can run as or at something else. The with-, at-, in-,
 * positionedAt-, positionedAtFeet- and facing-style methods each return a new instance and leave
 * this one unchanged. Messages, permissions, the server and one boolean query go to the delegate;
 * name and display name come from the executor when one is set. The only mutable state is the run
 * result: setCommandResult and QUERY_RESULT stats store values that getCommandResult and
 * didCommandSucceed read back, and clearCommandResult resets them.
 */
package xy177.farmersfuturedelight.common.command;

import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public final class ContextSender implements ICommandSender
{
	private final ICommandSender delegate;
	private final Entity executor;
	private final World world;
	private final Vec3d position;
	private final float pitch;
	private final float yaw;
	private final boolean eyesAnchor;
	/**
	 * A null value means no explicit result has been set, which makes the getters fall back.
	 */
	private Integer commandResult;
	/**
	 * This field is filled only by QUERY_RESULT stats passed through func_174794_a.
	 */
	private Integer queryResult;
	private boolean commandSucceeded;

	public ContextSender(final ICommandSender delegate, final Entity executor,
		final World world, final Vec3d position)
	{
		// The public constructor copies rotation from the executor, uses zero rotation when there
		// is none, and starts anchored at the feet.
		this(delegate, executor, world, position,
			executor == null ? 0.0F : executor.field_70125_A,
			executor == null ? 0.0F : executor.field_70177_z,
			false);
	}

	private ContextSender(final ICommandSender delegate, final Entity executor,
		final World world, final Vec3d position, final float pitch,
		final float yaw, final boolean eyesAnchor)
	{
		this.delegate = delegate;
		this.executor = executor;
		this.world = world;
		this.position = position;
		this.pitch = pitch;
		this.yaw = yaw;
		this.eyesAnchor = eyesAnchor;
	}

	public ContextSender withExecutor(final Entity entity)
	{
		return new ContextSender(this.delegate, entity, this.world, this.position,
			this.pitch, this.yaw, this.eyesAnchor);
	}

	public ContextSender at(final Entity entity)
	{
		// Takes the world, position and rotation from the entity, but keeps the current executor
		// and anchor flag.
		return new ContextSender(this.delegate, this.executor, entity.func_130014_f_(),
			entity.func_174791_d(), entity.field_70125_A, entity.field_70177_z, this.eyesAnchor);
	}

	public ContextSender in(final World world)
	{
		// Scales X and Z by the old world's movement factor divided by the new one's, leaving Y
		// alone. With factors 1 and 8, x=800 becomes 100.
		final double scale = this.world.field_73011_w.getMovementFactor()
			/ world.field_73011_w.getMovementFactor();
		return new ContextSender(this.delegate, this.executor, world,
			new Vec3d(this.position.field_72450_a * scale, this.position.field_72448_b,
				this.position.field_72449_c * scale),
			this.pitch, this.yaw, this.eyesAnchor);
	}

	public ContextSender positionedAt(final Entity entity)
	{
		return new ContextSender(this.delegate, this.executor, this.world,
			entity.func_174791_d(), this.pitch, this.yaw, this.eyesAnchor);
	}

	public ContextSender positionedAt(final Vec3d position)
	{
		return new ContextSender(this.delegate, this.executor, this.world, position,
			this.pitch, this.yaw, this.eyesAnchor);
	}

	public ContextSender positionedAtFeet(final Vec3d position)
	{
		// Unlike positionedAt, this also resets the eye anchor to false.
		return new ContextSender(this.delegate, this.executor, this.world, position,
			this.pitch, this.yaw, false);
	}

	public ContextSender withRotation(final float pitch, final float yaw)
	{
		return new ContextSender(this.delegate, this.executor, this.world, this.position,
			pitch, yaw, this.eyesAnchor);
	}

	public ContextSender withEyesAnchor(final boolean eyesAnchor)
	{
		return new ContextSender(this.delegate, this.executor, this.world, this.position,
			this.pitch, this.yaw, eyesAnchor);
	}

	public ContextSender facing(final Vec3d target)
	{
		double originY = this.position.field_72448_b;
		// With the eye anchor set, the origin Y is raised by the executor's func_70047_e value
		// before the angles are computed.
		if (this.eyesAnchor && this.executor != null)
			originY += this.executor.func_70047_e();
		final double deltaX = target.field_72450_a - this.position.field_72450_a;
		final double deltaY = target.field_72448_b - originY;
		final double deltaZ = target.field_72449_c - this.position.field_72449_c;
		final double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		// radians to degrees, using the float-precision factor
		final float nextPitch = MathHelper.func_76142_g((float) (-(MathHelper.func_181159_b(deltaY, horizontalDistance)
			* 57.2957763671875D)));
		// Yaw subtracts 90 degrees after the conversion. Both angles pass through func_76142_g
		// before being stored through withRotation, so the anchor flag and position are kept.
		final float nextYaw = MathHelper.func_76142_g((float) (MathHelper.func_181159_b(deltaZ, deltaX)
			* 57.2957763671875D) - 90.0F);
		return this.withRotation(nextPitch, nextYaw);
	}

	public float getPitch()
	{
		return this.pitch;
	}

	public void clearCommandResult()
	{
		// Call this between runs so that a previous command's results do not leak into the next
		// read.
		this.commandResult = null;
		this.queryResult = null;
		this.commandSucceeded = false;
	}

	public void setCommandResult(final int result, final boolean succeeded)
	{
		this.commandResult = result;
		this.commandSucceeded = succeeded;
	}

	public int getCommandResult(final int fallback)
	{
		// Priority is the explicit command result, then the last query result, then the fallback.
		// After only a query of 7, the method returns 7 regardless of the fallback.
		return this.commandResult != null ? this.commandResult.intValue()
			: this.queryResult != null ? this.queryResult.intValue() : fallback;
	}

	public boolean didCommandSucceed(final int fallback)
	{
		// Without an explicit result, success is inferred from the fallback: 0 or below counts as
		// failure.
		return this.commandResult == null ? fallback > 0 : this.commandSucceeded;
	}

	public float getYaw()
	{
		return this.yaw;
	}

	public Vec3d getAnchorPosition()
	{
		// The eye offset is added only when there is an executor; otherwise the raw position is
		// returned even if the flag is set.
		if (this.eyesAnchor && this.executor != null)
			return new Vec3d(this.position.field_72450_a,
				this.position.field_72448_b + this.executor.func_70047_e(),
				this.position.field_72449_c);
		return this.position;
	}

	@Override public String func_70005_c_()
	{
		// The executor's name wins when set; otherwise the name comes from the wrapped sender.
		return this.executor == null ? this.delegate.func_70005_c_() : this.executor.func_70005_c_();
	}

	@Override public ITextComponent func_145748_c_()
	{
		return this.executor == null ? this.delegate.func_145748_c_() : this.executor.func_145748_c_();
	}

	@Override public void func_145747_a(final ITextComponent component)
	{
		// Feedback goes to the wrapped sender, not to the executor.
		this.delegate.func_145747_a(component);
	}

	@Override public boolean func_70003_b(final int permissionLevel, final String commandName)
	{
		return this.delegate.func_70003_b(permissionLevel, commandName);
	}

	@Override public BlockPos func_180425_c()
	{
		// BlockPos floors each double coordinate, so x=-0.5 becomes block -1.
		return new BlockPos(this.position.field_72450_a, this.position.field_72448_b,
			this.position.field_72449_c);
	}

	@Override public Vec3d func_174791_d() { return this.position; }
	@Override public World func_130014_f_() { return this.world; }
	@Override public Entity func_174793_f() { return this.executor; }
	@Override public boolean func_174792_t_() { return this.delegate.func_174792_t_(); }

	@Override
	public void func_174794_a(final CommandResultStats.Type type, final int amount)
	{
		// A query result is stored locally and is also passed on to the delegate, as every stat
		// type is.
		if (type == CommandResultStats.Type.QUERY_RESULT)
			this.queryResult = amount;
		this.delegate.func_174794_a(type, amount);
	}

	@Override public MinecraftServer func_184102_h()
	{
		return this.delegate.func_184102_h();
	}
}
