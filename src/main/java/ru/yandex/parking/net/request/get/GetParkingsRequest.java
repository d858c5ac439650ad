/*
 * Turns an already downloaded vector tile into a list of parking entities with map icons, without
 * any network access. Each parking produced from the tile gets an icon from Overlays for the
 * request's zoom and records that zoom.
 */
package ru.yandex.parking.net.request.get;

import android.graphics.drawable.StateListDrawable;

import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.Parkings;
import ru.yandex.parking.entity.TileEntity;
import ru.yandex.parking.proto.VectorDataProtos;
import ru.yandex.parking.util.Overlays;

public class GetParkingsRequest extends SpiceRequest<Parkings> {

    private Overlays mOverlays;
    private TileEntity mTile;
    private int mZoom;

    public GetParkingsRequest(Overlays overlays, TileEntity tile, int zoom) {
        super(Parkings.class);

        mOverlays = overlays;
        mTile = tile;
        mZoom = zoom;
    }

    @Override
    public Parkings loadDataFromNetwork() throws Exception {
        final Parkings parkings = new Parkings();
        VectorDataProtos.Tile tile = mTile.getTile();
        // A tile entity without a parsed tile, as left by an empty tile response, yields an empty
        // list rather than null, so callers can always iterate.
        if (tile == null) {
            parkings.setParkings(new ArrayList<ParkingEntity>());
        } else {
            final List<ParkingEntity> list = ParkingEntity.fromTile(tile);

            for (ParkingEntity parking : list) {
                // The icon is requested from Overlays once per parking, always with the same zoom.
                StateListDrawable icon = mOverlays.parkingOverlayDrawable(mZoom);
                parking.setIcon(icon);
                parking.setZoomLevel(mZoom);
            }

            parkings.setParkings(list);
        }

        return parkings;
    }
}
