/*
 * Turns two kinds of protobuf search result into display rows. fromSuggest splits each
 * suggestion's display text at its first comma into a name and a description, and keeps only the
 * highlights that fall in the name. fromResponse copies the name, description, bounds and first
 * point of each geo object. Both factories build a fresh list and sort it with
 * SEARCH_ITEM_COMPARATOR, which moves names containing PARKING_KEYWORD to the front. Metadata
 * holds the optional bounds, point and highlights, and which of them are set depends on the
 * factory used.
 */
package ru.yandex.parking.entity;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

import ru.yandex.parking.proto.GeoObjectProtos.GeoObject;
import ru.yandex.parking.proto.GeometryProtos.BoundingBox;
import ru.yandex.parking.proto.GeometryProtos.Geometry;
import ru.yandex.parking.proto.GeometryProtos.Point;
import ru.yandex.parking.proto.I18nProtos.LocalizedValue;
import ru.yandex.parking.proto.ResponseProtos.Response;
import ru.yandex.parking.proto.SuggestProtos.Highlight;
import ru.yandex.parking.proto.SuggestProtos.Item;
import ru.yandex.parking.proto.SuggestProtos.Suggest;
import ru.yandex.yandexmapkit.utils.GeoPoint;

import static ru.yandex.parking.util.Colls.newArrayList;

public class SearchItem {
    /**
     * The pattern ##.## gives at most two fraction digits and drops trailing zeros: 7.0 prints as
     * "7" and 3.25 as "3.25".
     */
    public static final DecimalFormat FORMAT = new DecimalFormat("##.##");
    public static final SearchItemComparator SEARCH_ITEM_COMPARATOR = new SearchItemComparator();

    private static final String PARKING_KEYWORD = "парковк";

    static {
        // Starts from default-locale symbols and forces the separator to '.', so output such as
        // 3.25 never uses a comma, even on locales whose decimal separator is one.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        FORMAT.setDecimalFormatSymbols(symbols);
    }

    private String mName;
    private String mDescription;
    private String mDestination;
    private Metadata mMetadata;
    /**
     * Marked transient, so field-based serializers skip the raw proto; only fromResponse fills it.
     */
    private transient GeoObject mGeoObject;

    public static List<SearchItem> fromSuggest(final Suggest suggest) {
        final List<SearchItem> content = newArrayList();

        final List<Item> items = suggest.getItemList();
        for (final Item item : items) {
            final SearchItem searchItem = new SearchItem();
            String text = item.getDisplayText();

            // Skips null, empty and whitespace-only texts, so the result can hold fewer rows than
            // the suggestion has items.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                continue;
            }

            // Only the first comma splits the text: "A, B, C" gives the name "A" and the
            // description "B, C". With no comma, the whole text becomes the name and the
            // description stays empty.
            int index = text.indexOf(",");
            String description = "";
            String name = text;
            if (-1 != index) {
                 name = text.substring(0, index).trim();
                 description = text.substring(index + 1, text.length()).trim();
                // Highlights are stored only when a comma was found. Otherwise, or when there are
                // no highlights, the item's metadata stays null.
                if (item.getHighlightCount() > 0) {
                    // keep only highlights that lie within the name part
                    final List<Highlight> highlights = newArrayList();
                    for (final Highlight highlight : item.getHighlightList()) {
                        // Strict comparison with the comma index. For "Main St, City" the comma is
                        // at 7, so a highlight ending at 4 is kept and one ending at 12 is
                        // dropped.
                        if (index > highlight.getEnd()) {
                            highlights.add(highlight);
                        }
                    }
                    final Metadata metadata = new Metadata();
                    metadata.setHighlights(highlights);
                    searchItem.setMetadata(metadata);
                }
            }

            searchItem.setName(name);
            searchItem.setDescription(description);
            // By default the destination is the distance's display text, which is overwritten
            // below in one case.
            searchItem.setDestination(item.getDistance().getText());

            final LocalizedValue distance = item.getDistance();
            // When the text contains "см", the numeric value is reformatted with FORMAT and " м"
            // is appended; for example, a value of 3.25 becomes "3.25 м".
            if (null != distance && distance.getText().contains("см")) {
                searchItem.setDestination(FORMAT.format(distance.getValue()) + " м");
            }

            content.add(searchItem);
        }

