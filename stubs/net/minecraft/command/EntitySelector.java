// Stand-in for Minecraft 1.12.2's net.minecraft.command.EntitySelector: the @p, @a, @r, @e and @s selectors, with the
// name, tag, type and c arguments.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;

public class EntitySelector {
    public static boolean func_82377_a(String token) {
        return token.matches("@[pares](\\[.*\\])?");
    }

    public static <T extends Entity> List<T> func_179656_b(ICommandSender sender, String token, Class<? extends T> targetClass)
            throws CommandException {
        List<T> result = new ArrayList<>();
        if (!func_82377_a(token)) return result;
        char type = token.charAt(1);
        Map<String, String> arguments = new HashMap<>();
        if (token.length() > 2) {
            for (String argument : token.substring(3, token.length() - 1).split(",")) {
                int separator = argument.indexOf('=');
                if (separator <= 0) throw new CommandException("commands.generic.selector_argument", argument);
                arguments.put(argument.substring(0, separator).trim(), argument.substring(separator + 1).trim());
            }
        }
        List<Entity> candidates = new ArrayList<>();
        if (type == 's') {
            if (sender.func_174793_f() != null) candidates.add(sender.func_174793_f());
        } else if (type == 'e') {
            candidates.addAll(sender.func_130014_f_().field_72996_f);
        } else if (sender.func_184102_h() != null) {
            candidates.addAll(sender.func_184102_h().func_184103_al().func_181057_v());
        }
        for (Entity entity : candidates) {
            if (targetClass.isInstance(entity) && matches(entity, arguments)) result.add(targetClass.cast(entity));
        }
        Vec3d origin = sender.func_174791_d();
        // Only @p is sorted here. Minecraft sorts @p, @a and @e nearest first.
        if (type == 'p') result.sort(Comparator.comparingDouble(entity -> entity.func_70092_e(origin.field_72450_a, origin.field_72448_b, origin.field_72449_c)));
        if (type == 'r') Collections.shuffle(result);
        // A negative c just loses its sign here. Minecraft reverses the sorted list first, so
        // @p[c=-1] picks the farthest player.
        int count = arguments.containsKey("c") ? Math.abs(CommandBase.func_180528_a(arguments.get("c"), Integer.MIN_VALUE)) : type == 'p' || type == 'r' ? 1 : 0;
        return count > 0 && result.size() > count ? new ArrayList<>(result.subList(0, count)) : result;
    }

    private static boolean matches(Entity entity, Map<String, String> arguments) {
        for (Map.Entry<String, String> argument : arguments.entrySet()) {
            boolean inverted = argument.getValue().startsWith("!");
            String value = inverted ? argument.getValue().substring(1) : argument.getValue();
            boolean match;
            switch (argument.getKey()) {
                case "name": match = entity.func_70005_c_().equals(value); break;
                case "tag": match = value.isEmpty() ? entity.func_184216_O().isEmpty() : entity.func_184216_O().contains(value); break;
                case "type": match = EntityList.func_180123_a(entity, new ResourceLocation(value)); break;
                // Any other argument is ignored here, whereas Minecraft also filters by position,
                // distance, team and score.
                default: continue;
            }
            if (match == inverted) return false;
        }
        return true;
    }
}
