// Stand-in for ZenScript's stanhebben.zenscript.util.ZenPosition: where in a script a piece of code stands.
package stanhebben.zenscript.util;

public class ZenPosition {
    private final String file;
    private final int line;

    public ZenPosition(String file, int line) {
        this.file = file;
        this.line = line;
    }

    @Override
    public String toString() {
        return file + ":" + line;
    }
}