        // Collections.sort is stable, so items the comparator ties keep their input order within
        // the parking and non-parking groups.
        Collections.sort(content, SEARCH_ITEM_COMPARATOR);

        return content;
    }

    public static List<SearchItem> fromResponse(final Response response) {
        final List<SearchItem> content = newArrayList();

        final GeoObject geoObject = response.getReply();

        final List<GeoObject> geoObjects = geoObject.getGeoObjectList();
        for (final GeoObject geo : geoObjects) {
            final SearchItem item = new SearchItem();
            item.setName(geo.getName());
            item.setDescription(geo.getDescription());
            item.setGeoObject(geo);

            final Metadata metadata = new Metadata();
            // Bounds are copied from every geo object, whether or not it has any geometry.
            metadata.setBounds(geo.getBoundedBy());

            final List<Geometry> geometry = geo.getGeometryList();
            // Only the first geometry's point is used; with an empty geometry list the point stays
            // null.
            if (!CollectionUtils.isEmpty(geometry)) {
                final Point point = geometry.get(0).getPoint();
                metadata.setPoint(new GeoPoint(point.getLat(), point.getLon()));
            }

            item.setMetadata(metadata);

            content.add(item);
        }

        Collections.sort(content, SEARCH_ITEM_COMPARATOR);

        return content;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String desc) {
        mDescription = desc;
    }

    public String getDestination() {
        return mDestination;
    }

    public void setDestination(final String destination) {
        mDestination = destination;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public void setMetadata(final Metadata metadata) {
        mMetadata = metadata;
    }

    public GeoObject getGeoObject() {
        return mGeoObject;
    }

    public void setGeoObject(final GeoObject geoObject) {
        mGeoObject = geoObject;
    }

    @Override
    public String toString() {
        // Returns the name alone, so an item without a name prints as null.
        return getName();
    }

    /**
     * Each field is optional on its own: fromSuggest fills only the highlights, and fromResponse
     * fills only the bounds and the point.
     */
    public static class Metadata {
        private BoundingBox mBounds;
        private GeoPoint mPoint;
        private List<Highlight> mHighlights;


        public BoundingBox getBounds() {
            return mBounds;
        }

        public void setBounds(final BoundingBox bounds) {
            mBounds = bounds;
        }

        public GeoPoint getPoint() {
            return mPoint;
        }

        public void setPoint(final GeoPoint point) {
            mPoint = point;
        }

        public List<Highlight> getHighlights() {
            return mHighlights;
        }

        public void setHighlights(final List<Highlight> highlights) {
            mHighlights = highlights;
        }
    }

    /**
     * Puts items whose name contains the parking keyword first.
     */
    public static final class SearchItemComparator implements Comparator<SearchItem> {

        /**
         * Private, so SEARCH_ITEM_COMPARATOR is the only instance.
         */
        private SearchItemComparator() {
        }

        @Override
        public int compare(final SearchItem lhs, final SearchItem rhs) {
            // containsIgnoreCase returns false for a null name, so unnamed items sort with the
            // non-parking group.
            final boolean lhsSearch =
                    StringUtils.containsIgnoreCase(lhs.getName(), PARKING_KEYWORD);
            final boolean rhsSearch =
                    StringUtils.containsIgnoreCase(rhs.getName(), PARKING_KEYWORD);

            if (lhsSearch && !rhsSearch) {
                return -1;
            } else if (!lhsSearch && rhsSearch) {
                return 1;
            } else {
                // Equal ranks yield 0, so the stable sort leaves their relative order unchanged.
                return 0;
            }
        }
    }
}
