// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.FunctionManager: the server's functions, read from the
// world's data/functions folder (<namespace>/<path>.mcfunction), run line by line through the command manager.
package net.minecraft.advancements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.command.FunctionObject;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;

public class FunctionManager {
    private final File functionDir;
    private final MinecraftServer server;
    private final Map<ResourceLocation, FunctionObject> functions = new HashMap<>();

    public FunctionManager(@Nullable File functionDir, MinecraftServer server) {
        this.functionDir = functionDir;
        this.server = server;
        func_193059_f();
    }

    @Nullable
    public FunctionObject func_193058_a(ResourceLocation id) {
        return functions.get(id);
    }

    public Map<ResourceLocation, FunctionObject> func_193066_d() {
        return functions;
    }

    /**
     * Runs each line at once and counts it, with no queue or maxCommandChainLength cap as in
     * Minecraft.
     */
    public int func_194019_a(FunctionObject function, ICommandSender sender) {
        int count = 0;
        for (String line : function.lines()) {
            server.func_71187_D().func_71556_a(sender, line);
            count++;
        }
        return count;
    }

    /** Reads the functions again, as /reload does. */
    public void func_193059_f() {
        functions.clear();
        if (functionDir == null || !functionDir.isDirectory()) return;
        try (Stream<Path> files = Files.walk(functionDir.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String relative = functionDir.toPath().relativize(file).toString().replace(File.separatorChar, '/');
                int slash = relative.indexOf('/');
                if (slash < 0 || !relative.endsWith(".mcfunction")) continue;
                ResourceLocation id = new ResourceLocation(relative.substring(0, slash),
                    relative.substring(slash + 1, relative.length() - ".mcfunction".length()));
                functions.put(id, FunctionObject.func_193527_a(Files.readAllLines(file, StandardCharsets.UTF_8)));
            }
        } catch (IOException exception) {
            // One unreadable file stops the whole reload here; Minecraft logs it and goes on.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Empty here; Minecraft's runs the gameLoopFunction function each tick.
     */
    public void func_73660_a() { }  // update
}
