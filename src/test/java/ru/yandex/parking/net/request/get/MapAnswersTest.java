/*
 * Starts LocalServer, points NetModule at it, and stores the config fetched from it, so later
 * requests build their addresses from that config. The tile test fetches the tile under a point
 * and turns it into parking entities through GetParkingsRequest, using the overlays in Storage.
 * The nearest-parking test runs the location search and sorts the results with
 * ParkingInfoEntity.allFromResponse, first by distance from a point and then with the distances
 * stripped. setUp and tearDown bracket each test with the server and NetModule's static address.
 */
package ru.yandex.parking.net.request.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

import roboguice.RoboGuice;
import ru.yandex.parking.R;
import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.ParkingInfoEntity;
import ru.yandex.parking.entity.TileEntity;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.net.request.BaseRequest;
import ru.yandex.parking.proto.BusinessProtos;
import ru.yandex.parking.proto.GeoObjectProtos;
import ru.yandex.parking.proto.MetadataProtos;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.service.ParkingSpiceService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Tiles;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import server.LocalServer;

/** What RootActivity makes of the replacement server's tiles and nearest-parking search (data.json). */
@RunWith(RobolectricTestRunner.class)
public class MapAnswersTest {

    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private LocalServer mServer;
    /**
     * Robolectric's application, whose injector supplies Storage and the config request.
     */
    private Application mApp;
    /**
     * Holds the config and overlays that the tile and parkings requests read.
     */
    private Storage mStorage;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the config request in setUp reaches it.
        mServer = LocalServer.start();
        // Set before any request is built, since requests take their base address from NetModule.
        NetModule.sServer = mServer.url();
        mApp = RuntimeEnvironment.getApplication();
        // The same Storage is later handed directly to each GetTileRequest.
        mStorage = RoboGuice.getInjector(mApp).getInstance(Storage.class);
        // the config SplashActivity stores names the servers' addresses
        mStorage.setConfig(load(RoboGuice.getInjector(mApp).getInstance(GetConfigRequest.class)));
    }

    @After
    public void tearDown() {
        // Cleared so the static address does not point later tests at a stopped server.
        NetModule.sServer = null;
        // Stopped after NetModule is cleared, so nothing is left pointing at a live address.
        mServer.stop();
    }

    @Test
    public void tileAroundAPointGivesTheParkingsInIt() throws Exception {
        // zoom 14 around 55.757,37.615: the tile asked for holds 1003 and 1005
        List<ParkingEntity> parkings = parkings(new GeoPoint(55.757, 37.615), 14);
        // Exactly two parkings from that tile; an extra or missing one fails here, before the
        // entries are checked one by one.
        assertEquals(2, parkings.size());
        // The list keeps a fixed order, with 1003 first and 1005 second.
        ParkingEntity nikitsky = parkings.get(0);
        assertEquals("1003", nikitsky.getId());
        // A 1e-9 tolerance means the coordinates must come through exactly as given in the data.
        assertEquals(55.7540, nikitsky.getGeoPoint().getLat(), 1e-9);
        assertEquals(37.5990, nikitsky.getGeoPoint().getLon(), 1e-9);
        assertEquals("150", nikitsky.getPrice());
        // Priority is an int, while the price is kept as text.
        assertEquals(45, nikitsky.getPriority());
        assertEquals("free", nikitsky.getStatus());
        assertTrue(nikitsky.isPayWithApp());
        // The zoom level is the one passed to GetParkingsRequest, not one read from the tile.
        assertEquals(14, nikitsky.getZoomLevel());
        // An icon is built for each parking; only its presence is checked.
        assertNotNull(nikitsky.getIcon());
        ParkingEntity ostozhenka = parkings.get(1);
        assertEquals("1005", ostozhenka.getId());
        assertEquals(55.7410, ostozhenka.getGeoPoint().getLat(), 1e-9);
        assertEquals(37.5980, ostozhenka.getGeoPoint().getLon(), 1e-9);
        assertEquals("100", ostozhenka.getPrice());
        assertEquals(30, ostozhenka.getPriority());

        // a tile without parkings holds none, also when the tiles cache drops it (RootActivity.onTileRemoved)
        Tiles.Point empty = Tiles.toTileCoords(new GeoPoint(59.94, 30.31), 14);
        // The coordinates are halved as in parkings() below, so the empty tile is asked for the
        // same way a full one is.
        TileEntity entity = load(new GetTileRequest(mApp, empty.getX() / 2, empty.getY() / 2, 14, null, mStorage));
        // fromTile returns an empty collection, not null, for a tile without parkings.
        assertTrue(ParkingEntity.fromTile(entity.getTile()).isEmpty());
    }

    @Test
    public void nearestParkingToThePointIsChosen() throws Exception {
        // about 30 m from Никитский бульвар (1003), as the location search sends it
        GeoPoint here = new GeoPoint(55.7542, 37.5993);
        // Longitude is passed before latitude, as with the search's sort_origin.
        ResponseProtos.Response response = load(new GetNearestParkingRequest(mApp, null,
                here.getLon(), here.getLat(), mApp.getString(R.string.parking)));
        // The results are ordered by distance from here, the point the search was sent from.
        SortedSet<ParkingInfoEntity> found = ParkingInfoEntity.allFromResponse(response, here, mApp);
        // All six geo objects in the reply become entries; none are merged or dropped.
        assertEquals(6, found.size());
        // first() is the smallest distance; 1003 sits about 22 m north and 19 m east of the point.
        ParkingInfoEntity nearest = found.first();
        assertEquals("1003", nearest.getId());
        // The payment id equals the parking id for this entry.
        assertEquals("1003", nearest.getPaymentId());
        assertEquals("Никитский бульвар 1003", nearest.getName());
        assertEquals("Никитский бульвар, 12", nearest.getAddress());
        // the card's call row
        assertEquals(Collections.singletonList("+7 495 000-10-03"), nearest.getPhones());
        assertEquals(55.7540, nearest.getLocation().getLat(), 1e-9);
        assertEquals(37.5990, nearest.getLocation().getLon(), 1e-9);
        // kilometres from the point
        assertTrue(nearest.getDistance() > 0.02 && nearest.getDistance() < 0.04);
        // Seats come as text, while available seats (next line) are an int.
        assertEquals("60", nearest.getSeats());
        assertEquals(45, nearest.getAvailableSeats());
        // getParking() links the search entry to the same parking entity, with its id and status.
        assertEquals("free", nearest.getParking().getStatus());
        assertEquals("1003", nearest.getParking().getId());
        // Лубянский проезд, the farthest, last
        assertEquals("1004", found.last().getId());

        // without a location or distances in the reply, all are at distance 0: each is kept, in the reply's order
        GeoObjectProtos.GeoObject.Builder reply = response.getReply().toBuilder();
        // The builder lists are edited in place, so clearing each metadata's distance changes
        // reply itself.
        for (GeoObjectProtos.GeoObject.Builder obj : reply.getGeoObjectBuilderList()) {
            for (MetadataProtos.Metadata.Builder metadata : obj.getMetadataBuilderList()) {
                // The business extension is rebuilt without its distance and set back on the same
                // metadata.
                metadata.setExtension(BusinessProtos.gEOOBJECTMETADATA,
                        metadata.getExtension(BusinessProtos.gEOOBJECTMETADATA).toBuilder().clearDistance().build());
            }
        }
        // A null location leaves nothing to measure from, so every distance is 0.
        SortedSet<ParkingInfoEntity> unsorted = ParkingInfoEntity.allFromResponse(response.toBuilder().setReply(reply).build(), null, mApp);
        // A sorted set drops elements that compare equal, so a size of 6 shows that ties at
        // distance 0 are still kept apart.
        assertEquals(6, unsorted.size());
        // With all distances equal, the first entry is the reply's first object.
        assertEquals("1003", unsorted.first().getId());
    }

    /** As RootActivity.createParkingsRequests and its TileListener do for the tile under the point. */
    private List<ParkingEntity> parkings(GeoPoint point, int zoom) throws Exception {
        // Converts the point into tile coordinates at the given zoom.
        Tiles.Point tile = Tiles.toTileCoords(point, zoom);
        // The x and y passed to the tile request are half the tile coordinates.
        TileEntity entity = load(new GetTileRequest(mApp, tile.getX() / 2, tile.getY() / 2, zoom, null, mStorage));
        // No rest template is set; the parkings are built from the tile already loaded, filtered
        // by Storage's overlays.
        return new GetParkingsRequest(mStorage.getOverlays(), entity, zoom).loadDataFromNetwork().getParkings();
    }

    /** Runs the request on the rest template the app's ParkingSpiceService makes. */
    private static <T> T load(BaseRequest<T> request) throws Exception {
        // A fresh rest template for each call, built by the app's spice service.
        request.setRestTemplate(new ParkingSpiceService().createRestTemplate());
        // Failures surface as the request's exceptions and fail the calling test.
        return request.loadDataFromNetwork();
    }
}
