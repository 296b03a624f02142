// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.event.FMLInterModComms: messages between mods, kept
// per receiving mod id until that mod fetches them.
package net.minecraftforge.fml.common.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMLInterModComms {
    private static final Map<String, List<IMCMessage>> MESSAGES = new HashMap<>();

    public static final class IMCMessage {
        public final String key;
        private final String value;

        IMCMessage(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /** The named function class, as a function message carries it. */
        public String getStringValue() {
            return value;
        }
    }

    public static boolean sendFunctionMessage(String modId, String key, String functionClassName) {
        MESSAGES.computeIfAbsent(modId, id -> new ArrayList<>()).add(new IMCMessage(key, functionClassName));
        return true;
    }

    public static List<IMCMessage> fetchRuntimeMessages(String modId) {
        List<IMCMessage> messages = MESSAGES.remove(modId);
        return messages == null ? new ArrayList<>() : messages;
    }
}
