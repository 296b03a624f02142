// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.JsonToNBT: reads NBT from its text form ({a:1b,b:[1,2],c:"x"}).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JsonToNBT {
    private static final Pattern DOUBLE_NOSUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String string;
    private int cursor;

    JsonToNBT(String string) {
        this.string = string;
    }

    public static NBTTagCompound func_180713_a(String json) throws NBTException {
        JsonToNBT parser = new JsonToNBT(json);
        NBTTagCompound compound = parser.readStruct();
        parser.skipWhitespace();
        if (parser.canRead()) throw parser.exception("Trailing data found");
        return compound;
    }

    private NBTException exception(String message) {
        return new NBTException(message, string, cursor);
    }

    private boolean canRead() {
        return cursor < string.length();
    }

    private char peek() {
        return string.charAt(cursor);
    }

    private void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) cursor++;
    }

    private void expect(char expected) throws NBTException {
        skipWhitespace();
        if (!canRead() || peek() != expected) throw exception("Expected '" + expected + "' but got '" + (canRead() ? peek() : "<EOF>") + "'");
        cursor++;
    }

    private static boolean isAllowedInKey(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readString() throws NBTException {
        skipWhitespace();
        if (!canRead()) throw exception("Expected key");
        char quote = peek();
        if (quote == '"' || quote == '\'') {
            cursor++;
            StringBuilder builder = new StringBuilder();
            boolean escaped = false;
            while (canRead()) {
                char c = string.charAt(cursor++);
                if (escaped) {
                    if (c != '\\' && c != quote) throw exception("Invalid escape sequence '" + c + "' in quoted string");
                    builder.append(c);
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == quote) {
                    return builder.toString();
                } else {
                    builder.append(c);
                }
            }
            throw exception("Missing termination quote");
        }
        int start = cursor;
        while (canRead() && isAllowedInKey(peek())) cursor++;
        return string.substring(start, cursor);
    }

    private NBTBase readValue() throws NBTException {
        skipWhitespace();
        if (!canRead()) throw exception("Expected value");
        char c = peek();
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return new NBTTagString(readString());
        String text = readString();
        if (text.isEmpty()) throw exception("Expected value");
        return type(text);
    }

    private NBTBase type(String text) {
        try {
            if (FLOAT.matcher(text).matches()) return new NBTTagFloat(Float.parseFloat(text.substring(0, text.length() - 1)));
            if (BYTE.matcher(text).matches()) return new NBTTagByte(Byte.parseByte(text.substring(0, text.length() - 1)));
            if (LONG.matcher(text).matches()) return new NBTTagLong(Long.parseLong(text.substring(0, text.length() - 1)));
            if (SHORT.matcher(text).matches()) return new NBTTagShort(Short.parseShort(text.substring(0, text.length() - 1)));
            if (INT.matcher(text).matches()) return new NBTTagInt(Integer.parseInt(text));
            if (DOUBLE.matcher(text).matches()) return new NBTTagDouble(Double.parseDouble(text.substring(0, text.length() - 1)));
            if (DOUBLE_NOSUFFIX.matcher(text).matches()) return new NBTTagDouble(Double.parseDouble(text));
            if ("true".equalsIgnoreCase(text)) return new NBTTagByte((byte) 1);
            if ("false".equalsIgnoreCase(text)) return new NBTTagByte((byte) 0);
        } catch (NumberFormatException ignored) {
            // An out-of-range number is read as a string, as the game does.
        }
        return new NBTTagString(text);
    }

    private NBTTagCompound readStruct() throws NBTException {
        expect('{');
        NBTTagCompound compound = new NBTTagCompound();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            String key = readString();
            if (key.isEmpty()) throw exception("Expected non-empty key");
            expect(':');
            compound.func_74782_a(key, readValue());
            if (!hasElementSeparator()) break;
            if (!canRead()) throw exception("Expected key");
        }
        expect('}');
        return compound;
    }

    private boolean hasElementSeparator() {
        skipWhitespace();
        if (canRead() && peek() == ',') {
            cursor++;
            skipWhitespace();
            return true;
        }
        return false;
    }

    private NBTBase readList() throws NBTException {
        expect('[');
        skipWhitespace();
        // Only B; and I; arrays are read here; the game also reads L; long arrays, which this stub
        // instead fails on while parsing a list.
        if (cursor + 2 < string.length() && string.charAt(cursor + 1) == ';' && "BI".indexOf(peek()) >= 0) {
            char type = peek();
            cursor += 2;
            List<NBTBase> values = readListValues();
            if (type == 'B') {
                byte[] bytes = new byte[values.size()];
                for (int i = 0; i < bytes.length; i++) {
                    if (!(values.get(i) instanceof NBTTagByte)) throw exception("Can't insert " + values.get(i) + " into byte array");
                    bytes[i] = ((NBTPrimitive) values.get(i)).func_150290_f();
                }
                return new NBTTagByteArray(bytes);
            }
            int[] ints = new int[values.size()];
            for (int i = 0; i < ints.length; i++) {
                if (!(values.get(i) instanceof NBTTagInt)) throw exception("Can't insert " + values.get(i) + " into int array");
                ints[i] = ((NBTPrimitive) values.get(i)).func_150287_d();
            }
            return new NBTTagIntArray(ints);
        }
        NBTTagList list = new NBTTagList();
        for (NBTBase value : readListValues()) {
            if (list.func_74745_c() > 0 && value.func_74732_a() != list.func_150303_d()) throw exception("Can't insert " + value + " into list of type " + list.func_150303_d());
            list.func_74742_a(value);
        }
        return list;
    }

    private List<NBTBase> readListValues() throws NBTException {
        List<NBTBase> values = new ArrayList<>();
        skipWhitespace();
        while (canRead() && peek() != ']') {
            values.add(readValue());
            if (!hasElementSeparator()) break;
            if (!canRead()) throw exception("Expected value");
        }
        expect(']');
        return values;
    }
}
