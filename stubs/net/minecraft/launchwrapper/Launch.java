// Stand-in for LaunchWrapper's net.minecraft.launchwrapper.Launch: only what the mod calls, doing the least that lets it run.
package net.minecraft.launchwrapper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Launch {
    public static Map<String, Object> blackboard = new HashMap<String, Object>();
    /**
     * Empty URL list here; the real launcher builds it from the game's classpath.
     */
    public static LaunchClassLoader classLoader = new LaunchClassLoader(new URL[0]);
}
