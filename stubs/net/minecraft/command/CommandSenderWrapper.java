// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandSenderWrapper: another sender, with its position, permission
// level, entity and feedback replaced where given.
package net.minecraft.command;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class CommandSenderWrapper implements ICommandSender {
    private final ICommandSender delegate;
    private final Vec3d positionVector;
    private final BlockPos position;
    private final Integer permissionLevel;
    private final Entity entity;
    private final Boolean sendCommandFeedback;

    public CommandSenderWrapper(ICommandSender delegate, @Nullable Vec3d positionVector, @Nullable BlockPos position,
            @Nullable Integer permissionLevel, @Nullable Entity entity, @Nullable Boolean sendCommandFeedback) {
        this.delegate = delegate;
        this.positionVector = positionVector;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
        this.sendCommandFeedback = sendCommandFeedback;
    }

    @Override
    public String func_70005_c_() {
        return delegate.func_70005_c_();
    }

    @Override
    public ITextComponent func_145748_c_() {
        return delegate.func_145748_c_();
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        if (sendCommandFeedback == null || sendCommandFeedback) delegate.func_145747_a(component);
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        // A set level replaces the delegate's check here. Minecraft uses a set level only to
        // refuse a command that needs more, for example a level 4 command when 2 is set, and
        // otherwise asks the delegate.
        return permissionLevel != null ? permissionLevel >= permLevel : delegate.func_70003_b(permLevel, commandName);
    }

    @Override
    public BlockPos func_180425_c() {
        return position != null ? position : delegate.func_180425_c();
    }

    @Override
    public Vec3d func_174791_d() {
        return positionVector != null ? positionVector : delegate.func_174791_d();
    }

    @Override
    public World func_130014_f_() {
        return delegate.func_130014_f_();
    }

    @Override
    @Nullable
    public Entity func_174793_f() {
        return entity != null ? entity : delegate.func_174793_f();
    }

    @Override
    public boolean func_174792_t_() {
        return sendCommandFeedback != null ? sendCommandFeedback : delegate.func_174792_t_();
    }

    @Override
    public MinecraftServer func_184102_h() {
        return delegate.func_184102_h();
    }
}
