/*
 * Collects raid-script problems and shows them in chat. Failures from record and wave numbers from
 * reference pile up in synchronized static sets; check merges them with a regex scan of the .zs
 * files under the scripts directory, flagging numeric wave arguments that no difficulty of the
 * named event defines. The scan runs on the server thread after a player issues crafttweaker or ct
 * with "syntax", and recorded failures are also replayed to each player at login. Result sets keep
 * insertion order and hold each text once.
 */
package xy177.farmersfuturedelight.common.raid;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.EnumDifficulty;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class RaidScriptValidation {
    /**
     * Texts of the form "eventId: message", in insertion order, each kept once.
     */
    private static final Set<String> FAILURES = new LinkedHashSet<>();
    /**
     * Event id to the wave numbers referenced for it, checked against definitions only when check
     * runs.
     */
    private static final Map<String, Set<Integer>> REFERENCES = new LinkedHashMap<>();
    /**
     * Matches a declaration such as val r = x.create("a:b"), capturing the variable name, create
     * or get, and the quoted event id.
     */
    private static final Pattern BUILDER = Pattern.compile(
            "\\b(?:val|var)\\s+(\\w+)\\s*=\\s*\\w+\\.(create|get)\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");
    /**
     * Matches a call such as r.setLoop(3, capturing the variable, the method and its first numeric
     * argument.
     */
    private static final Pattern WAVE_EDIT = Pattern.compile(
            "\\b(\\w+)\\.(setRestTime|setLoop|setWaveMobCount)\\s*\\(\\s*(\\d+)");
    /**
     * Matches calls whose first argument is a quoted event id followed by a number and an optional
     * second number, e.g. .isInRaidWave("a:b", 2, 4 captures both 2 and 4.
     */
    private static final Pattern WAVE_CALL = Pattern.compile(
            "\\.(isInRaidWave|onWave|onRaidWave|getRaidElapsedTicks)\\s*\\(\\s*\"([^\"]+)\"\\s*,\\s*(\\d+)(?:\\s*,\\s*(\\d+))?");

    private RaidScriptValidation() {
    }

    public static synchronized void record(String eventId, String message) {
        FAILURES.add(eventId + ": " + message);
    }

    public static synchronized void reference(String eventId, int wave) {
        REFERENCES.computeIfAbsent(eventId, ignored -> new LinkedHashSet<>()).add(wave);
    }

    /**
     * True only for a positive wave defined for at least one difficulty that is a key of the
     * definition's wave map; an unparsable id or an unknown event gives false.
     */
    public static boolean knownWave(String eventId, int wave) {
        RaidEventDefinition definition;
        try {
            definition = RaidEventRegistry.get(RaidEventDefinition.identifier(eventId));
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (definition == null || wave <= 0) return false;
        for (EnumDifficulty difficulty : definition.getWaves().keySet()) {
            if (definition.getScriptRules() == null) {
                // A wave is known if it exists for any difficulty.
                if (wave <= definition.getWaves(difficulty).size() + definition.getBonusWaves(difficulty).size())
                    return true;
            } else if (definition.getScriptRules().numbers(definition, difficulty, 255).contains(wave))
                return true;
        }
        return false;
    }

    /**
     * Copies the recorded failures and checks referenced waves under the class lock, then scans
     * files outside it; without a scripts directory only the recorded part is returned.
     */
    public static List<String> check(Path scriptDirectory) {
        Set<String> result;
        synchronized (RaidScriptValidation.class) {
            result = new LinkedHashSet<>(FAILURES);
            for (Map.Entry<String, Set<Integer>> reference : REFERENCES.entrySet()) {
                for (int wave : reference.getValue()) {
                    if (!knownWave(reference.getKey(), wave))
                        result.add("Undefined raid wave " + reference.getKey() + " / " + wave);
                }
            }
        }
        if (!Files.isDirectory(scriptDirectory)) return new ArrayList<>(result);
        try (Stream<Path> files = Files.walk(scriptDirectory)) {
            files.filter(path -> path.toString().endsWith(".zs")).forEach(file -> {
                try {
                    // Files over 1 MiB (1 << 20 = 1,048,576 bytes) are skipped without a message.
                    if (Files.size(file) > (1 << 20)) return;
                    String raw = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    String source = stripComments(raw);
                    // Variable name to event id; a later declaration of the same name overwrites
                    // an earlier one, so every edit in the file resolves to the last declaration.
                    Map<String, String> builders = new LinkedHashMap<>();
                    Matcher declarations = BUILDER.matcher(source);
                    while (declarations.find())
                        builders.put(declarations.group(1), declarations.group(3));
                    Matcher edits = WAVE_EDIT.matcher(source);
                    while (edits.find()) {
                        String eventId = builders.get(edits.group(1));
                        // Edits on variables not declared through create or get are ignored.
                        if (eventId != null)
                            checkNumber(result, file, source, edits.start(), eventId, edits.group(3));
                    }
                    Matcher calls = WAVE_CALL.matcher(source);
                    while (calls.find()) {
                        // getRaidElapsedTicks with wave 0 is not checked, as the runtime accepts
                        // wave 0 there; the optional second number is checked only for
                        // isInRaidWave, where it is the range end.
                        if (!calls.group(1).equals("getRaidElapsedTicks") || !calls.group(3).equals("0"))
                            checkNumber(result, file, source, calls.start(), calls.group(2), calls.group(3));
                        if (calls.group(1).equals("isInRaidWave") && calls.group(4) != null)
                            checkNumber(result, file, source, calls.start(), calls.group(2), calls.group(4));
                    }
                } catch (IOException e) {
                    result.add("Could not read " + file.getFileName());
                }
            });
        } catch (IOException e) {
            result.add("Could not read raid scripts: " + e.getMessage());
        }
        return new ArrayList<>(result);
    }

    private static void checkNumber(Set<String> failures, Path file, String source, int index,
            String eventId, String number) {
        int wave;
        try {
            wave = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            wave = -1;
        }
        if (!knownWave(eventId, wave)) {
            int line = 1;
            for (int i = 0; i < index; i++) if (source.charAt(i) == '\n') line++;
            failures.add(file.getFileName() + ":" + line + ": Undefined raid wave " + eventId + " / " + number);
        }
    }

    private static String stripComments(String text) {
        StringBuilder result = new StringBuilder(text);
        char quote = 0;
        boolean line = false;
        boolean block = false;
        for (int i = 0; i < text.length(); i++) {
            char current = text.charAt(i);
            char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
            if (line || block) {
                if (current != '\n' && current != '\r') result.setCharAt(i, ' ');
                if (line && current == '\n') line = false;
                if (block && current == '*' && next == '/') {
                    // Also blanks the closing '/' and steps past it.
                    result.setCharAt(++i, ' ');
                    block = false;
                }
            } else if (quote != 0) {
                if (current == '\\') i++;
                else if (current == quote) quote = 0;
            } else if (current == '"' || current == '\'') {
                quote = current;
            } else if (current == '/' && (next == '/' || next == '*') || current == '#') {
                line = current == '#' || next == '/';
                block = !line;
                result.setCharAt(i, ' ');
                if (current == '/') result.setCharAt(++i, ' ');
            }
        }
        return result.toString();
    }

    /**
     * Same red "[FFD]" chat format the runtime uses for its errors.
     */
    private static void report(ICommandSender sender, String message) {
        TextComponentString text = new TextComponentString("[FFD] " + message);
        text.func_150256_b().func_150238_a(TextFormatting.RED);
        sender.func_145747_a(text);
    }

    @SubscribeEvent
    public static void command(CommandEvent event) {
        String[] args = event.getParameters();
        // Reacts only to crafttweaker or ct with first argument "syntax" when a server exists; the
        // event is not cancelled, so the command itself still runs.
        if ((!event.getCommand().func_71517_b().equals("crafttweaker")
                && !event.getCommand().func_71517_b().equals("ct"))
                || args.length == 0 || !args[0].equals("syntax") || event.getSender().func_184102_h() == null)
            return;
        // The check is queued as a server task, and the scripts directory is resolved through the
        // server's file lookup.
        event.getSender().func_184102_h().func_152344_a(() -> {
            for (String failure : check(event.getSender().func_184102_h().func_71209_f("scripts").toPath()))
                report(event.getSender(), failure);
        });
    }

    /**
     * Replays only recorded failures to a joining server player, not results of the file scan.
     */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        synchronized (RaidScriptValidation.class) {
            for (String failure : FAILURES) report(event.player, failure);
        }
    }
}
