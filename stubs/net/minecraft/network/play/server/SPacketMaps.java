// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketMaps: a map's image area and decorations for a client.
package net.minecraft.network.play.server;

import java.util.Collection;

import net.minecraft.network.Packet;
import net.minecraft.world.storage.MapDecoration;

/**
 * Unlike Minecraft's packet, this stub cannot serialize itself or apply its data to a map.
 */
public class SPacketMaps implements Packet<Object> {
    private int mapId;
    private byte mapScale;
    private boolean trackingPosition;
    private MapDecoration[] icons;
    private int minX;
    private int minZ;
    private int columns;
    private int rows;
    private byte[] mapDataBytes;

    public SPacketMaps() {
    }

    public SPacketMaps(int mapId, byte scale, boolean trackingPosition, Collection<MapDecoration> decorations, byte[] colors, int minX, int minZ, int columns, int rows) {
        this.mapId = mapId;
        this.mapScale = scale;
        this.trackingPosition = trackingPosition;
        this.icons = decorations.toArray(new MapDecoration[0]);
        this.minX = minX;
        this.minZ = minZ;
        this.columns = columns;
        this.rows = rows;
        this.mapDataBytes = new byte[columns * rows];
        for (int x = 0; x < columns; x++)
            for (int z = 0; z < rows; z++) mapDataBytes[x + z * columns] = colors[minX + x + (minZ + z) * 128];
    }

    public int func_149188_c() {
        return mapId;
    }
}
