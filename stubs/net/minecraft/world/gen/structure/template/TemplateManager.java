// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.TemplateManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.datafix.DataFixer;

/** Reads templates from the world's structures folder, then from the mods' assets/<namespace>/structures. */
public class TemplateManager {
    private final Map<String, Template> templates = new HashMap<>();
    private final String field_186241_b;

    /**
     * The data fixer argument is ignored here, while Minecraft's template manager uses it to
     * upgrade older template NBT before reading it.
     */
    public TemplateManager(String baseFolder, DataFixer fixer) {
        this.field_186241_b = baseFolder;
    }

    public Template func_186237_a(MinecraftServer server, ResourceLocation id) {
        Template template = this.func_189942_b(server, id);
        if (template == null) {
            template = new Template();
            this.templates.put(id.func_110623_a(), template);
        }
        return template;
    }

    public Template func_189942_b(MinecraftServer server, ResourceLocation id) {
        String path = id.func_110623_a();
        if (this.templates.containsKey(path)) return this.templates.get(path);
        File file = new File(this.field_186241_b, path + ".nbt");
        try (InputStream input = file.isFile() ? new FileInputStream(file)
                : MinecraftServer.class.getResourceAsStream("/assets/" + id.func_110624_b() + "/structures/" + path + ".nbt")) {
            if (input == null) return null;
            Template template = new Template();
            template.func_186256_b(CompressedStreamTools.func_74796_a(input));
            this.templates.put(path, template);
            return template;
        } catch (IOException e) {
            return null;
        }
    }
}
