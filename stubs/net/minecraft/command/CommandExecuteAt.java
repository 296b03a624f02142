// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandExecuteAt: /execute <entity> <x> <y> <z> <command>, which runs
// the command as the entity, placed at the position.
package net.minecraft.command;

import java.util.Arrays;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class CommandExecuteAt extends CommandBase {
    @Override
    public String func_71517_b() {
        return "execute";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.execute.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 5) throw new WrongUsageException("commands.execute.usage");
        // Only the first entity is used. In vanilla, the handler runs /execute once per entity
        // that a selector in this argument matches, and this stub's handler does not.
        Entity entity = func_184890_c(server, sender, args[0]).get(0);
        Vec3d position = new Vec3d(func_175761_b(entity.field_70165_t, args[1], false),
            func_175761_b(entity.field_70163_u, args[2], false), func_175761_b(entity.field_70161_v, args[3], false));
        ICommandSender placed = new ICommandSender() {
            @Override
            public String func_70005_c_() {
                return entity.func_70005_c_();
            }

            @Override
            public void func_145747_a(ITextComponent component) {
                sender.func_145747_a(component);
            }

            @Override
            public boolean func_70003_b(int permLevel, String commandName) {
                return sender.func_70003_b(permLevel, commandName);
            }

            @Override
            public BlockPos func_180425_c() {
                return new BlockPos(position);
            }

            @Override
            public Vec3d func_174791_d() {
                return position;
            }

            @Override
            public World func_130014_f_() {
                return entity.func_130014_f_();
            }

            @Override
            public Entity func_174793_f() {
                return entity;
            }

            @Override
            public MinecraftServer func_184102_h() {
                return server;
            }
        };
        String command = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
        if (server.func_71187_D().func_71556_a(placed, command) < 1) throw new CommandException("commands.execute.failed", command, entity.func_70005_c_());
    }
}
