// Stand-in for Minecraft 1.12.2's net.minecraft.command.RecipeCommand: /recipe give|take <player> <recipe|*>. The stand-in
// keeps no recipe books: it checks the players and the recipe and reports the change.
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class RecipeCommand extends CommandBase {
    @Override
    public String func_71517_b() {
        return "recipe";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.recipe.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 3) throw new WrongUsageException("commands.recipe.usage");
        boolean give = "give".equalsIgnoreCase(args[0]);
        if (!give && !"take".equalsIgnoreCase(args[0])) throw new WrongUsageException("commands.recipe.usage");
        for (EntityPlayerMP player : func_193513_a(server, sender, args[1])) {
            if ("*".equals(args[2])) {
                func_152373_a(sender, this, "commands.recipe." + args[0].toLowerCase() + ".success.all", player.func_70005_c_());
            } else if (!ForgeRegistries.RECIPES.containsKey(new ResourceLocation(args[2]))) {
                throw new CommandException("commands.recipe.unknownRecipe", args[2]);
            } else {
                // This reports success without any check. Minecraft raises an error on give when
                // the player already has the recipe, and on take when the player lacks it.
                func_152373_a(sender, this, "commands.recipe." + args[0].toLowerCase() + ".success.one",
                    give ? player.func_70005_c_() : args[2], give ? args[2] : player.func_70005_c_());
            }
        }
    }
}
