/*
 * Parses a dotted path string into tokens and walks NBT trees with it to read, set, merge into,
 * insert into or remove tags. parse turns text such as `{id:1}.a.b[0].c[{x:1}]` into five token
 * kinds: a key with an optional compound filter, a list index, a wildcard `[]`, a list filter
 * `[{...}]` and a leading root filter `{...}`. get applies every token to the whole current set of
 * matches. set, merge and insert first walk all tokens but the last, creating missing containers,
 * and then act on the last token under each parent found; remove walks without creating anything.
 * Each mutator returns how many places it changed.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandException;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Holds only the parsed token list and no reference to any tree, so one parsed path can be applied
 * to many roots.
 */
final class FFDNbtPath {

    private final List<Token> tokens;

    private FFDNbtPath(List<Token> tokens) {
        this.tokens = tokens;
    }

    /**
     * Scans left to right; after each segment the next char must be '.', '[' or the end. For
     * example `a.b[2]` yields key a, key b and index 2. An empty path, a trailing dot or any
     * malformed segment throws IllegalArgumentException carrying the whole path.
     */
    static FFDNbtPath parse(String path) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException(path);
        }
        List<Token> tokens = new ArrayList<>();
        int i = 0;
        boolean first = true;
        while (i < path.length()) {
            char c = path.charAt(i);
            if (c == '{') {
                // Reached for input such as `a.{x:1}`: a bare brace is only accepted as the very
                // first char, as a root filter; a filter after a key is consumed further down
                // instead.
                if (!first) {
                    throw new IllegalArgumentException(path);
                }
                ParsedFilter parsed = parseFilter(path, i);
                tokens.add(Token.rootFilter(parsed.filter));
                i = parsed.end;
            } else if (c == '[') {
                ParsedToken parsed = parseBracket(path, i);
                tokens.add(parsed.token);
                i = parsed.end;
            } else {
                String key;
                if (c == '"' || c == '\'') {
                    ParsedString parsed = parseQuoted(path, i);
                    key = parsed.value;
                    i = parsed.end;
                } else {
                    int start = i;
                    while (i < path.length() && isAllowedInUnquotedName(path.charAt(i))) {
                        i++;
                    }
                    // Zero name chars, as with `a..b` or a path starting with ']'.
                    if (i == start) {
                        throw new IllegalArgumentException(path);
                    }
                    key = path.substring(start, i);
                }
                NBTTagCompound filter = null;
                // A brace right after the name attaches a filter to this key, so the child must be
                // a compound that matches it.
                if (i < path.length() && path.charAt(i) == '{') {
                    ParsedFilter parsed = parseFilter(path, i);
                    filter = parsed.filter;
                    i = parsed.end;
                }
                tokens.add(Token.key(key, filter));
            }
            first = false;
            // '[' may follow any segment directly, while anything other than '.' is rejected here,
            // including a brace after a bracket token.
            if (i < path.length() && path.charAt(i) != '[') {
                if (path.charAt(i) == '.') {
                    i++;
                    if (i == path.length()) {
                        throw new IllegalArgumentException(path);
                    }
                } else {
                    throw new IllegalArgumentException(path);
                }
            }
        }
        return new FFDNbtPath(tokens);
    }

    /**
     * Reads from the opening quote up to the next matching quote; a backslash makes the following
     * char literal. For `"a b".c` it returns `a b` with end 5, the index just past the closing
     * quote. An unterminated quote or a trailing backslash throws.
     */
    private static ParsedString parseQuoted(String path, int start) {
        char quote = path.charAt(start);
        StringBuilder value = new StringBuilder();
        int i = start + 1;
        while (i < path.length()) {
            char c = path.charAt(i++);
            if (c == '\\') {
                if (i == path.length()) {
                    throw new IllegalArgumentException(path);
                }
                value.append(path.charAt(i++));
            } else if (c == quote) {
                return new ParsedString(value.toString(), i);
            } else {
                value.append(c);
            }
        }
        throw new IllegalArgumentException(path);
    }

    /**
     * Finds the ']' closing this bracket, ignoring brackets inside quotes or braces, then
     * classifies the content: empty is a wildcard, `{...}` is a list filter, and anything else
     * must parse as an int index, where `[-1]` counts from the end. Content such as `["x"]` fails
     * parseInt and throws.
     */
    private static ParsedToken parseBracket(String path, int start) {
        int depth = 0;
        char quote = 0;
        boolean escaped = false;
        int i = start + 1;
        while (i < path.length()) {
            char c = path.charAt(i);
            if (quote != 0) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == quote) {
                    quote = 0;
                }
                i++;
                continue;
            }
            if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                // More closing than opening braces inside the bracket.
                if (--depth < 0) {
                    throw new IllegalArgumentException(path);
                }
            } else if (c == ']' && depth == 0) {
                String content = path.substring(start + 1, i);
                if (content.isEmpty()) {
                    return new ParsedToken(Token.wildcard(), i + 1);
                }
                // The content must both start and end with a brace; `[{a:1}x]` falls through to
                // parseInt and is rejected there.
                if (content.charAt(0) == '{' && content.charAt(content.length() - 1) == '}') {
                    return new ParsedToken(Token.filter(parseCompound(content)), i + 1);
                }
                try {
                    return new ParsedToken(Token.index(Integer.parseInt(content)), i + 1);
                } catch (NumberFormatException ignored) {
                    throw new IllegalArgumentException(path);
                }
            }
            i++;
        }
        throw new IllegalArgumentException(path);
    }

    /**
     * Space, quotes, dot, brackets and braces end an unquoted name; every other char, digits and
     * ':' included, is part of it.
     */
    private static boolean isAllowedInUnquotedName(char c) {
        return c != ' ' && c != '"' && c != '\'' && c != '[' && c != ']' && c != '.' && c != '{' && c != '}';
    }

    /**
     * Each token maps the full list of current matches to the next list, so a wildcard fans out
     * and later tokens apply to every element. The loop stops once nothing matches. parse always
     * yields at least one token, so the root alone is never returned unfiltered.
     */
    List<NBTBase> get(NBTTagCompound root) {
        List<NBTBase> current = Collections.singletonList(root);
        for (Token token : tokens) {
            current = select(current, token);
            if (current.isEmpty()) {
                break;
            }
        }
        return current;
    }

    /**
     * Creates missing intermediate containers, then writes value at the last token under each
     * parent. Each write stores a fresh value.func_74737_b() result, and positions already equal
     * to value are neither rewritten nor counted.
     */
    int set(NBTTagCompound root, NBTBase value) {
        List<NBTBase> parents = getOrCreateParents(root);
        Token token = tokens.get(tokens.size() - 1);
        int changed = 0;
        for (NBTBase parent : parents) {
            // A key carrying a filter only overwrites an existing child that matches it; when the
            // key is missing nothing is written.
            if (token.kind == Token.KEY && parent instanceof NBTTagCompound) {
                NBTTagCompound compound = (NBTTagCompound) parent;
                NBTBase current = compound.func_74781_a(token.key);
                if (token.filter != null && (current == null || !matchesCompound(token.filter, current))) {
                    continue;
                }
                if (!value.equals(current)) {
                    compound.func_74782_a(token.key, value.func_74737_b());
                    changed++;
                }
            } else if (token.kind == Token.INDEX && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                int index = resolveIndex(token.index, list.func_74745_c());
                // Only in-range positions are written, and only when the list's element type id is
                // 0 or equal to value's type id.
                if (index >= 0 && index < list.func_74745_c() && (list.func_150303_d() == 0 || list.func_150303_d() == value.func_74732_a())
                        && !value.equals(list.func_179238_g(index))) {
                    list.func_150304_a(index, value.func_74737_b());
                    changed++;
                }
            } else if (token.kind == Token.WILDCARD && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                if (list.func_150303_d() != 0 && list.func_150303_d() != value.func_74732_a()) {
                    continue;
                }
                // An empty list gets value appended once; otherwise every element that differs is
                // replaced, so setting 1 on [1,2,1] counts 1.
                if (list.func_74745_c() == 0) {
                    list.func_74742_a(value.func_74737_b());
                    changed++;
                } else {
                    for (int i = 0; i < list.func_74745_c(); i++) {
                        if (!value.equals(list.func_179238_g(i))) {
                            list.func_150304_a(i, value.func_74737_b());
                            changed++;
                        }
                    }
                }
            } else if (token.kind == Token.FILTER && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                // On an empty list value is appended whether or not it matches the filter.
                if (list.func_74745_c() == 0) {
                    list.func_74742_a(value.func_74737_b());
                    changed++;
                    continue;
                }
                for (int i = 0; i < list.func_74745_c(); i++) {
                    NBTBase current = list.func_179238_g(i);
                    if (matchesCompound(token.filter, current) && !value.equals(current)
                            && list.func_150303_d() == value.func_74732_a()) {
                        list.func_150304_a(i, value.func_74737_b());
                        changed++;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Resolves the path, creating a compound at a missing leaf, and merges source into each
     * compound reached. A snapshot taken before the merge decides whether that target counts as
     * changed. Targets that are not compounds are skipped.
     */
    int merge(NBTTagCompound root, NBTTagCompound source) {
        int changed = 0;
        for (NBTBase updated : getOrCreate(root, new NBTTagCompound())) {
            if (updated instanceof NBTTagCompound) {
                NBTTagCompound target = (NBTTagCompound) updated;
                NBTTagCompound before = target.func_74737_b();
                target.func_179237_a(source);
                if (!target.equals(before)) {
                    changed++;
                }
            }
        }
        return changed;
    }

    /**
     * Resolves the path, creating an empty list at a missing leaf, and inserts values into each
     * list reached. A negative rawIndex counts from the end with -1 meaning after the last
     * element: for size 3, -1 gives 3, -4 gives 0 and -5 throws. Values of another type id are
     * skipped, and only lists that received at least one value are counted.
     */
    int insert(NBTTagCompound root, int rawIndex, List<NBTBase> values) throws CommandException {
        int changed = 0;
        for (NBTBase parent : getOrCreate(root, new NBTTagList())) {
            if (!(parent instanceof NBTTagList) || values.isEmpty()) {
                continue;
            }
            NBTTagList list = (NBTTagList) parent;
            int size = list.func_74745_c();
            // Computed in long so that a rawIndex near the int limits cannot wrap around before
            // the range check.
            long resolved = rawIndex < 0 ? size + rawIndex + 1L : rawIndex;
            if (resolved < 0L || resolved > size) {
                throw new CommandException("commands.farmers_future_delight.data.invalid_index", rawIndex);
            }
            int index = (int) resolved;
            List<NBTBase> elements = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                elements.add(list.func_179238_g(i).func_74737_b());
            }
            int typeId = list.func_150303_d();
            boolean inserted = false;
            for (NBTBase value : values) {
                if (typeId != 0 && typeId != value.func_74732_a()) {
                    continue;
                }
                if (index > elements.size()) {
                    throw new CommandException("commands.farmers_future_delight.data.invalid_index", index);
                }
                elements.add(index++, value.func_74737_b());
                // Once a value is accepted the type locks to it, so an initially empty list only
                // takes values of the first accepted type.
                typeId = value.func_74732_a();
                inserted = true;
            }
            // When no value fits, the list is left untouched.
            if (!inserted) {
                continue;
            }
            // Rebuild the list in place with the new element order
            while (list.func_74745_c() > 0) {
                list.func_74744_a(0);
            }
            for (NBTBase element : elements) {
                list.func_74742_a(element);
            }
            changed++;
        }
        return changed;
    }

    /**
     * Uses parents, which never creates containers, and deletes the last token's targets under
     * each parent. A wildcard empties each list and counts every element removed.
     */
    int remove(NBTTagCompound root) {
        List<NBTBase> parents = parents(root);
        Token token = tokens.get(tokens.size() - 1);
        int changed = 0;
        for (NBTBase parent : parents) {
            if (token.kind == Token.KEY && parent instanceof NBTTagCompound) {
                NBTTagCompound compound = (NBTTagCompound) parent;
                NBTBase current = compound.func_74781_a(token.key);
                if (current != null && (token.filter == null || matchesCompound(token.filter, current))) {
                    compound.func_82580_o(token.key);
                    changed++;
                }
            } else if (token.kind == Token.INDEX && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                int index = resolveIndex(token.index, list.func_74745_c());
                if (index >= 0 && index < list.func_74745_c()) {
                    list.func_74744_a(index);
                    changed++;
                }
            } else if (token.kind == Token.WILDCARD && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                changed += list.func_74745_c();
                while (list.func_74745_c() > 0) {
                    list.func_74744_a(0);
                }
            } else if (token.kind == Token.FILTER && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                // Walks backwards so each removal only shifts elements that were already checked.
                for (int i = list.func_74745_c() - 1; i >= 0; i--) {
                    if (matchesCompound(token.filter, list.func_179238_g(i))) {
                        list.func_74744_a(i);
                        changed++;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Matches of every token except the last, without creating anything; for a one-token path that
     * is the root itself.
     */
    private List<NBTBase> parents(NBTTagCompound root) {
        if (tokens.size() == 1) {
            return Collections.singletonList(root);
        }
        List<NBTBase> current = Collections.singletonList(root);
        for (int i = 0; i < tokens.size() - 1; i++) {
            current = select(current, tokens.get(i));
        }
        return current;
    }

    /**
     * Like parents, but each step may create a missing child whose type is chosen from the
     * following token. Running set on `a.b[0]` against an empty root creates compound a holding an
     * empty list b, and then the index step finds nothing in range. Stops once no parent remains.
     */
    private List<NBTBase> getOrCreateParents(NBTTagCompound root) {
        List<NBTBase> current = Collections.singletonList(root);
        for (int i = 0; i < tokens.size() - 1; i++) {
            Token next = tokens.get(i + 1);
            current = getOrCreate(current, tokens.get(i), preferredParent(next));
            if (current.isEmpty()) {
                break;
            }
        }
        return current;
    }

    /**
     * Also resolves the last token, using preferredLeaf as the template when the leaf must be
     * created.
     */
    private List<NBTBase> getOrCreate(NBTTagCompound root, NBTBase preferredLeaf) {
        List<NBTBase> parents = getOrCreateParents(root);
        return getOrCreate(parents, tokens.get(tokens.size() - 1), preferredLeaf);
    }

    /**
     * A root filter can only be the first token, so any next token that is not a key is an index,
     * wildcard or filter, all of which act on lists.
     */
    private static NBTBase preferredParent(Token next) {
        return next.kind == Token.KEY ? new NBTTagCompound() : new NBTTagList();
    }

    /**
     * Creating counterpart of select. A missing key is filled from the key's filter when it has
     * one, so the new child already matches, otherwise from preferred. An index never creates, so
     * an out-of-range index contributes nothing. An empty list under a wildcard gains one
     * preferred element, and a list filter with no match appends a filter compound.
     */
    private static List<NBTBase> getOrCreate(List<NBTBase> parents, Token token, NBTBase preferred) {
        List<NBTBase> result = new ArrayList<>();
        for (NBTBase parent : parents) {
            if (token.kind == Token.ROOT_FILTER && matchesCompound(token.filter, parent)) {
                result.add(parent);
            } else if (token.kind == Token.KEY && parent instanceof NBTTagCompound) {
                NBTTagCompound compound = (NBTTagCompound) parent;
                NBTBase child = compound.func_74781_a(token.key);
                if (child == null) {
                    child = token.filter == null ? preferred.func_74737_b() : token.filter.func_74737_b();
                    compound.func_74782_a(token.key, child);
                    result.add(child);
                } else if (token.filter == null || matchesCompound(token.filter, child)) {
                    result.add(child);
                }
            } else if (token.kind == Token.INDEX && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                int index = resolveIndex(token.index, list.func_74745_c());
                if (index >= 0 && index < list.func_74745_c()) {
                    result.add(list.func_179238_g(index));
                }
            } else if (token.kind == Token.WILDCARD && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                if (list.func_74745_c() == 0) {
                    NBTBase child = preferred.func_74737_b();
                    list.func_74742_a(child);
                    // Reads the element back from position 0 of the list rather than reusing
                    // child.
                    result.add(list.func_179238_g(0));
                } else {
                    for (int i = 0; i < list.func_74745_c(); i++) {
                        result.add(list.func_179238_g(i));
                    }
                }
            } else if (token.kind == Token.FILTER && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                boolean selected = false;
                for (int i = 0; i < list.func_74745_c(); i++) {
                    NBTBase child = list.func_179238_g(i);
                    if (matchesCompound(token.filter, child)) {
                        result.add(child);
                        selected = true;
                    }
                }
                if (!selected) {
                    NBTBase child = token.filter.func_74737_b();
                    list.func_74742_a(child);
                    result.add(child);
                }
            }
        }
        return result;
    }

    /**
     * Read-only step: a parent of the wrong container kind for the token, a missing key or an
     * out-of-range index contributes nothing.
     */
    private static List<NBTBase> select(List<NBTBase> parents, Token token) {
        List<NBTBase> result = new ArrayList<>();
        for (NBTBase parent : parents) {
            if (token.kind == Token.ROOT_FILTER && matchesCompound(token.filter, parent)) {
                result.add(parent);
            } else if (token.kind == Token.KEY && parent instanceof NBTTagCompound) {
                NBTBase child = ((NBTTagCompound) parent).func_74781_a(token.key);
                if (child != null && (token.filter == null || matchesCompound(token.filter, child))) {
                    result.add(child);
                }
            } else if (token.kind == Token.INDEX && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                int index = resolveIndex(token.index, list.func_74745_c());
                if (index >= 0 && index < list.func_74745_c()) {
                    result.add(list.func_179238_g(index));
                }
            } else if (token.kind == Token.WILDCARD && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                for (int i = 0; i < list.func_74745_c(); i++) {
                    result.add(list.func_179238_g(i));
                }
            } else if (token.kind == Token.FILTER && parent instanceof NBTTagList) {
                NBTTagList list = (NBTTagList) parent;
                for (int i = 0; i < list.func_74745_c(); i++) {
                    NBTBase child = list.func_179238_g(i);
                    if (matchesCompound(token.filter, child)) {
                        result.add(child);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Negative values count from the end: for size 3, -1 gives 2 and -4 gives -1, which every
     * caller rejects with its range check.
     */
    private static int resolveIndex(int rawIndex, int size) {
        return rawIndex < 0 ? size + rawIndex : rawIndex;
    }

    /**
     * start must point at '{'. Counts brace depth outside quotes and parses the text up to the
     * brace that brings depth back to zero; for `a{b:{c:1}}.d` starting at 1 it returns end 10. An
     * unclosed brace throws.
     */
    private static ParsedFilter parseFilter(String path, int start) {
        int depth = 0;
        char quote = 0;
        boolean escaped = false;
        for (int i = start; i < path.length(); i++) {
            char c = path.charAt(i);
            if (quote != 0) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == quote) {
                    quote = 0;
                }
                continue;
            }
            if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                String compound = path.substring(start, i + 1);
                return new ParsedFilter(parseCompound(compound), i + 1);
            }
        }
        throw new IllegalArgumentException(path);
    }

    /**
     * Turns any parse failure, or a parsed value that is not a compound, into
     * IllegalArgumentException with the text, so callers deal with one exception type.
     */
    private static NBTTagCompound parseCompound(String text) {
        try {
            NBTBase parsed = JsonToNBT.func_180713_a(text);
            if (parsed instanceof NBTTagCompound) {
                return (NBTTagCompound) parsed;
            }
        } catch (Exception ignored) {
            throw new IllegalArgumentException(text);
        }
        throw new IllegalArgumentException(text);
    }

    /**
     * Subset match: every expected key must be present and match, and extra keys in actual are
     * ignored, so an empty expected compound matches every compound. Expected {a:1} matches
     * {a:1,b:2} but not {a:2}.
     */
    static boolean matchesCompound(NBTTagCompound expected, NBTBase actual) {
        if (!(actual instanceof NBTTagCompound)) {
            return false;
        }
        NBTTagCompound compound = (NBTTagCompound) actual;
        for (String key : expected.func_150296_c()) {
            NBTBase expectedValue = expected.func_74781_a(key);
            NBTBase actualValue = compound.func_74781_a(key);
            if (actualValue == null || !matchesTag(expectedValue, actualValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compounds recurse through matchesCompound. An empty expected list matches only an empty
     * list. Otherwise each expected element must match some actual element in any order, and one
     * actual element may satisfy several expected ones, so [1,1] matches [1,2]. All other pairings
     * fall back to equals.
     */
    private static boolean matchesTag(NBTBase expected, NBTBase actual) {
        if (expected instanceof NBTTagCompound) {
            return matchesCompound((NBTTagCompound) expected, actual);
        }
        if (expected instanceof NBTTagList && actual instanceof NBTTagList) {
            NBTTagList expectedList = (NBTTagList) expected;
            NBTTagList actualList = (NBTTagList) actual;
            if (expectedList.func_74745_c() == 0) {
                return actualList.func_74745_c() == 0;
            }
            if (expectedList.func_74745_c() > actualList.func_74745_c()) {
                return false;
            }
            for (int i = 0; i < expectedList.func_74745_c(); i++) {
                boolean matched = false;
                for (int j = 0; j < actualList.func_74745_c(); j++) {
                    if (matchesTag(expectedList.func_179238_g(i), actualList.func_179238_g(j))) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    return false;
                }
            }
            return true;
        }
        return expected.equals(actual);
    }

    /**
     * Unescaped text of a quoted name plus the index just past its closing quote.
     */
    private static final class ParsedString {
        private final String value;
        private final int end;

        private ParsedString(String value, int end) {
            this.value = value;
            this.end = end;
        }
    }

    /**
     * Token parsed from a bracket plus the index just past its ']'.
     */
    private static final class ParsedToken {
        private final Token token;
        private final int end;

        private ParsedToken(Token token, int end) {
            this.token = token;
            this.end = end;
        }
    }

    /**
     * Parsed brace filter plus the index just past its closing brace.
     */
    private static final class ParsedFilter {
        private final NBTTagCompound filter;
        private final int end;

        private ParsedFilter(NBTTagCompound filter, int end) {
            this.filter = filter;
            this.end = end;
        }
    }

    /**
     * kind decides which fields are read: key and an optional filter for KEY, index for INDEX, and
     * filter for FILTER and ROOT_FILTER. Unused fields hold null or -1.
     */
    private static final class Token {
        private static final int KEY = 0;
        private static final int INDEX = 1;
        private static final int WILDCARD = 2;
        private static final int FILTER = 3;
        private static final int ROOT_FILTER = 4;

        private final int kind;
        private final String key;
        private final int index;
        private final NBTTagCompound filter;

        private Token(int kind, String key, int index, NBTTagCompound filter) {
            this.kind = kind;
            this.key = key;
            this.index = index;
            this.filter = filter;
        }

        private static Token key(String key, NBTTagCompound filter) {
            return new Token(KEY, key, -1, filter);
        }

        private static Token index(int index) {
            return new Token(INDEX, null, index, null);
        }

        private static Token wildcard() {
            return new Token(WILDCARD, null, -1, null);
        }

        private static Token filter(NBTTagCompound filter) {
            return new Token(FILTER, null, -1, filter);
        }

        private static Token rootFilter(NBTTagCompound filter) {
            return new Token(ROOT_FILTER, null, -1, filter);
        }
    }
}
