// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.ISaveHandler: where a world keeps its files.
package net.minecraft.world.storage;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.gen.structure.template.TemplateManager;

public interface ISaveHandler {
    /** One template manager per save handler, reading the world's "structures" folder. */
    Map<ISaveHandler, TemplateManager> TEMPLATE_MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());

    File func_75765_b();

    default TemplateManager func_186340_h() {
        // Passes a null fixer, unlike vanilla's handler, which passes its DataFixer.
        return TEMPLATE_MANAGERS.computeIfAbsent(this, handler -> new TemplateManager(new File(handler.func_75765_b(), "structures").toString(), null));
    }
}
