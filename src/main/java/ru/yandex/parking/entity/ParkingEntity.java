/*
 * Represents one parking spot on the map: id, occupancy status, price, priority, pay-in-app flag,
 * location, zoom level and a drawable icon. fromTile builds spots from a protobuf vector tile, and
 * fromParkingInfoEntity builds one from detailed parking info. The icon is transient and is not
 * parcelled, so it is null after either round trip. Equality and hash code depend only on the id.
 */
package ru.yandex.parking.entity;

import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import ru.yandex.parking.proto.VectorDataProtos;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Joins;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class ParkingEntity implements Serializable, Parcelable {

    public static final String LON_KEY = "lon";
    public static final String LAT_KEY = "lat";
    public static final String STATUS_KEY = "status";
    public static final String PRICE_KEY = "price";
    public static final String PRIORITY_KEY = "priority";
    public static final String PAY_KEY = "pay_by_app";

    /**
     * Fixed position of each value inside one parking's block of values in a tile layer.
     */
    public static final int LON_KEY_POS = 0;
    public static final int LAT_KEY_POS = 1;
    public static final int STATUS_KEY_POS = 2;
    public static final int PRICE_KEY_POS = 3;
    public static final int PRIORITY_KEY_POS = 4;
    public static final int PAY_KEY_POS = 5;

    /**
     * Status values; fromParkingInfoEntity uses STATUS_UNKNOWN.
     */
    public static final String STATUS_FREE = "free";
    public static final String STATUS_MEDIUM = "medium";
    public static final String STATUS_FULL = "full";
    public static final String STATUS_UNKNOWN = "unknown";

    private static final long serialVersionUID = -3374655005294807258L;

    public static final Parcelable.Creator<ParkingEntity> CREATOR = new Parcelable.Creator<ParkingEntity>() {
        @Override
        public ParkingEntity createFromParcel(Parcel source) {
            return new ParkingEntity(source);
        }

        @Override
        public ParkingEntity[] newArray(int size) {
            return new ParkingEntity[size];
        }
    };
    private String mId;
    private String mStatus;
    private String mPrice;
    private int mPriority;
    private boolean mPayWithApp;

    private GeoPoint mGeoPoint;
    private int zoomLevel;

    private transient StateListDrawable mIcon;

    public ParkingEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go in the
     * same place in both methods, or later reads pick up the wrong values.
     */
    protected ParkingEntity(Parcel in) {
        this.mId = in.readString();
        this.mStatus = in.readString();
        this.mPrice = in.readString();
        this.mPriority = in.readInt();
        this.mPayWithApp = in.readByte() != 0;
        // GeoPoint is read with its own class loader, and mIcon stays null in the copy.
        this.mGeoPoint = in.readParcelable(GeoPoint.class.getClassLoader());
        this.zoomLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mStatus);
        dest.writeString(this.mPrice);
        dest.writeInt(this.mPriority);
        dest.writeByte(mPayWithApp ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mGeoPoint, flags);
        dest.writeInt(this.zoomLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A layer stores all values in one flat list, keysCount values per parking in id order, so
     * parking i starts at i * keysCount and each field sits at that shift plus its _POS offset.
     * For example, with 6 keys, parking 2 reads its status from index 14 and its longitude from
     * index 12.
     */
    public static List<ParkingEntity> fromTile(final VectorDataProtos.Tile tile) {
        List<ParkingEntity> parkings = Colls.newArrayList();
        List<VectorDataProtos.Tile.Layer> layersList = tile.getLayersList();
        // Any parse or index failure stops the whole read and returns the parkings built so far,
        // including those from earlier layers.
        try {
            for (VectorDataProtos.Tile.Layer layer : layersList) {
                int parkingsCount = layer.getIdsCount();
                int keysCount = layer.getKeysCount();
                List<String> values = layer.getValuesList();

                for (int i = 0; i < parkingsCount; i++) {
                    int shift = i * keysCount;
                    ParkingEntity entity = new ParkingEntity();

                    entity.setId(layer.getIds(i));
                    entity.setStatus(values.get(shift + STATUS_KEY_POS));
                    entity.setPrice(values.get(shift + PRICE_KEY_POS));
                    // Boolean.valueOf gives true only for "true", in any case; other text, such as
                    // "1", gives false.
                    entity.setPayWithApp(Boolean.valueOf(values.get(shift + PAY_KEY_POS)));
                    entity.setPriority(Integer.valueOf(values.get(shift + PRIORITY_KEY_POS)));

                    // Latitude is at position 1 and longitude at position 0, the reverse of the
                    // GeoPoint argument order.
                    double lat = Double.valueOf(values.get(shift + LAT_KEY_POS));
                    double lon = Double.valueOf(values.get(shift + LON_KEY_POS));

                    entity.setGeoPoint(new GeoPoint(lat, lon));

                    parkings.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parkings;
    }

    /**
     * Copies the id, location and pay-by-app flag and sets the status to unknown; price, priority
     * and zoom keep their defaults. It also stores the new entity back into parkingInfoEntity
     * through setParking, so the info object holds a reference to it.
     */
    public static ParkingEntity fromParkingInfoEntity(final ParkingInfoEntity parkingInfoEntity) {
        ParkingEntity parkingEntity = new ParkingEntity();
        parkingEntity.setId(parkingInfoEntity.getId());
        parkingEntity.setGeoPoint(parkingInfoEntity.getLocation());
        parkingEntity.setPayWithApp(parkingInfoEntity.isPaymentByApp());
        parkingEntity.setStatus(STATUS_UNKNOWN);
        parkingInfoEntity.setParking(parkingEntity);
        return parkingEntity;
    }

    @Override
    public String toString() {
        return "[" + Joins.on(", ").join(getId(), getStatus()) + "]";
    }

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        mId = id;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(final String status) {
        mStatus = status;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(final String price) {
        mPrice = price;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(final int priority) {
        mPriority = priority;
    }

    public boolean isPayWithApp() {
        return mPayWithApp;
    }

    public void setPayWithApp(final boolean payWithApp) {
        mPayWithApp = payWithApp;
    }

    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    public void setGeoPoint(final GeoPoint geoPoint) {
        mGeoPoint = geoPoint;
    }

    public StateListDrawable getIcon() {
        return mIcon;
    }

    public void setIcon(final StateListDrawable icon) {
        mIcon = icon;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ParkingEntity) {
            ParkingEntity parkingEntity = (ParkingEntity) o;
            // Compares ids only; the other entity's id must not be null.
            return parkingEntity.getId().equals(getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the id's hash, or 0 for a null id, so it stays consistent with equals.
        return mId != null ? mId.hashCode() : 0;
    }
}
