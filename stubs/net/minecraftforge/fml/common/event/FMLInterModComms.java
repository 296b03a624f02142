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
        private final boolean function;

        IMCMessage(String key, String value) {
            this(key, value, true);
        }

        IMCMessage(String key, String value, boolean function) {
            this.key = key;
            this.value = value;
            this.function = function;
        }

        /** The named function class, as a function message carries it, or a string message's text. */
        public String getStringValue() {
            return value;
        }

        public boolean isFunctionMessage() {
            return function;
        }
    }

    public static boolean sendFunctionMessage(String modId, String key, String functionClassName) {
        MESSAGES.computeIfAbsent(modId, id -> new ArrayList<>()).add(new IMCMessage(key, functionClassName));
        return true;
    }

    public static boolean sendMessage(String modId, String key, String value) {
        MESSAGES.computeIfAbsent(modId, id -> new ArrayList<>()).add(new IMCMessage(key, value, false));
        return true;
    }

    public static List<IMCMessage> fetchRuntimeMessages(String modId) {
        List<IMCMessage> messages = MESSAGES.remove(modId);
        return messages == null ? new ArrayList<>() : messages;
    }
}
