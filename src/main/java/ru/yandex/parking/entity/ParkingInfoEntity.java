/*
 * Turns a search reply of protobuf geo objects into parking records for display, and carries those
 * records between Android components by Parcel or by Java serialization. The public factories pass
 * each geo object to the private fromGeoObject. It walks the object's metadata entries and reads
 * business fields through the fetch helpers from a map keyed by feature id. The factories then
 * attach a ParkingEntity holding the location, the id and a seat status. composeAllFeaturesList
 * later flattens a record into an ordered list of label/value rows, taking localized labels from
 * the Context. ParkingFeature is the row type, and TariffType sets which tariff feature ids become
 * rows and in what order.
 */
package ru.yandex.parking.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.R;
import ru.yandex.parking.proto.BusinessProtos;
import ru.yandex.parking.proto.GeoObjectProtos;
import ru.yandex.parking.proto.GeometryProtos;
import ru.yandex.parking.proto.I18nProtos;
import ru.yandex.parking.proto.MetadataProtos;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.proto.SnippetsProtos;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Joins;
import ru.yandex.parking.util.Seats;
import ru.yandex.parking.util.Strs;
import ru.yandex.yandexmapkit.utils.CoordConversion;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Implements both Parcelable and Serializable, so a new field must be added to writeToParcel and
 * to the Parcel constructor at the same position, and ParkingFeature must remain serializable as
 * well.
 */
public class ParkingInfoEntity implements Serializable, Parcelable {
    /**
     * Feature ids used as keys into the per-entry feature map; the map lookups match exactly,
     * while TYPE_FREE is compared to enum item ids ignoring case and POST_PAY case-sensitively.
     */
    public static final String PER_FIRST_HOUR = "per_first_hour";
    public static final String PARKING_TARIFF = "parking_tariff";
    public static final String PARK_DAY_HOUR = "park_day_hour";
    public static final String PAYMENT_METHOD = "payment_method";
    public static final String PAYMENT_BY_APP = "payment_by_app";
    public static final String SEATS_KEY = "seats";
    public static final String TYPE_FREE = "free_parking";
    public static final String CAR_WASH = "car_wash";
    public static final String TIRE_FITTING = "tire_fitting";
    public static final String CAFE = "cafe";
    public static final String TOILET = "toilet";
    public static final String GARBAGE_CAN = "garbage_can";
    public static final String SUBSCRIPTION = "subscription";
    public static final String PARKING_TYPE_KEY = "type_parking";
    /**
     * Holds the same id as PAYMENT_BY_APP; the parsing code reads PAYMENT_BY_APP.
     */
    public static final String APP_PAYMENT_KEY = "payment_by_app";
    public static final String PARKOMAT_PAYMENT_KEY = "payment_by_parkmachine";
    public static final String POST_PAY = "postpay";
    /**
     * Set on the address row and on each phone row in composeAllFeaturesList; every other row
     * keeps code 0.
     */
    public static final int PHONE_CODE = 0x1111;
    public static final int ADDRESS_CODE = 0x2222;
    private String mId;
    private String mParkingId;
    private ParkingEntity mParking;
    private String mName;
    private String mAddress;
    private GeoPoint mLocation;
    private List<String> mPhones;
    private List<String> mFaxes;
    private String mOpenHours;
    private String mSeats;
    /**
     * Stays -1 until a snippet entry reports a non-zero free count, because a snippet with free 0
     * leaves it unchanged.
     */
    private int mAvailableSeats = -1;
    private String mPerFirstHour;
    private String mPaymentMethods;
    private boolean mFree;
    private boolean mPaid;
    private String mType;
    /**
     * Taken from a positive metadata distance, then replaced by the computed distance to the user
     * when both points are known.
     */
    private double mDistance;
    private boolean mPaymentByApp;
    private boolean mPostPayPayment;
    private String mExtendedServices;
    private List<ParkingFeature> mFeatures;

    private static final long serialVersionUID = -7940186056881615038L;

