/*
 * Turns three command arguments into a world position, either as values relative to a base
 * position or, when all three start with a caret, as distances along the axes of a view direction.
 * parse first runs validate, so malformed or mixed input fails before any vector math. It then
 * takes its origin and facing from a ContextSender when it has one, and from the sender otherwise.
 * parseBlockPosition reuses parse and floors the result to a block.
 */
package xy177.farmersfuturedelight.common.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;

final class FFDCommandCoordinates {

    private FFDCommandCoordinates() {}

    /**
     * Callers must supply at least three arguments from start. Checking only the first argument
     * for a caret is enough, because validate has already rejected any mix.
     */
    static Vec3d parse(ICommandSender sender, String[] args, int start, boolean allowDecimals) throws CommandException {
        validate(args, start, allowDecimals);
        if (args[start].startsWith("^")) {
            double left = parseLocalOffset(args[start]);
            double up = parseLocalOffset(args[start + 1]);
            double forward = parseLocalOffset(args[start + 2]);
            Vec3d origin;
            float yaw;
            float pitch;
            // A ContextSender supplies its own anchor and facing. Otherwise the sender's position
            // and its entity's rotation are used, with yaw and pitch of zero when there is no
            // entity.
            if (sender instanceof ContextSender) {
                ContextSender context = (ContextSender) sender;
                origin = context.getAnchorPosition();
                yaw = context.getYaw();
                pitch = context.getPitch();
            } else {
                origin = sender.func_174791_d();
                Entity entity = sender.func_174793_f();
                yaw = entity == null ? 0.0F : entity.field_70177_z;
                pitch = entity == null ? 0.0F : entity.field_70125_A;
            }
            // Degrees become radians. The up vector reuses the forward formula with pitch raised
            // by ninety degrees, so it stays perpendicular to forward.
            float yawRadians = (yaw + 90.0F) * 0.017453292F;
            float pitchRadians = -pitch * 0.017453292F;
            float pitchUpRadians = (-pitch + 90.0F) * 0.017453292F;
            double forwardX = MathHelper.func_76134_b(yawRadians) * MathHelper.func_76134_b(pitchRadians);
            double forwardY = MathHelper.func_76126_a(pitchRadians);
            double forwardZ = MathHelper.func_76126_a(yawRadians) * MathHelper.func_76134_b(pitchRadians);
            double upX = MathHelper.func_76134_b(yawRadians) * MathHelper.func_76134_b(pitchUpRadians);
            double upY = MathHelper.func_76126_a(pitchUpRadians);
            double upZ = MathHelper.func_76126_a(yawRadians) * MathHelper.func_76134_b(pitchUpRadians);
            // left is the cross product up × forward. Worked: yaw 0 and pitch 0 give forward
            // (0,0,1) and up (0,1,0), so left is (1,0,0) and ^2 ^0 ^0 lands two blocks along +X
            // from the origin.
            double leftX = -(forwardY * upZ - forwardZ * upY);
            double leftY = -(forwardZ * upX - forwardX * upZ);
            double leftZ = -(forwardX * upY - forwardY * upX);
            return new Vec3d(
                    origin.field_72450_a + leftX * left + upX * up + forwardX * forward,
                    origin.field_72448_b + leftY * left + upY * up + forwardY * forward,
                    origin.field_72449_c + leftZ * left + upZ * up + forwardZ * forward);
        }
        // In the plain form each value is read relative to the matching origin component and
        // bounded to ±30,000,000. The vertical component always passes false for the final flag.
        Vec3d origin = sender.func_174791_d();
        return new Vec3d(
                CommandBase.func_175769_b(origin.field_72450_a, args[start], -30000000, 30000000, allowDecimals),
                CommandBase.func_175769_b(origin.field_72448_b, args[start + 1], -30000000, 30000000, false),
                CommandBase.func_175769_b(origin.field_72449_c, args[start + 2], -30000000, 30000000, allowDecimals));
    }

    static BlockPos parseBlockPosition(ICommandSender sender, String[] args, int start) throws CommandException {
        // The BlockPos constructor floors each component, so x = -0.5 becomes block -1.
        Vec3d position = parse(sender, args, start, false);
        return new BlockPos(position.field_72450_a, position.field_72448_b, position.field_72449_c);
    }

    /**
     * All or nothing. Three plain values are test-parsed against a zero base only to surface
     * format or range errors, and three caret values are test-parsed as offsets. Any mix, such as
     * ^1 ~ 2, throws local_mixed.
     */
    static void validate(String[] args, int start, boolean allowDecimals) throws CommandException {
        boolean firstLocal = args[start].startsWith("^");
        boolean secondLocal = args[start + 1].startsWith("^");
        boolean thirdLocal = args[start + 2].startsWith("^");
        if (!firstLocal && !secondLocal && !thirdLocal) {
            CommandBase.func_175769_b(0.0, args[start], -30000000, 30000000, allowDecimals);
            CommandBase.func_175769_b(0.0, args[start + 1], -30000000, 30000000, false);
            CommandBase.func_175769_b(0.0, args[start + 2], -30000000, 30000000, allowDecimals);
            return;
        }
        if (firstLocal && secondLocal && thirdLocal) {
            parseLocalOffset(args[start]);
            parseLocalOffset(args[start + 1]);
            parseLocalOffset(args[start + 2]);
            return;
        }
        throw new CommandException("commands.farmers_future_delight.execute.local_mixed");
    }

    /**
     * The caret is dropped, and a bare ^ means 0. Double.parseDouble also accepts NaN, Infinity
     * and 1e3, so the finiteness check turns the first two into local_invalid while 1e3 stays
     * 1000.
     */
    private static double parseLocalOffset(String argument) throws CommandException {
        String value = argument.substring(1);
        if (value.isEmpty()) return 0.0;
        try {
            double result = Double.parseDouble(value);
            if (!Double.isFinite(result)) throw new NumberFormatException();
            return result;
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.farmers_future_delight.execute.local_invalid", argument);
        }
    }
}
