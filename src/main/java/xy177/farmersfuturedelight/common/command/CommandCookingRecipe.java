/*
 * Wraps another command so that its give and take forms also reach the cooking recipe book,
 * forwarding every other override to the wrapped command unchanged. Execution hands any first word
 * other than give or take straight to the wrapped command. For `*`, the wrapped command runs once
 * per matched player, and then every cooking recipe is granted or revoked for that player. For a
 * single id that CraftingManager lacks but a cooking type has, the recipe is granted or revoked
 * across all COOKING_TYPES here instead. At the third argument, completion merges the wrapped
 * command's suggestions with `*` and every cooking recipe id.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.registry.FFDCookingRecipeBook;

public final class CommandCookingRecipe extends FFDServerCommand {

    /**
     * The wrapped command; it is dereferenced without a null check in nearly every method.
     */
    private final ICommand original;

    public CommandCookingRecipe(ICommand original) {
        this.original = original;
    }

    @Override
    public String func_71517_b() {
        return original.func_71517_b();
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return original.func_71518_a(sender);
    }

    @Override
    public List<String> func_71514_a() {
        return original.func_71514_a();
    }

    @Override
    public int func_82362_a() {
        // Reuses the wrapped command's level when it is a CommandBase; any other ICommand falls
        // back to 2.
        return original instanceof CommandBase ? ((CommandBase) original).func_82362_a() : 2;
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return original.func_184882_a(server, sender);
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return original.func_82358_a(args, index);
    }

    @Override
    protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // This runs before the first word is examined, so any call with fewer than three arguments
        // is rejected here and never reaches the wrapped command.
        if (args.length < 3) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        boolean give = "give".equalsIgnoreCase(args[0]);
        if (!give && !"take".equalsIgnoreCase(args[0])) {
            original.func_184881_a(server, sender, args);
            return;
        }
        if ("*".equals(args[2])) {
            // Works on a clone so the caller's array stays unchanged; slot 1 is overwritten with
            // one player's name per pass, so each wrapped call targets exactly that player.
            String[] commandArguments = args.clone();
            for (EntityPlayerMP player : func_193513_a(server, sender, args[1])) {
                commandArguments[1] = player.func_70005_c_();
                original.func_184881_a(server, sender, commandArguments);
                if (give) {
                    // The cooking book is updated only after the wrapped call returns, so an
                    // exception from it skips this player's cooking recipes and all remaining
                    // players.
                    FFDCookingRecipeBook.grantAll(player);
                } else {
                    FFDCookingRecipeBook.revokeAll(player);
                }
            }
            return;
        }
        ResourceLocation recipeId = new ResourceLocation(args[2]);
        // An id known to CraftingManager stays with the wrapped command even if a cooking type
        // shares it, and so does an id no cooking type knows.
        if (CraftingManager.func_193373_a(recipeId) != null || !isCookingRecipe(recipeId)) {
            original.func_184881_a(server, sender, args);
            return;
        }
        for (EntityPlayerMP player : func_193513_a(server, sender, args[1])) {
            boolean changed = false;
            for (WorkstationRecipes.Type type : FFDCookingRecipeBook.COOKING_TYPES) {
                // `|=` always evaluates the right side, so grant or revoke runs for every type.
                // The player counts as changed if any one type changed, for example when the id
                // exists in two types and only one was new.
                changed |= give ? FFDCookingRecipeBook.grant(player, type, recipeId)
                    : FFDCookingRecipeBook.revoke(player, type, recipeId);
            }
            // Throwing here stops the loop, so players handled earlier keep their change while
            // later players are skipped.
            if (!changed) {
                throw new CommandException(give ? "commands.recipe.alreadyHave" : "commands.recipe.dontHave",
                    player.func_70005_c_(), recipeId.toString());
            }
            // The two message keys take their arguments in opposite order: player then recipe for
            // give, recipe then player for take.
            func_152373_a(sender, this, give ? "commands.recipe.give.success.one" : "commands.recipe.take.success.one",
                give ? player.func_70005_c_() : recipeId.toString(), give ? recipeId.toString() : player.func_70005_c_());
        }
    }

    /**
     * True as soon as any cooking type has a recipe registered under this id.
     */
    private static boolean isCookingRecipe(ResourceLocation recipeId) {
        for (WorkstationRecipes.Type type : FFDCookingRecipeBook.COOKING_TYPES) {
            if (WorkstationRecipes.get(type, recipeId) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
            @Nullable BlockPos targetPos) {
        // Only the third position, the recipe id, gets extra candidates; other positions are
        // entirely the wrapped command's.
        if (args.length != 3) {
            return original.func_184883_a(server, sender, args, targetPos);
        }
        // A LinkedHashSet keeps the wrapped command's suggestions first and drops ids that
        // reappear in the cooking lists.
        Set<String> completions = new LinkedHashSet<>(original.func_184883_a(server, sender, args, targetPos));
        completions.addAll(func_71530_a(args, new String[]{"*"}));
        Set<ResourceLocation> recipes = new LinkedHashSet<>();
        for (WorkstationRecipes.Type type : FFDCookingRecipeBook.COOKING_TYPES) {
            for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(type)) {
                recipes.add(recipe.getId());
            }
        }
        completions.addAll(func_175762_a(args, recipes));
        return new ArrayList<>(completions);
    }
}