    public ParkingInfoEntity() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them, with mId near the end rather
     * than first; reordering either side shifts every later value.
     */
    protected ParkingInfoEntity(Parcel in) {
        mParkingId = in.readString();
        // mParking and mLocation are written with writeParcelable, so their class loaders are
        // needed to read them back.
        mParking = in.readParcelable(ParkingEntity.class.getClassLoader());
        mName = in.readString();
        mAddress = in.readString();
        mLocation = in.readParcelable(GeoPoint.class.getClassLoader());
        mPhones = in.createStringArrayList();
        mFaxes = in.createStringArrayList();
        mOpenHours = in.readString();
        mSeats = in.readString();
        mAvailableSeats = in.readInt();
        mPerFirstHour = in.readString();
        mPaymentMethods = in.readString();
        mType = in.readString();
        mExtendedServices = in.readString();
        mDistance = in.readDouble();
        // Booleans travel as single bytes, written as 1 for true and read back as true when
        // non-zero.
        mPaymentByApp = in.readByte() != 0;
        mPostPayPayment = in.readByte() != 0;
        mFree = in.readByte() != 0;
        mPaid = in.readByte() != 0;
        mId = in.readString();
        // Read with ParkingFeature.CREATOR to match writeTypedList on the writing side.
        mFeatures = in.createTypedArrayList(ParkingFeature.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mParkingId);
        dest.writeParcelable(mParking, flags);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeParcelable(mLocation, flags);
        dest.writeStringList(mPhones);
        dest.writeStringList(mFaxes);
        dest.writeString(mOpenHours);
        dest.writeString(mSeats);
        dest.writeInt(mAvailableSeats);
        dest.writeString(mPerFirstHour);
        dest.writeString(mPaymentMethods);
        dest.writeString(mType);
        dest.writeString(mExtendedServices);
        dest.writeDouble(mDistance);
        dest.writeByte((byte) (mPaymentByApp ? 1 : 0));
        dest.writeByte((byte) (mPostPayPayment ? 1 : 0));
        dest.writeByte((byte) (mFree ? 1 : 0));
        dest.writeByte((byte) (mPaid ? 1 : 0));
        dest.writeString(mId);
        dest.writeTypedList(mFeatures);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds entities from a Parcel through the protected constructor.
     */
    public static final Creator<ParkingInfoEntity> CREATOR = new Creator<ParkingInfoEntity>() {
        @Override
        public ParkingInfoEntity createFromParcel(Parcel in) {
            return new ParkingInfoEntity(in);
        }

        @Override
        public ParkingInfoEntity[] newArray(int size) {
            return new ParkingInfoEntity[size];
        }
    };

    /**
     * Returns mParkingId, which fromGeoObject fills from a snippet's payment id.
     */
    public String getPaymentId() {
        return mParkingId;
    }

    public void setParkingId(final String parkingId) {
        this.mParkingId = parkingId;
    }

    public ParkingEntity getParking() {
        return mParking;
    }

    public void setParking(final ParkingEntity parking) {
        this.mParking = parking;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    /**
     * Replaces a null address with an empty string and stores it, so the value returned here is
     * never null.
     */
    public String getAddress() {
        if (mAddress == null) {
            mAddress = "";
        }
        return mAddress;
    }

    public void setAddress(final String address) {
        this.mAddress = address;
    }

    /**
     * Returns the stored list itself, created empty on the first call if missing, so adding to the
     * result changes this entity.
     */
    public List<String> getPhones() {
        if (mPhones == null) {
            mPhones = Colls.newArrayList();
        }
        return mPhones;
    }

    public void setPhones(final List<String> phones) {
        this.mPhones = phones;
    }

    /**
     * Same lazy creation as getPhones; the returned list is the entity's own.
     */
    public List<String> getFaxes() {
        if (mFaxes == null) {
            mFaxes = Colls.newArrayList();
        }
        return mFaxes;
    }

    public void setFaxes(final List<String> faxes) {
        this.mFaxes = faxes;
    }

    /**
     * Stores and returns an empty string in place of null.
     */
    public String getOpenHours() {
        if (mOpenHours == null) {
            mOpenHours = "";
        }
        return mOpenHours;
    }

    public void setOpenHours(final String openHours) {
        this.mOpenHours = openHours;
    }

    public String getSeats() {
        return mSeats;
    }

    public void setSeats(final String seats) {
        this.mSeats = seats;
    }

    /**
     * Returns -1 when no snippet gave a non-zero count.
     */
    public int getAvailableSeats() {
        return mAvailableSeats;
    }

    public void setAvailableSeats(final int seats) {
        this.mAvailableSeats = seats;
    }

    public String getPerFirstHour() {
        return mPerFirstHour;
    }

    public void setPerFirstHour(final String perFirstHour) {
        this.mPerFirstHour = perFirstHour;
    }

    public String getPaymentMethods() {
        return mPaymentMethods;
    }

    public void setPaymentMethods(final String paymentMethods) {
        mPaymentMethods = paymentMethods;
    }

    public boolean isPaymentByApp() {
        return mPaymentByApp;
    }

    public void setPaymentByApp(final boolean paymentByApp) {
        mPaymentByApp = paymentByApp;
    }

    public boolean isFree() {
        return mFree;
    }

    public void setFree(final boolean free) {
        mFree = free;
    }

    public boolean isPaid() {
        return mPaid;
    }

    public void setPaid(final boolean paid) {
        mPaid = paid;
    }

    public GeoPoint getLocation() {
        return mLocation;
    }

    public void setLocation(final GeoPoint location) {
        this.mLocation = location;
    }

    public String getType() {
        return mType;
    }

    public void setType(final String type) {
        mType = type;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(final double distance) {
        mDistance = distance;
    }

    public boolean isPostPayPayment() {
        return mPostPayPayment;
    }

    public void setPostPayPayment(final boolean postPayPayment) {
        mPostPayPayment = postPayPayment;
    }

    public String getExtendedServices() {
        return mExtendedServices;
    }

    public void setExtendedServices(final String extendedServices) {
        mExtendedServices = extendedServices;
    }

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    /**
     * Lazily creates the list; composeAllFeaturesList may remove entries from this same list.
     */
    public List<ParkingFeature> getFeatures() {
        if (mFeatures == null) {
            mFeatures = new ArrayList<ParkingFeature>();
        }
        return mFeatures;
    }

    public void setFeatures(List<ParkingFeature> features) {
        mFeatures = features;
    }

    /**
     * Builds rows in a fixed order: seats, payment methods, type, extended services, address, one
     * row per phone, faxes, hours, then the tariff rows from getFeatures. addFeature drops rows
     * whose value is null or empty, so an entity with only an address and one phone yields two
     * rows.
     */
    public List<ParkingFeature> composeAllFeaturesList(final Context context) {
        List<ParkingFeature> features = Colls.newArrayList();

        List<String> phones = getPhones();
        List<String> faxes = getFaxes();
        String address = getAddress();
        String hours = getOpenHours();
        String seats = getSeats();
        String paymentMethods = getPaymentMethods();
        String type = getType();
        String extendedServices = getExtendedServices();

        // Faxes are joined into a single row, e.g. two faxes A and B give "A, B", while each phone
        // gets its own row.
        Joins joiner = Joins.on(", ");

        ParkingFeature faxesFeatrure = new ParkingFeature();
        faxesFeatrure.setName(context.getString(R.string.fax));
        faxesFeatrure.setValue(joiner.join(faxes));
        ParkingFeature addressFeature = new ParkingFeature();
        addressFeature.setName(context.getString(R.string.address));
        addressFeature.setValue(address);
        addressFeature.setCode(ADDRESS_CODE);
        ParkingFeature hoursFeature = new ParkingFeature();
        hoursFeature.setName(context.getString(R.string.work_hours));
        hoursFeature.setValue(hours);
        ParkingFeature seatsFeature = new ParkingFeature();
        seatsFeature.setName(context.getString(R.string.seats));
        seatsFeature.setValue(seats);
        ParkingFeature paymentMethodsFeature = new ParkingFeature();
        paymentMethodsFeature.setName(context.getString(R.string.payment_methods));
        paymentMethodsFeature.setValue(paymentMethods);
        ParkingFeature typeFeature = new ParkingFeature();
        typeFeature.setName(context.getString(R.string.parking_type));
        typeFeature.setValue(type);
        ParkingFeature extendedServicesFeature = new ParkingFeature();
        extendedServicesFeature.setName(context.getString(R.string.extended_services));
        extendedServicesFeature.setValue(extendedServices);

        addFeature(seatsFeature, features);
        addFeature(paymentMethodsFeature, features);
        addFeature(typeFeature, features);
        addFeature(extendedServicesFeature, features);
        addFeature(addressFeature, features);

        // Each phone row carries PHONE_CODE so it can be told apart from the joined fax row.
        if (!CollectionUtils.isEmpty(phones)) {
            for (final String phone : phones) {
                ParkingFeature parkingFeature = new ParkingFeature();
                parkingFeature.setName(context.getString(R.string.phone));
                parkingFeature.setValue(phone);
                parkingFeature.setCode(PHONE_CODE);
                addFeature(parkingFeature, features);
            }
        }
        addFeature(faxesFeatrure, features);
        addFeature(hoursFeature, features);

        List<ParkingFeature> additionalFeatures = getFeatures();
        // When app payment is off, any tariff row whose value contains the localized short
        // currency string is removed through the iterator. This edits the entity's own feature
        // list, so those rows stay removed for later calls and after parceling.
        if (!isPaymentByApp()) { //remove cost of parking
            String rubShort = context.getString(R.string.rub_short);
            Iterator<ParkingFeature> iterator = additionalFeatures.iterator();
            while (iterator.hasNext()) {
                ParkingFeature parkingFeature = iterator.next();
                if (parkingFeature.getValue().contains(rubShort)) {
                    iterator.remove();
                }
            }
        }
        features.addAll(additionalFeatures);
        return features;
    }

    /**
     * Adds the row only when Strs.isNullOrEmpty is false for its value.
     */
    public static void addFeature(final ParkingFeature feature, final List<ParkingFeature> features) {
        if (!Strs.isNullOrEmpty(feature.getValue())) {
            features.add(feature);
        }
    }

    /**
     * Parses one geo object into a new entity. It then attaches a fresh ParkingEntity carrying the
     * parsed location and id and a status from Seats.getStatus.
     */
    public static ParkingInfoEntity fromGeoObject(final GeoObjectProtos.GeoObject obj,
                                                  final GeoPoint location,
                                                  final Context context) {
        ParkingInfoEntity entity = new ParkingInfoEntity();
        entity = fromGeoObject(obj, entity, location, context);

        ParkingEntity parking = new ParkingEntity();
        parking.setGeoPoint(entity.getLocation());
        parking.setId(entity.getId());

        // The total comes from the seats text. A null, empty or non-numeric text makes
        // Integer.valueOf throw, which leaves -1: "120" gives 120 and "" gives -1.
        int seats = -1;
        try {
            seats = Integer.valueOf(entity.getSeats());
        } catch (Exception e) {}

        String status = Seats.getStatus(entity.getAvailableSeats(), seats);
        parking.setStatus(status);

        entity.setParking(parking);
        return entity;
    }

    /**
     * Fills an entity from only the first geo object of the reply and keeps the caller's
     * ParkingEntity unchanged; when there are no objects, the result carries nothing but that
     * parking.
     */
    public static ParkingInfoEntity fromResponse(final ResponseProtos.Response response,
                                                 final ParkingEntity parking,
                                                 final GeoPoint location,
                                                 final Context context) {
        ParkingInfoEntity entity = new ParkingInfoEntity();
        entity.setParking(parking);

        GeoObjectProtos.GeoObject geoObject = response.getReply();
        List<GeoObjectProtos.GeoObject> objs = geoObject.getGeoObjectList();
        if (!CollectionUtils.isEmpty(objs)) {
            // fromGeoObject fills the given entity in place and returns it, so the parking set
            // above is kept.
            entity = fromGeoObject(objs.get(0), entity, location, context);
        }
        return entity;
    }

    /**
     * Entities are ordered by distance, and those at an equal distance in the reply's order, so the
     * TreeSet keeps them all. An empty reply gives null, not an empty set.
     */
    public static SortedSet<ParkingInfoEntity> allFromResponse(final ResponseProtos.Response response,
                                                               final GeoPoint location,
                                                               final Context context) {
        GeoObjectProtos.GeoObject geoObject = response.getReply();
        List<GeoObjectProtos.GeoObject> objs = geoObject.getGeoObjectList();
        if (!CollectionUtils.isEmpty(objs)) {
            final List<ParkingInfoEntity> inReplyOrder = new ArrayList<ParkingInfoEntity>();
            // The comparator reads inReplyOrder, which already holds each element by the time
            // result.add compares it.
            SortedSet<ParkingInfoEntity> result = new TreeSet<ParkingInfoEntity>(new Comparator<ParkingInfoEntity>() {
                @Override
                public int compare(final ParkingInfoEntity lhs, final ParkingInfoEntity rhs) {
                    // E.g. two entries at distance 1.5 with reply positions 0 and 1 compare as -1,
                    // so both remain in the set.
                    int byDistance = Double.compare(lhs.getDistance(), rhs.getDistance());
                    return byDistance != 0 ? byDistance : Integer.compare(inReplyOrder.indexOf(lhs), inReplyOrder.indexOf(rhs));
                }
            });
            for (GeoObjectProtos.GeoObject obj : objs) {
                // Each object gets a fresh entity, so no field carries over from the previous
                // object.
                ParkingInfoEntity parkingInfo = fromGeoObject(obj, new ParkingInfoEntity(), location, context);

                ParkingEntity parking = new ParkingEntity();
                parking.setGeoPoint(parkingInfo.getLocation());
                parking.setId(parkingInfo.getId());
                int seats = -1;
                try {
                    seats = Integer.valueOf(parkingInfo.getSeats());
                } catch (Exception e) {}

                String status = Seats.getStatus(parkingInfo.getAvailableSeats(), seats);
                parking.setStatus(status);

                parkingInfo.setParking(parking);

                // Must run before result.add; otherwise indexOf returns -1 for the new element
                // while the tree compares it, and it would sort before every equal-distance entry
                // already present.
                inReplyOrder.add(parkingInfo);
                result.add(parkingInfo);
            }
            return result;
        }
        return null;
    }

    /**
     * Walks every metadata entry of the object, and later entries overwrite fields set by earlier
     * ones. Afterwards the distance is replaced by one computed from the user's location when both
     * points exist.
     */
    private static ParkingInfoEntity fromGeoObject(final GeoObjectProtos.GeoObject obj,
                                                   final ParkingInfoEntity entity,
                                                   final GeoPoint userLocation,
                                                   final Context context) {
        List<MetadataProtos.Metadata> metadatas = obj.getMetadataList();
        for (int i = 0; i < metadatas.size(); i++) {
            final MetadataProtos.Metadata metadata = metadatas.get(i);
            final BusinessProtos.GeoObjectMetadata meta = metadata.getExtension(BusinessProtos.gEOOBJECTMETADATA);
            I18nProtos.LocalizedValue distance = meta.getDistance();
            // Only a positive distance is taken, so zero keeps whatever was set before.
            if (distance != null && (distance.getValue() > 0)) {
                entity.setDistance(distance.getValue());
            }

            SnippetsProtos.GeoObjectMetadata snippet = metadata.getExtension(SnippetsProtos.gEOOBJECTMETADATA);
            if (snippet != null) {
                int available = snippet.getFree();
                // The payment id is taken from any snippet that has a non-empty one, whatever its
                // free count.
                if (!Strs.isNullOrEmpty(snippet.getPaymentId())) {
                    entity.setParkingId(snippet.getPaymentId());
                }
                // A non-zero free count only sets the available seats and skips the business
                // fields. A zero count also skips them, unless this is entry 0, which goes on to
                // read them.
                if (available != 0) {
                    entity.setAvailableSeats(available);
                    continue;
                } else if (i != 0) {
                    continue;
                }
            }

            // Features are keyed by id; when two share an id, the later one wins.
            HashMap<String, BusinessProtos.Feature> featuresMap = Colls.newHashMap();
            List<BusinessProtos.Feature> features = meta.getFeatureList();
            for (BusinessProtos.Feature feature : features) {
                featuresMap.put(feature.getId(), feature);
            }

            entity.setName(meta.getName());
            entity.setId(meta.getId());
            // Location comes from the first geometry's point, latitude then longitude; without
            // geometry the location stays as it was.
            if (obj.getGeometryCount() > 0) {
                GeometryProtos.Geometry geometry = obj.getGeometry(0);
                GeometryProtos.Point point = geometry.getPoint();
                GeoPoint parkingLocation = new GeoPoint(point.getLat(), point.getLon());
                entity.setLocation(parkingLocation);
            }
            entity.setAddress(meta.getAddress().getFormattedAddress());
            entity.setPhones(fetchPhones(meta, BusinessProtos.Phone.Type.PHONE));
            entity.setFaxes(fetchPhones(meta, BusinessProtos.Phone.Type.FAX));
            entity.setOpenHours(meta.getOpenHours().getText());
            entity.setPerFirstHour(fetchPerFirstHour(featuresMap));
            entity.setSeats(fetchStringFeature(featuresMap, SEATS_KEY));
            // isFree must be set before fetchPaymentMethods, which reads it to leave out the app
            // and parking-machine methods for free parkings.
            entity.setFree(fetchStatus(featuresMap));
            entity.setPaymentMethods(fetchPaymentMethods(featuresMap, entity.isFree()));
            entity.setType(fetchType(featuresMap));
            entity.setExtendedServices(fetchExtendedServices(featuresMap));
            entity.setPaymentByApp(fetchBoolFeature(featuresMap, PAYMENT_BY_APP));
            // Post-pay is looked up among the payment_method enum items, not in a boolean feature.
            entity.setPostPayPayment(isPostPayPaymentAvailable(featuresMap.get(PAYMENT_METHOD)));
            entity.setFeatures(fetchFeatures(featuresMap, context));
        }

        // Replaces any metadata distance; the value from CoordConversion is divided by 1000 before
        // storing.
        if (userLocation != null && entity.getLocation() != null) {
            entity.setDistance(CoordConversion.getDistance(userLocation, entity.getLocation()) / 1000.);
        }

        return entity;
    }

    /**
     * Collects the formatted numbers whose type is t or PHONE_FAX, so a combined phone-and-fax
     * entry lands in both the phone list and the fax list.
     */
    public static List<String> fetchPhones(final BusinessProtos.GeoObjectMetadata data, final BusinessProtos.Phone.Type t) {
        List<String> phonesList = Colls.newArrayList();
        List<BusinessProtos.Phone> phones = data.getPhoneList();
        for (BusinessProtos.Phone phone : phones) {
            BusinessProtos.Phone.Type type = phone.getType();
            if ((t != type && BusinessProtos.Phone.Type.PHONE_FAX != type)) {
                continue;
            }
            phonesList.add(phone.getFormatted());
        }

        return phonesList;
    }

    /**
     * Tries three sources in turn, moving on while the result is null or empty: the per_first_hour
     * text, then the parking_tariff enum item names joined with ", ", then the park_day_hour text.
     */
    public static String fetchPerFirstHour(final HashMap<String, BusinessProtos.Feature> features) {
        String perFirstHour = fetchStringFeature(features, PER_FIRST_HOUR);

        if (Strs.isNullOrEmpty(perFirstHour)) {
            final BusinessProtos.Feature feature = features.get(PARKING_TARIFF);
            if (feature != null) {
                perFirstHour = enumFeatureValue2String(feature.getValue());
            }

            if (Strs.isNullOrEmpty(perFirstHour)) {
                perFirstHour = fetchStringFeature(features, PARK_DAY_HOUR);
            }
        }
        return perFirstHour;
    }

    /**
     * Является ли парковка свободной
     * @param features Map with features
     * @return Является ли парковка свободной
     */
    public static boolean fetchStatus(final Map<String, BusinessProtos.Feature> features) {
        // True only when the type_parking enum holds an item whose id equals free_parking ignoring
        // case; a missing feature or an empty enum list gives false.
        final BusinessProtos.Feature feature = features.get(PARKING_TYPE_KEY);
        if (feature != null) {
            BusinessProtos.Feature.Value v = feature.getValue();
            if (!CollectionUtils.isEmpty(v.getEnumValueList())) {
                for (BusinessProtos.EnumItem enumItem : v.getEnumValueList()) {
                    if (TYPE_FREE.equalsIgnoreCase(enumItem.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds one comma-joined string. For a paid parking it first lists the display names of
     * payment_by_app and payment_by_parkmachine when their boolean is true, then the names of all
     * payment_method enum items. E.g. a paid parking with app true, parking machine false and enum
     * items Card and Cash gives the app feature's name followed by ", Card, Cash".
     */
    public static String fetchPaymentMethods(final HashMap<String, BusinessProtos.Feature> features, boolean isFree) {
        final List<String> paymentMethods = Colls.newArrayList();

        if (!isFree) {
            addBoolFeature(features, PAYMENT_BY_APP, paymentMethods);
            addBoolFeature(features, PARKOMAT_PAYMENT_KEY, paymentMethods);
        }

        BusinessProtos.Feature feature = features.get(PAYMENT_METHOD);
        if (feature != null) {
            final BusinessProtos.Feature.Value v = feature.getValue();
            paymentMethods.addAll(getEnumValues(v.getEnumValueList()));
        }

        return Joins.on(", ").join(paymentMethods);
    }

    /**
     * Compares POST_PAY case-sensitively with each enum item id; a null feature gives false.
     */
    public static boolean isPostPayPaymentAvailable(final BusinessProtos.Feature feature) {
        if (feature != null) {
            final BusinessProtos.Feature.Value v = feature.getValue();
            for (BusinessProtos.EnumItem enumItem : v.getEnumValueList()) {
                if (POST_PAY.equals(enumItem.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the type_parking enum item names; a missing feature gives Strs.nullToEmpty(null).
     */
    public static String fetchType(final Map<String, BusinessProtos.Feature> features) {
        BusinessProtos.Feature feature = features.get(PARKING_TYPE_KEY);
        return feature != null ? enumFeatureValue2String(feature.getValue()) : Strs.nullToEmpty(null);
    }

    /**
     * Collects the display names of the six service features whose boolean is true, in the fixed
     * order car wash, tire fitting, cafe, toilet, garbage can, subscription, joined with ", ".
     */
    public static String fetchExtendedServices(final HashMap<String, BusinessProtos.Feature> features) {
        List<String> paymentMethods = Colls.newArrayList();
        addBoolFeature(features, CAR_WASH, paymentMethods);
        addBoolFeature(features, TIRE_FITTING, paymentMethods);
        addBoolFeature(features, CAFE, paymentMethods);
        addBoolFeature(features, TOILET, paymentMethods);
        addBoolFeature(features, GARBAGE_CAN, paymentMethods);
        addBoolFeature(features, SUBSCRIPTION, paymentMethods);
        return Joins.on(", ").join(paymentMethods);
    }

    /**
     * Adds the feature's display name, not its key, when the feature exists and its boolean value
     * is true.
     */
    public static void addBoolFeature(final Map<String, BusinessProtos.Feature> features,
                                      final String key, final List<String> values) {
        BusinessProtos.Feature feature = features.get(key);
        if (feature != null) {
            BusinessProtos.Feature.Value value = feature.getValue();
            if (Boolean.valueOf(value.getBooleanValue())) {
                values.add(feature.getName());
            }
        }
    }

    /**
     * A missing key gives false.
     */
    public static boolean fetchBoolFeature(final Map<String, BusinessProtos.Feature> features, final String key) {
        boolean paymentByApp = false;

        BusinessProtos.Feature feature = features.get(key);
        if (feature != null) {
            BusinessProtos.Feature.Value value = feature.getValue();
            paymentByApp = Boolean.valueOf(value.getBooleanValue());
        }

        return paymentByApp;
    }

    /**
     * Returns the feature's first text value; a missing key gives Strs.nullToEmpty(null).
     */
    public static String fetchStringFeature(final HashMap<String, BusinessProtos.Feature> features, final String key) {
        BusinessProtos.Feature feature = features.get(key);
        return feature != null ? feature.getValue().getTextValue(0) : Strs.nullToEmpty(null);
    }

    /**
     * Joins the enum item names with ", "; no items give an empty string from the joiner over an
     * empty list.
     */
    static String enumFeatureValue2String(final BusinessProtos.Feature.Value value) {
        final List<BusinessProtos.EnumItem> enums = value.getEnumValueList();
        return Joins.on(", ").join(getEnumValues(enums));
    }

    /**
     * Returns names, not ids, in list order; a null or empty list gives an empty list.
     */
    static List<String> getEnumValues(final List<BusinessProtos.EnumItem> enums) {
        final List<String> names = Colls.newArrayList();
        if (!CollectionUtils.isEmpty(enums)) {
            for (final BusinessProtos.EnumItem item : enums) {
                names.add(item.getName());
            }
        }
        return names;
    }

    /**
     * Each constant's code is a feature id. fetchFeatures walks values() in declaration order, so
     * reordering constants reorders the tariff rows, while renaming a constant does not affect the
     * lookup.
     */
    enum TariffType {
        PER_FIRST_HOUR(ParkingInfoEntity.PER_FIRST_HOUR),
        PER_SECOND_HOUR("per_second_hour"),
        PER_THIRD_HOUR("per_third_hour"),
        PER_EVERY_NEXE("per_every_next"),

        PER_FOURTH_HOUR("per_fourth_hour"),
        PER_FIFTH_HOUR("per_fifth_hour"),
        PER_SIXTH_HOUR("per_sixth_hour"),
        PER_SEVENTH_HOUR("per_seventh_hour"),
        PER_EIGHTH_HOUR("per_eighth_hour"),
        PER_NINTH_HOUR("per_ninth_hour"),
        PER_TENTH_HOUR("per_tenth_hour"),
        PER_ELEVENTH_HOUR("per_eleventh_hour"),
        PER_TWELFTH_HOUR("per_twelfth_hour"),
        PER_EVERY_12_HOURS("every_12_hours"),

        PARKING_TARIFF(ParkingInfoEntity.PARKING_TARIFF),
        PARK_DAY_DAY("park_day_day"),
        DAY_6_21("day_6_21"),
        DAY_14_22("day_14_22"),
        PARK_DAY_WEEK("park_day_week"),
        WEEK_8_20("week_8_20"),
        PARK_DAY_MONTH("park_day_month"),
        PARK_DAY_QUATER("park_day_quarter"),
        PARK_DAY_YEAR("park_day_year"),

        PARK_NIGHT_HOUR("park_night_hour"),
        NIGHT_20_8("night_20_8"),
        NIGHT_22_6("night_22_6"),
        PARK_NIGHT_NIGHT("park_night_night"),
        PARK_NIGHT_WEEK("park_night_week"),
        PARK_NIGHT_MONTH("park_night_month"),
        PARK_NIGHT_QUARTER("park_night_quarter"),
        PARK_NIGHT_YEAR("park_night_year"),

        PARK_24_DAY("park_24_day"),
        PER_NEXT_DAY("per_next_day"),

        PARL_24_WEEK("park_24_week"),
        PER_FIRST_10("per_first_10"),

        PARK_24_MONTH("park_24_month"),
        PARK_24_QUARTER("park_24_quarter"),
        PARK_24_YEAR("park_24_year");

        /**
         * The feature id under which this tariff is looked up.
         */
        private String mCode;
        TariffType(final String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    /**
     * Makes one row per TariffType code present in the map, labelled with the feature's own name
     * and valued by featureValue2String; feature ids outside TariffType never become rows here.
     */
    public static List<ParkingFeature> fetchFeatures(final Map<String, BusinessProtos.Feature> features,
                                                     final Context context) {
        List<ParkingFeature> pFeatures = Colls.newArrayList();
        for (TariffType tariffType : TariffType.values()) {
            BusinessProtos.Feature feature = features.get(tariffType.getCode());
            if (feature != null) {
                ParkingFeature pFeature = new ParkingFeature();
                pFeature.setName(feature.getName());
                pFeature.setValue(featureValue2String(feature.getValue(), context));
                pFeatures.add(pFeature);
            }
        }
        return pFeatures;
    }

    /**
     * Picks the value by rising precedence: first the localized yes or no from the boolean, then
     * the joined text values if there are any, then the joined enum names if they are non-empty.
     * E.g. boolean false with texts ["200"] and no enum items gives "200".
     */
    static String featureValue2String(final BusinessProtos.Feature.Value value, final Context context) {
        String result = Strs.emptyToNull(null);
        final List<String> texts = value.getTextValueList();
        boolean bool = value.getBooleanValue();
        if (bool) {
            result = context.getString(R.string.yes);
        } else {
            result = context.getString(R.string.no);
        }
        if (!CollectionUtils.isEmpty(texts)) {
            result = Joins.on(", ").join(texts);
        }

        String enumValue = enumFeatureValue2String(value);
        if (!enumValue.isEmpty()) {
            result = enumValue;
        }
        return result;
    }

    @Override
    public String toString() {
        return "ParkingInfoEntity{" +
                "mFeatures=" + mFeatures +
                '}' + "mParkingId " + mParkingId + " mId " + mId;
    }

    /**
     * One display row made of a label, a value and a code; the code is 0 unless
     * composeAllFeaturesList set PHONE_CODE or ADDRESS_CODE.
     */
    public static class ParkingFeature implements Parcelable, Serializable {
        private String mName;
        private String mValue;
        private int mCode;

        public ParkingFeature() {
        }

        /**
         * Reads name, value and code in the order writeToParcel writes them.
         */
        protected ParkingFeature(Parcel in) {
            mName = in.readString();
            mValue = in.readString();
            mCode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeString(mValue);
            dest.writeInt(mCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ParkingFeature> CREATOR = new Creator<ParkingFeature>() {
            @Override
            public ParkingFeature createFromParcel(Parcel in) {
                return new ParkingFeature(in);
            }

            @Override
            public ParkingFeature[] newArray(int size) {
                return new ParkingFeature[size];
            }
        };

        public String getName() {
            return mName;
        }

        public void setName(final String name) {
            this.mName = name;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(final String value) {
            this.mValue = value;
        }

        public int getCode() {
            return mCode;
        }

        public void setCode(final int code) {
            mCode = code;
        }
    }
}
