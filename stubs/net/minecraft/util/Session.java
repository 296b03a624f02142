// Stand-in for Minecraft 1.12.2's net.minecraft.util.Session: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

public class Session {
    private final String field_74286_b;  // username
    private final String field_148257_b;  // playerID
    private final String field_148258_c;  // token

    /**
     * type is ignored; the game keeps it.
     */
    public Session(String username, String playerID, String token, String type) {
        this.field_74286_b = username;
        this.field_148257_b = playerID;
        this.field_148258_c = token;
    }

    public String func_111285_a() { return field_74286_b; }  // getUsername
    public String func_148254_d() { return field_148258_c; }  // getToken
    public String func_148255_b() { return field_148257_b; }  // getPlayerID
}
