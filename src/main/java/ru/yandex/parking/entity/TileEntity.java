/*
 * Wraps one vector tile proto and builds string keys that identify tiles by x, y and zoom.
 */
package ru.yandex.parking.entity;

import ru.yandex.parking.proto.VectorDataProtos;

public class TileEntity {

    private VectorDataProtos.Tile mTile;

    /**
     * Builds a query-style key; for example, key(5, 7, 3) gives "x=5&y=7&z=3".
     */
    public static String key(long x, long y, int z) {
        return "x=" + x + "&y=" + y + "&z=" + z;
    }

    public VectorDataProtos.Tile getTile() {
        return mTile;
    }

    public void setTile(VectorDataProtos.Tile tile) {
        mTile = tile;
    }

}
