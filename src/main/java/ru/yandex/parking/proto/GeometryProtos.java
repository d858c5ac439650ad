/*
 * Defines five immutable geometry message types on the protobuf GeneratedMessage runtime: a point
 * of two doubles, a polyline of points, a polygon with one outer and any number of inner
 * polylines, a geometry holding an optional point, polyline and polygon, and a bounding box of two
 * corner points. Each type is created only through its nested Builder, which records set fields in
 * an int bitmask and keeps a nested field either as a plain value or, once a nested builder is
 * requested, inside a library field builder. Each type's static PARSER fills a Builder from a
 * CodedInputStream, and all the parseFrom overloads delegate to it. The static block at the bottom
 * turns serialized descriptor data into the file descriptor and fills the per-type descriptor and
 * accessor-table fields, which every getDescriptor and internalGetFieldAccessorTable call reads;
 * Java runs that block on first access to those fields.
 */
package ru.yandex.parking.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the message classes and the descriptor state they all share; the private constructor
 * keeps it from being instantiated.
 */
public final class GeometryProtos {
  private GeometryProtos() {}
  /**
   * No extensions are declared for these messages, so this leaves the registry as it was.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Read view shared by Point and Point.Builder, so code can read lon and lat from a built message
   * or from a builder still being filled.
   */
  public interface PointOrBuilder extends MessageOrBuilder {

    // required double lon = 1;
    boolean hasLon();
    double getLon();

    // required double lat = 2;
    boolean hasLat();
    double getLat();
  }
  /**
   * Immutable pair of doubles. Because an unset double still reads as 0.0, the has-bits in
   * bitField0_ are the only way to tell an explicit 0.0 from a missing value.
   */
  public static final class Point extends
      GeneratedMessage implements PointOrBuilder {
    // Use Point.newBuilder() to construct.
    private Point(GeneratedMessage.Builder<?> builder) {
      // Reached only from Builder.buildPartial, which assigns lon_, lat_ and the has-bits after
      // construction; unknown fields the builder collected while parsing travel with the message.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance: it gets an empty unknown-field set, and the static block
     * then sets its values through initFields.
     */
    private Point(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty Point with lon and lat 0.0 and no has-bits; Geometry and BoundingBox use it as
     * the value of an unset Point field.
     */
    private static final Point defaultInstance;
    public static Point getDefaultInstance() {
      return defaultInstance;
    }

    public Point getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds fields whose tags this type does not declare, so they survive a parse followed by
     * reserialization.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads a field filled by the outer class's static block; the first call triggers that block
     * if it has not run yet.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Point_descriptor;
    }

    /**
     * Binds the shared accessor table to Point and its Builder on the first call so reflective
     * access by field name works; later calls return the already bound table.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Point_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Point.class, Builder.class);
    }

    /**
     * Single parser behind every parseFrom and parseDelimitedFrom overload below and behind
     * getParserForType.
     */
    public static Parser<Point> PARSER =
        new AbstractParser<Point>() {
      // Returns the message even when lon or lat is missing; the library's parseFrom wrappers
      // check required fields afterwards and throw InvalidProtocolBufferException for such input.
      public Point parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Parse through a builder so a partial message can be attached on failure
        Builder builder = Point.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // The partial message lets a caller see what was decoded before the malformed byte was
          // reached.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Any other I/O failure is rewrapped so callers deal with one exception type, still
          // carrying the partial message.
          throw new InvalidProtocolBufferException(e.getMessage())
              .setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<Point> getParserForType() {
      return PARSER;
    }

    /**
     * Has-bits: 0x1 means lon was set and 0x2 means lat was set. For example 0x3 makes hasLon and
     * hasLat both true, while 0x2 makes only hasLat true.
     */
    private int bitField0_;
    // required double lon = 1;
    public static final int LON_FIELD_NUMBER = 1;
    private double lon_;
    public boolean hasLon() {
      // Tests bit 0x1 alone; lon_ cannot tell an unset field from an explicit 0.0.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public double getLon() {
      return lon_;
    }

    // required double lat = 2;
    public static final int LAT_FIELD_NUMBER = 2;
    private double lat_;
    public boolean hasLat() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public double getLat() {
      return lat_;
    }

    /**
     * Gives the default instance its zero values; called only from the static block at the end of
     * this class.
     */
    private void initFields() {
      lon_ = 0D;
      lat_ = 0D;
    }

    /**
     * Parses one complete Point; throws if the bytes are malformed or lon or lat is absent.
     */
    public static Point parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Point parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Point parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Point parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as a single message; use parseDelimitedFrom when several
     * messages follow one another in one stream.
     */
    public static Point parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Point parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several Points can share
     * one stream; at the end of the stream it returns null instead of a message.
     */
    public static Point parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Point parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Reads from the stream's current position; the caller keeps the stream and may go on reading
     * after the message.
     */
    public static Point parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Point parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder with both has-bits clear, so build() fails until both setLon and
     * setLat are called.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies each field the prototype has set into a fresh builder through the inherited
     * mergeFrom; the prototype is left as it is.
     */
    public static Builder newBuilder(Point prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Called by the library when a Point is edited inside a parent builder, such as a Geometry's
     * point field, so that changes here notify the parent.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable builder with its own lon_, lat_ and has-bits; nothing reaches a Point until
     * buildPartial copies them, so one builder can produce several independent messages.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements PointOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Point_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Point_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Point.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.GeometryProtos.Point.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * After super.clear resets unknown fields, both values go back to 0.0 and both has-bits are
       * dropped, matching a builder from newBuilder().
       */
      public Builder clear() {
        super.clear();
        lon_ = 0D;
        // Clearing bit 0x1 from 0x3 leaves 0x2, so only lat still counts as set.
        bitField0_ = (bitField0_ & ~0x00000001);
        lat_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      /**
       * Snapshots the current values into a Point and merges that into a new builder, so later
       * edits to either builder stay apart.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Point_descriptor;
      }

      public Point getDefaultInstanceForType() {
        return Point.getDefaultInstance();
      }

      /**
       * Throws an UninitializedMessageException when lon or lat has not been set; for example a
       * builder where only setLat(2.0) was called fails here, while buildPartial would return it.
       */
      public Point build() {
        Point result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies both values even when unset and carries over only the has-bits that are set, so a
       * builder with only lat set yields a Point with lon 0.0 and bit 0x1 clear.
       */
      public Point buildPartial() {
        Point result = new Point(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.lon_ = lon_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.lat_ = lat_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      /**
       * Same bit layout as the message: 0x1 for lon and 0x2 for lat.
       */
      private int bitField0_;

      // required double lon = 1;
      private double lon_ ;
      public boolean hasLon() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public double getLon() {
        return lon_;
      }
      /**
       * Any double, including 0.0, marks lon as set; onChanged lets a parent builder, if there is
       * one, learn of the edit.
       */
      public Builder setLon(double value) {
        bitField0_ |= 0x00000001;
        lon_ = value;
        onChanged();
        return this;
      }
      /**
       * Drops bit 0x1 and resets the value, so hasLon is false and getLon returns 0.0 afterwards.
       */
      public Builder clearLon() {
        bitField0_ = (bitField0_ & ~0x00000001);
        lon_ = 0D;
        onChanged();
        return this;
      }

      // required double lat = 2;
      private double lat_ ;
      public boolean hasLat() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public double getLat() {
        return lat_;
      }
      /**
       * Any double, including 0.0, marks lat as set by bit 0x2.
       */
      public Builder setLat(double value) {
        bitField0_ |= 0x00000002;
        lat_ = value;
        onChanged();
        return this;
      }
      public Builder clearLat() {
        bitField0_ = (bitField0_ & ~0x00000002);
        lat_ = 0D;
        onChanged();
        return this;
      }
    }

    static {
      // Runs when Point is first loaded, so getDefaultInstance returns a ready Point from then on.
      defaultInstance = new Point(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read view of a polyline's ordered points, shared by the message and its builder.
   */
  public interface PolylineOrBuilder extends MessageOrBuilder {

    // repeated .yandex.maps.common.geometry.Point point = 1;
    List<Point> 
        getPointList();
    Point getPoint(int index);
    int getPointCount();
    List<? extends PointOrBuilder> 
        getPointOrBuilderList();
    PointOrBuilder getPointOrBuilder(
        int index);
  }
  /**
   * Immutable ordered list of Points. The list may be empty and has no has-bit, because a repeated
   * field is only ever longer or shorter, never unset.
   */
  public static final class Polyline extends
      GeneratedMessage implements PolylineOrBuilder {
    // Use Polyline.newBuilder() to construct.
    private Polyline(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance, whose empty point list is set by initFields in the
     * static block.
     */
    private Polyline(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Empty polyline, also used as the value of an unset Polygon.outer or Geometry.polyline.
     */
    private static final Polyline defaultInstance;
    public static Polyline getDefaultInstance() {
      return defaultInstance;
    }

    public Polyline getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Polyline_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Polyline_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Polyline.class, Builder.class);
    }

    /**
     * Each point entry is decoded as a nested Point; a point lacking lon or lat makes the checked
     * parseFrom overloads fail even though this method itself returns the partial polyline.
     */
    public static Parser<Polyline> PARSER =
        new AbstractParser<Polyline>() {
      public Polyline parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Parse through a builder so a partial message can be attached on failure
        Builder builder = Polyline.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e.getMessage())
              .setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<Polyline> getParserForType() {
      return PARSER;
    }

    // repeated .yandex.maps.common.geometry.Point point = 1;
    public static final int POINT_FIELD_NUMBER = 1;
    /**
     * Filled by buildPartial with either an unmodifiable or an empty list, so callers of the
     * getters below cannot change a built Polyline.
     */
    private List<Point> point_;
    /**
     * Returns the stored list itself, which is empty, not null, when there are no points.
     */
    public List<Point> getPointList() {
      return point_;
    }
    /**
     * Same list as getPointList, typed for the read view.
     */
    public List<? extends PointOrBuilder> 
        getPointOrBuilderList() {
      return point_;
    }
    public int getPointCount() {
      return point_.size();
    }
    /**
     * Throws IndexOutOfBoundsException for an index outside zero to getPointCount minus one.
     */
    public Point getPoint(int index) {
      return point_.get(index);
    }
    public PointOrBuilder getPointOrBuilder(
        int index) {
      return point_.get(index);
    }

    /**
     * Gives the default instance an empty point list; called only from the static block.
     */
    private void initFields() {
      point_ = Collections.emptyList();
    }

    /**
     * Parses one complete Polyline; throws if the bytes are malformed or any point lacks a
     * coordinate.
     */
    public static Polyline parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Polyline parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Polyline parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Polyline parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Polyline parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Polyline parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a length-prefixed Polyline, so several polylines can follow one another in one stream.
     */
    public static Polyline parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Polyline parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Polyline parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Polyline parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies every point of the prototype into a fresh builder; later edits to the builder do not
     * touch the prototype.
     */
    public static Builder newBuilder(Polyline prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Holds the points either in a plain list (point_) or, once getPointFieldBuilder has run, in a
     * RepeatedFieldBuilder (pointBuilder_). Exactly one is in use at a time, and every accessor
     * branches on whether pointBuilder_ is null.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements PolylineOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Polyline_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Polyline_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Polyline.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.GeometryProtos.Polyline.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library's alwaysUseFieldBuilders switch is on, the field builder is created at
       * construction, so the plain-list branches are never taken.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getPointFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * With a field builder the points are cleared inside it instead of dropping it, because that
       * builder stays the only owner of the points.
       */
      public Builder clear() {
        super.clear();
        if (pointBuilder_ == null) {
          point_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          pointBuilder_.clear();
        }
        return this;
      }

      /**
       * Freezes the current list through buildPartial and merges it into a new builder; this
       * builder will copy its list on its next edit.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Polyline_descriptor;
      }

      public Polyline getDefaultInstanceForType() {
        return Polyline.getDefaultInstance();
      }

      /**
       * Fails if any point lacks lon or lat, because required fields of nested messages count
       * toward initialization.
       */
      public Polyline build() {
        Polyline result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * With the plain list, wraps it unmodifiable and clears bit 0x1, so the next add or set
       * copies into a fresh ArrayList and the built Polyline never sees later edits. For example,
       * build after adding two points, then add a third: the built message still has two points.
       */
      public Polyline buildPartial() {
        Polyline result = new Polyline(this);
        int from_bitField0_ = bitField0_;
        if (pointBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            point_ = Collections.unmodifiableList(point_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.point_ = point_;
        } else {
          // The field builder yields its own list of built Points, each built from any live
          // element builder at this moment.
          result.point_ = pointBuilder_.build();
        }
        onBuilt();
        return result;
      }
      /**
       * Bit 0x1 here does not mean set; it means point_ is an ArrayList this builder owns and may
       * change in place.
       */
      private int bitField0_;

      // repeated .yandex.maps.common.geometry.Point point = 1;
      private List<Point> point_ =
        Collections.emptyList();
      /**
       * Copy-on-write: copies the shared or frozen list into a new ArrayList only when bit 0x1 is
       * clear, so a run of adds copies the list once.
       */
      private void ensurePointIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          point_ = new ArrayList<Point>(point_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Created lazily by getPointFieldBuilder and never set back to null; while null, point_
       * holds the points.
       */
      private RepeatedFieldBuilder<
          Point, Point.Builder, PointOrBuilder> pointBuilder_;

      /**
       * The unmodifiable wrapper keeps callers from bypassing the ownership flag; while this
       * builder owns the list, the view shows later edits made in place.
       */
      public List<Point> getPointList() {
        if (pointBuilder_ == null) {
          return Collections.unmodifiableList(point_);
        } else {
          return pointBuilder_.getMessageList();
        }
      }
      /**
       * Counts from whichever store is active, so it stays correct after switching to the field
       * builder.
       */
      public int getPointCount() {
        if (pointBuilder_ == null) {
          return point_.size();
        } else {
          return pointBuilder_.getCount();
        }
      }
      public Point getPoint(int index) {
        if (pointBuilder_ == null) {
          return point_.get(index);
        } else {
          return pointBuilder_.getMessage(index);
        }
      }
      /**
       * Rejects null before copying the list, so a null value leaves the builder unchanged; an
       * index outside the current size throws from List.set after the copy.
       */
      public Builder setPoint(
          int index, Point value) {
        if (pointBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensurePointIsMutable();
          point_.set(index, value);
          onChanged();
        } else {
          pointBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * Stores a snapshot from builderForValue.build(), which throws if that Point lacks lon or
       * lat; later changes to builderForValue do not reach this list.
       */
      public Builder setPoint(
          int index, Point.Builder builderForValue) {
        if (pointBuilder_ == null) {
          ensurePointIsMutable();
          point_.set(index, builderForValue.build());
          onChanged();
        } else {
          pointBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends at the end; null is rejected before the list is touched.
       */
      public Builder addPoint(Point value) {
        if (pointBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensurePointIsMutable();
          point_.add(value);
          onChanged();
        } else {
          pointBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * Inserts before the element at index, so an index equal to getPointCount appends and larger
       * ones throw.
       */
      public Builder addPoint(
          int index, Point value) {
        if (pointBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensurePointIsMutable();
          point_.add(index, value);
          onChanged();
        } else {
          pointBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * Appends a snapshot of the given builder's current Point, built with the required-field
       * check.
       */
      public Builder addPoint(
          Point.Builder builderForValue) {
        if (pointBuilder_ == null) {
          ensurePointIsMutable();
          point_.add(builderForValue.build());
          onChanged();
        } else {
          pointBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      public Builder addPoint(
          int index, Point.Builder builderForValue) {
        if (pointBuilder_ == null) {
          ensurePointIsMutable();
          point_.add(index, builderForValue.build());
          onChanged();
        } else {
          pointBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends every element in iteration order through the inherited addAll; even an empty
       * iterable copies a frozen list and calls onChanged.
       */
      public Builder addAllPoint(
          Iterable<? extends Point> values) {
        if (pointBuilder_ == null) {
          ensurePointIsMutable();
          super.addAll(values, point_);
          onChanged();
        } else {
          pointBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * Replaces the list reference rather than clearing it, because the old list may be shared
       * with a built Polyline.
       */
      public Builder clearPoint() {
        if (pointBuilder_ == null) {
          point_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          pointBuilder_.clear();
        }
        return this;
      }
      /**
       * Copies first if needed, so removing from a builder made by toBuilder does not alter the
       * source message.
       */
      public Builder removePoint(int index) {
        if (pointBuilder_ == null) {
          ensurePointIsMutable();
          point_.remove(index);
          onChanged();
        } else {
          pointBuilder_.remove(index);
        }
        return this;
      }
      /**
       * Switches this builder to field-builder mode for good and returns an editable builder for
       * one element; its changes show up in the next build.
       */
      public Point.Builder getPointBuilder(
          int index) {
        return getPointFieldBuilder().getBuilder(index);
      }
      public PointOrBuilder getPointOrBuilder(
          int index) {
        if (pointBuilder_ == null) {
          return point_.get(index);  } else {
          return pointBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * In field-builder mode the returned list can hold live element builders as well as built
       * Points.
       */
      public List<? extends PointOrBuilder> 
           getPointOrBuilderList() {
        if (pointBuilder_ != null) {
          return pointBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(point_);
        }
      }
      /**
       * Appends an empty Point and returns its builder; that element has neither lon nor lat until
       * both are set, so build fails until then.
       */
      public Point.Builder addPointBuilder() {
        return getPointFieldBuilder().addBuilder(
            Point.getDefaultInstance());
      }
      /**
       * Inserts an empty Point before index and returns its builder, with the same need to set
       * both coordinates.
       */
      public Point.Builder addPointBuilder(
          int index) {
        return getPointFieldBuilder().addBuilder(
            index, Point.getDefaultInstance());
      }
      public List<Point.Builder> 
           getPointBuilderList() {
        return getPointFieldBuilder().getBuilderList();
      }
      /**
       * Hands the current list and its ownership flag to the field builder, then nulls point_ so
       * no branch can read the stale list.
       */
      private RepeatedFieldBuilder<
          Point, Point.Builder, PointOrBuilder> 
          getPointFieldBuilder() {
        if (pointBuilder_ == null) {
          pointBuilder_ = new RepeatedFieldBuilder<
              Point, Point.Builder, PointOrBuilder>(
                  point_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          point_ = null;
        }
        return pointBuilder_;
      }
    }

    static {
      // Runs when Polyline is first loaded, before any Polygon or Geometry needs its default
      // instance.
      defaultInstance = new Polyline(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read view of a polygon: one required outer ring and zero or more inner rings, each a Polyline.
   */
  public interface PolygonOrBuilder extends MessageOrBuilder {

    // required .yandex.maps.common.geometry.Polyline outer = 1;
    boolean hasOuter();
    Polyline getOuter();
    PolylineOrBuilder getOuterOrBuilder();

    // repeated .yandex.maps.common.geometry.Polyline inner = 2;
    List<Polyline> 
        getInnerList();
    Polyline getInner(int index);
    int getInnerCount();
    List<? extends PolylineOrBuilder> 
        getInnerOrBuilderList();
    PolylineOrBuilder getInnerOrBuilder(
        int index);
  }
  /**
   * Immutable polygon. outer carries a has-bit (0x1) because it is required, while inner is a list
   * whose length is its only state.
   */
  public static final class Polygon extends
      GeneratedMessage implements PolygonOrBuilder {
    // Use Polygon.newBuilder() to construct.
    private Polygon(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private Polygon(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Empty polygon whose outer is the empty Polyline and whose hasOuter is false; Geometry uses
     * it as the value of an unset polygon.
     */
    private static final Polygon defaultInstance;
    public static Polygon getDefaultInstance() {
      return defaultInstance;
    }

    public Polygon getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Polygon_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Polygon_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Polygon.class, Builder.class);
    }

    /**
     * A buffer without outer is accepted here but rejected by the checked parseFrom overloads, as
     * is any ring containing an incomplete point.
     */
    public static Parser<Polygon> PARSER =
        new AbstractParser<Polygon>() {
      public Polygon parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Parse through a builder so a partial message can be attached on failure
        Builder builder = Polygon.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e.getMessage())
              .setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<Polygon> getParserForType() {
      return PARSER;
    }

    /**
     * In the message only bit 0x1, for outer, is used; inner has no presence bit.
     */
    private int bitField0_;
    // required .yandex.maps.common.geometry.Polyline outer = 1;
    public static final int OUTER_FIELD_NUMBER = 1;
    private Polyline outer_;
    public boolean hasOuter() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns the empty Polyline, never null, when outer is unset; hasOuter tells the two cases
     * apart.
     */
    public Polyline getOuter() {
      return outer_;
    }
    public PolylineOrBuilder getOuterOrBuilder() {
      return outer_;
    }

    // repeated .yandex.maps.common.geometry.Polyline inner = 2;
    public static final int INNER_FIELD_NUMBER = 2;
    /**
     * Filled by buildPartial with an unmodifiable or empty list, so inner rings of a built Polygon
     * cannot be changed through the getters.
     */
    private List<Polyline> inner_;
    public List<Polyline> getInnerList() {
      return inner_;
    }
    public List<? extends PolylineOrBuilder> 
        getInnerOrBuilderList() {
      return inner_;
    }
    public int getInnerCount() {
      return inner_.size();
    }
    /**
     * Throws IndexOutOfBoundsException outside zero to getInnerCount minus one.
     */
    public Polyline getInner(int index) {
      return inner_.get(index);
    }
    public PolylineOrBuilder getInnerOrBuilder(
        int index) {
      return inner_.get(index);
    }

    /**
     * Gives the default instance an empty outer and no inner rings; called only from the static
     * block.
     */
    private void initFields() {
      outer_ = Polyline.getDefaultInstance();
      inner_ = Collections.emptyList();
    }

    public static Polygon parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Polygon parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Polygon parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Polygon parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Polygon parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Polygon parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static Polygon parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Polygon parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Polygon parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Polygon parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies outer and every inner ring of the prototype into a fresh builder.
     */
    public static Builder newBuilder(Polygon prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Each field can switch separately from a plain value to a library field builder: outer to a
     * SingleFieldBuilder and inner to a RepeatedFieldBuilder.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements PolygonOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Polygon_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Polygon_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Polygon.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.GeometryProtos.Polygon.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getOuterFieldBuilder();
          getInnerFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * The outer has-bit is cleared in both branches; bit 0x2 is the list-ownership flag and is
       * reset only on the plain-list path, since a field builder then owns the list.
       */
      public Builder clear() {
        super.clear();
        if (outerBuilder_ == null) {
          outer_ = Polyline.getDefaultInstance();
        } else {
          outerBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        if (innerBuilder_ == null) {
          inner_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          innerBuilder_.clear();
        }
        return this;
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Polygon_descriptor;
      }

      public Polygon getDefaultInstanceForType() {
        return Polygon.getDefaultInstance();
      }

      /**
       * Throws unless outer is set and every point in outer and in each inner ring has both
       * coordinates.
       */
      public Polygon build() {
        Polygon result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Bit 0x1 is the only has-bit carried into the message; bit 0x2 stays in the builder as the
       * ownership flag and is cleared here after inner_ is frozen.
       */
      public Polygon buildPartial() {
        Polygon result = new Polygon(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // With a field builder, its build() yields the nested Polyline; otherwise the stored
        // Polyline is used as it is.
        if (outerBuilder_ == null) {
          result.outer_ = outer_;
        } else {
          result.outer_ = outerBuilder_.build();
        }
        if (innerBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            inner_ = Collections.unmodifiableList(inner_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.inner_ = inner_;
        } else {
          result.inner_ = innerBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      /**
       * 0x1 is outer's has-bit and 0x2 marks inner_ as an owned ArrayList, so 0x3 means outer is
       * set and inner can be edited in place.
       */
      private int bitField0_;

      // required .yandex.maps.common.geometry.Polyline outer = 1;
      private Polyline outer_ = Polyline.getDefaultInstance();
      /**
       * Once created, outer_ is null and outer lives only here.
       */
      private SingleFieldBuilder<
          Polyline, Polyline.Builder, PolylineOrBuilder> outerBuilder_;
      public boolean hasOuter() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public Polyline getOuter() {
        if (outerBuilder_ == null) {
          return outer_;
        } else {
          return outerBuilder_.getMessage();
        }
      }
      /**
       * Null is rejected before anything changes; a valid value replaces outer and sets bit 0x1.
       */
      public Builder setOuter(Polyline value) {
        if (outerBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          outer_ = value;
          onChanged();
        } else {
          outerBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Stores a snapshot of builderForValue; later edits to that builder do not reach this
       * polygon.
       */
      public Builder setOuter(
          Polyline.Builder builderForValue) {
        if (outerBuilder_ == null) {
          outer_ = builderForValue.build();
          onChanged();
        } else {
          outerBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * If outer is already set to something other than the default instance, value is merged into
       * a copy, so its points are appended after the existing ones: 3 existing plus 2 merged gives
       * 5. Otherwise value simply replaces outer.
       */
      public Builder mergeOuter(Polyline value) {
        if (outerBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              outer_ != Polyline.getDefaultInstance()) {
            outer_ =
              Polyline.newBuilder(outer_).mergeFrom(value).buildPartial();
          } else {
            outer_ = value;
          }
          onChanged();
        } else {
          outerBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Resets outer to the empty Polyline and clears bit 0x1 in either mode, so build fails until
       * outer is set again.
       */
      public Builder clearOuter() {
        if (outerBuilder_ == null) {
          outer_ = Polyline.getDefaultInstance();
          onChanged();
        } else {
          outerBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * Sets the has-bit before returning, so merely asking for the builder makes outer count as
       * set, even if it stays empty.
       */
      public Polyline.Builder getOuterBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getOuterFieldBuilder().getBuilder();
      }
      /**
       * Returns the live builder's view in field-builder mode, so reads see edits not yet built.
       */
      public PolylineOrBuilder getOuterOrBuilder() {
        if (outerBuilder_ != null) {
          return outerBuilder_.getMessageOrBuilder();
        } else {
          return outer_;
        }
      }
      /**
       * Seeds the field builder with the current outer, then nulls outer_ so every read goes
       * through outerBuilder_.
       */
      private SingleFieldBuilder<
          Polyline, Polyline.Builder, PolylineOrBuilder> 
          getOuterFieldBuilder() {
        if (outerBuilder_ == null) {
          outerBuilder_ = new SingleFieldBuilder<
              Polyline, Polyline.Builder, PolylineOrBuilder>(
                  outer_,
                  getParentForChildren(),
                  isClean());
          outer_ = null;
        }
        return outerBuilder_;
      }

      // repeated .yandex.maps.common.geometry.Polyline inner = 2;
      private List<Polyline> inner_ =
        Collections.emptyList();
      /**
       * Same copy-on-write scheme as the point list in Polyline.Builder, keyed on bit 0x2.
       */
      private void ensureInnerIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          inner_ = new ArrayList<Polyline>(inner_);
          bitField0_ |= 0x00000002;
         }
      }

      /**
       * Created lazily by getInnerFieldBuilder; while null, inner_ holds the inner rings.
       */
      private RepeatedFieldBuilder<
          Polyline, Polyline.Builder, PolylineOrBuilder> innerBuilder_;

      /**
       * Unmodifiable wrapper over the active list, so callers cannot skip the copy-on-write step.
       */
      public List<Polyline> getInnerList() {
        if (innerBuilder_ == null) {
          return Collections.unmodifiableList(inner_);
        } else {
          return innerBuilder_.getMessageList();
        }
      }
      public int getInnerCount() {
        if (innerBuilder_ == null) {
          return inner_.size();
        } else {
          return innerBuilder_.getCount();
        }
      }
      public Polyline getInner(int index) {
        if (innerBuilder_ == null) {
          return inner_.get(index);
        } else {
          return innerBuilder_.getMessage(index);
        }
      }
      /**
       * Rejects null before copying the list; an index outside the current size throws from
       * List.set.
       */
      public Builder setInner(
          int index, Polyline value) {
        if (innerBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureInnerIsMutable();
          inner_.set(index, value);
          onChanged();
        } else {
          innerBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * Stores a snapshot of builderForValue; its later edits do not reach this list.
       */
      public Builder setInner(
          int index, Polyline.Builder builderForValue) {
        if (innerBuilder_ == null) {
          ensureInnerIsMutable();
          inner_.set(index, builderForValue.build());
          onChanged();
        } else {
          innerBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends one inner ring; null is rejected before the list is touched.
       */
      public Builder addInner(Polyline value) {
        if (innerBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureInnerIsMutable();
          inner_.add(value);
          onChanged();
        } else {
          innerBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * Inserts before index; an index equal to getInnerCount appends.
       */
      public Builder addInner(
          int index, Polyline value) {
        if (innerBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureInnerIsMutable();
          inner_.add(index, value);
          onChanged();
        } else {
          innerBuilder_.addMessage(index, value);
        }
        return this;
      }
      public Builder addInner(
          Polyline.Builder builderForValue) {
        if (innerBuilder_ == null) {
          ensureInnerIsMutable();
          inner_.add(builderForValue.build());
          onChanged();
        } else {
          innerBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      public Builder addInner(
          int index, Polyline.Builder builderForValue) {
        if (innerBuilder_ == null) {
          ensureInnerIsMutable();
          inner_.add(index, builderForValue.build());
          onChanged();
        } else {
          innerBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends every ring in iteration order through the inherited addAll, copying a frozen list
       * first.
       */
      public Builder addAllInner(
          Iterable<? extends Polyline> values) {
        if (innerBuilder_ == null) {
          ensureInnerIsMutable();
          super.addAll(values, inner_);
          onChanged();
        } else {
          innerBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * Replaces the list reference rather than clearing it, because the old list may be shared
       * with a built Polygon.
       */
      public Builder clearInner() {
        if (innerBuilder_ == null) {
          inner_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
        } else {
          innerBuilder_.clear();
        }
        return this;
      }
      /**
       * Copies first if needed, so a builder made by toBuilder never changes its source polygon.
       */
      public Builder removeInner(int index) {
        if (innerBuilder_ == null) {
          ensureInnerIsMutable();
          inner_.remove(index);
          onChanged();
        } else {
          innerBuilder_.remove(index);
        }
        return this;
      }
      /**
       * Switches inner to field-builder mode for good and returns an editable builder for the ring
       * at index.
       */
      public Polyline.Builder getInnerBuilder(
          int index) {
        return getInnerFieldBuilder().getBuilder(index);
      }
      public PolylineOrBuilder getInnerOrBuilder(
          int index) {
        if (innerBuilder_ == null) {
          return inner_.get(index);  } else {
          return innerBuilder_.getMessageOrBuilder(index);
        }
      }
      public List<? extends PolylineOrBuilder> 
           getInnerOrBuilderList() {
        if (innerBuilder_ != null) {
          return innerBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(inner_);
        }
      }
      /**
       * Appends an empty Polyline and returns its builder; an empty ring has no required fields,
       * so it does not by itself block build.
       */
      public Polyline.Builder addInnerBuilder() {
        return getInnerFieldBuilder().addBuilder(
            Polyline.getDefaultInstance());
      }
      public Polyline.Builder addInnerBuilder(
          int index) {
        return getInnerFieldBuilder().addBuilder(
            index, Polyline.getDefaultInstance());
      }
      public List<Polyline.Builder> 
           getInnerBuilderList() {
        return getInnerFieldBuilder().getBuilderList();
      }
      /**
       * Passes the list with its ownership flag to the field builder, then nulls inner_ so no
       * branch reads the stale list.
       */
      private RepeatedFieldBuilder<
          Polyline, Polyline.Builder, PolylineOrBuilder> 
          getInnerFieldBuilder() {
        if (innerBuilder_ == null) {
          innerBuilder_ = new RepeatedFieldBuilder<
              Polyline, Polyline.Builder, PolylineOrBuilder>(
                  inner_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          inner_ = null;
        }
        return innerBuilder_;
      }
    }

    static {
      // Runs on first load of Polygon; initFields needs Polyline's default instance, which
      // Polyline's own static block provides.
      defaultInstance = new Polygon(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read view of a geometry with three optional parts: a point, a polyline and a polygon.
   */
  public interface GeometryOrBuilder extends MessageOrBuilder {

    // optional .yandex.maps.common.geometry.Point point = 1;
    boolean hasPoint();
    Point getPoint();
    PointOrBuilder getPointOrBuilder();

    // optional .yandex.maps.common.geometry.Polyline polyline = 2;
    boolean hasPolyline();
    Polyline getPolyline();
    PolylineOrBuilder getPolylineOrBuilder();

    // optional .yandex.maps.common.geometry.Polygon polygon = 3;
    boolean hasPolygon();
    Polygon getPolygon();
    PolygonOrBuilder getPolygonOrBuilder();
  }
  /**
   * Container with three separately tracked optional parts, using has-bits 0x1 for point, 0x2 for
   * polyline and 0x4 for polygon; for example setting polyline and then polygon leaves bitField0_
   * at 0x6 with both present.
   */
  public static final class Geometry extends
      GeneratedMessage implements GeometryOrBuilder {
    // Use Geometry.newBuilder() to construct.
    private Geometry(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private Geometry(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Geometry with no part set, all three getters returning their types' default instances.
     */
    private static final Geometry defaultInstance;
    public static Geometry getDefaultInstance() {
      return defaultInstance;
    }

    public Geometry getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Geometry_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_Geometry_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Geometry.class, Builder.class);
    }

    /**
     * Parts that are absent are not checked, but a present part must itself be complete for the
     * checked parseFrom overloads to succeed.
     */
    public static Parser<Geometry> PARSER =
        new AbstractParser<Geometry>() {
      public Geometry parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Parse through a builder so a partial message can be attached on failure
        Builder builder = Geometry.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e.getMessage())
              .setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<Geometry> getParserForType() {
      return PARSER;
    }

    /**
     * Bit layout 0x1 point, 0x2 polyline, 0x4 polygon; all three bits are has-bits.
     */
    private int bitField0_;
    // optional .yandex.maps.common.geometry.Point point = 1;
    public static final int POINT_FIELD_NUMBER = 1;
    private Point point_;
    public boolean hasPoint() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns Point's default instance, never null, when unset; hasPoint tells the difference.
     */
    public Point getPoint() {
      return point_;
    }
    public PointOrBuilder getPointOrBuilder() {
      return point_;
    }

    // optional .yandex.maps.common.geometry.Polyline polyline = 2;
    public static final int POLYLINE_FIELD_NUMBER = 2;
    private Polyline polyline_;
    public boolean hasPolyline() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * Returns the empty Polyline when unset, which looks the same as a polyline set with no
     * points; hasPolyline tells them apart.
     */
    public Polyline getPolyline() {
      return polyline_;
    }
    public PolylineOrBuilder getPolylineOrBuilder() {
      return polyline_;
    }

    // optional .yandex.maps.common.geometry.Polygon polygon = 3;
    public static final int POLYGON_FIELD_NUMBER = 3;
    private Polygon polygon_;
    public boolean hasPolygon() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public Polygon getPolygon() {
      return polygon_;
    }
    public PolygonOrBuilder getPolygonOrBuilder() {
      return polygon_;
    }

    /**
     * Points each part at its type's default instance; called only from the static block.
     */
    private void initFields() {
      point_ = Point.getDefaultInstance();
      polyline_ = Polyline.getDefaultInstance();
      polygon_ = Polygon.getDefaultInstance();
    }

    public static Geometry parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Geometry parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Geometry parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Geometry parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Geometry parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Geometry parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static Geometry parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Geometry parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Geometry parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Geometry parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies each part the prototype has set into a fresh builder.
     */
    public static Builder newBuilder(Geometry prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Each of the three parts can switch separately from a plain value to a SingleFieldBuilder,
     * and every accessor branches on which one is active.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements GeometryOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Geometry_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Geometry_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Geometry.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.GeometryProtos.Geometry.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * With the library switch on, all three field builders are created at once, so the
       * plain-value branches are never taken.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getPointFieldBuilder();
          getPolylineFieldBuilder();
          getPolygonFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Each has-bit is cleared whether or not its field builder exists, so all has methods return
       * false afterwards in either mode.
       */
      public Builder clear() {
        super.clear();
        if (pointBuilder_ == null) {
          point_ = Point.getDefaultInstance();
        } else {
          pointBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        if (polylineBuilder_ == null) {
          polyline_ = Polyline.getDefaultInstance();
        } else {
          polylineBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        if (polygonBuilder_ == null) {
          polygon_ = Polygon.getDefaultInstance();
        } else {
          polygonBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_Geometry_descriptor;
      }

      public Geometry getDefaultInstanceForType() {
        return Geometry.getDefaultInstance();
      }

      /**
       * Checks only the parts that are present, so an empty Geometry builds.
       */
      public Geometry build() {
        Geometry result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * All three bits are has-bits, so each is copied to the message when set, while the values
       * are copied regardless.
       */
      public Geometry buildPartial() {
        Geometry result = new Geometry(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (pointBuilder_ == null) {
          result.point_ = point_;
        } else {
          result.point_ = pointBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (polylineBuilder_ == null) {
          result.polyline_ = polyline_;
        } else {
          result.polyline_ = polylineBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        if (polygonBuilder_ == null) {
          result.polygon_ = polygon_;
        } else {
          result.polygon_ = polygonBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      /**
       * Same layout as the message: 0x1 point, 0x2 polyline, 0x4 polygon.
       */
      private int bitField0_;

      // optional .yandex.maps.common.geometry.Point point = 1;
      private Point point_ = Point.getDefaultInstance();
      private SingleFieldBuilder<
          Point, Point.Builder, PointOrBuilder> pointBuilder_;
      public boolean hasPoint() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public Point getPoint() {
        if (pointBuilder_ == null) {
          return point_;
        } else {
          return pointBuilder_.getMessage();
        }
      }
      /**
       * Null is rejected before anything changes; a valid Point replaces the current one and sets
       * bit 0x1.
       */
      public Builder setPoint(Point value) {
        if (pointBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          point_ = value;
          onChanged();
        } else {
          pointBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Stores a snapshot built from builderForValue, which throws if that Point lacks a
       * coordinate.
       */
      public Builder setPoint(
          Point.Builder builderForValue) {
        if (pointBuilder_ == null) {
          point_ = builderForValue.build();
          onChanged();
        } else {
          pointBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * For a Point, merging overwrites each coordinate value has set and keeps the others;
       * existing (lon 1, lat 2) merged with a value that sets only lat 5 gives (1, 5). With no
       * point set yet, value replaces it.
       */
      public Builder mergePoint(Point value) {
        if (pointBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              point_ != Point.getDefaultInstance()) {
            point_ =
              Point.newBuilder(point_).mergeFrom(value).buildPartial();
          } else {
            point_ = value;
          }
          onChanged();
        } else {
          pointBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Resets the part to Point's default and clears bit 0x1 in either mode.
       */
      public Builder clearPoint() {
        if (pointBuilder_ == null) {
          point_ = Point.getDefaultInstance();
          onChanged();
        } else {
          pointBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * Sets bit 0x1 before returning, so asking for the builder alone makes the point count as
       * present, with 0.0 coordinates and no has-bits until set.
       */
      public Point.Builder getPointBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getPointFieldBuilder().getBuilder();
      }
      public PointOrBuilder getPointOrBuilder() {
        if (pointBuilder_ != null) {
          return pointBuilder_.getMessageOrBuilder();
        } else {
          return point_;
        }
      }
      /**
       * Seeds the field builder with the current point, then nulls point_ so reads go through
       * pointBuilder_.
       */
      private SingleFieldBuilder<
          Point, Point.Builder, PointOrBuilder> 
          getPointFieldBuilder() {
        if (pointBuilder_ == null) {
          pointBuilder_ = new SingleFieldBuilder<
              Point, Point.Builder, PointOrBuilder>(
                  point_,
                  getParentForChildren(),
                  isClean());
          point_ = null;
        }
        return pointBuilder_;
      }

      // optional .yandex.maps.common.geometry.Polyline polyline = 2;
      private Polyline polyline_ = Polyline.getDefaultInstance();
      private SingleFieldBuilder<
          Polyline, Polyline.Builder, PolylineOrBuilder> polylineBuilder_;
      public boolean hasPolyline() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public Polyline getPolyline() {
        if (polylineBuilder_ == null) {
          return polyline_;
        } else {
          return polylineBuilder_.getMessage();
        }
      }
      /**
       * Null is rejected before anything changes; a valid Polyline replaces the current one and
       * sets bit 0x2.
       */
      public Builder setPolyline(Polyline value) {
        if (polylineBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          polyline_ = value;
          onChanged();
        } else {
          polylineBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      public Builder setPolyline(
          Polyline.Builder builderForValue) {
        if (polylineBuilder_ == null) {
          polyline_ = builderForValue.build();
          onChanged();
        } else {
          polylineBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * When a non-default polyline is already set, value's points are appended after the existing
       * ones; otherwise value replaces it.
       */
      public Builder mergePolyline(Polyline value) {
        if (polylineBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              polyline_ != Polyline.getDefaultInstance()) {
            polyline_ =
              Polyline.newBuilder(polyline_).mergeFrom(value).buildPartial();
          } else {
            polyline_ = value;
          }
          onChanged();
        } else {
          polylineBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Resets the part to the empty Polyline and clears bit 0x2.
       */
      public Builder clearPolyline() {
        if (polylineBuilder_ == null) {
          polyline_ = Polyline.getDefaultInstance();
          onChanged();
        } else {
          polylineBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * Sets bit 0x2 before returning, so the polyline counts as present even if no points are
       * added.
       */
      public Polyline.Builder getPolylineBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getPolylineFieldBuilder().getBuilder();
      }
      public PolylineOrBuilder getPolylineOrBuilder() {
        if (polylineBuilder_ != null) {
          return polylineBuilder_.getMessageOrBuilder();
        } else {
          return polyline_;
        }
      }
      /**
       * Seeds the field builder with the current polyline and nulls polyline_ so no branch reads
       * the stale value.
       */
      private SingleFieldBuilder<
          Polyline, Polyline.Builder, PolylineOrBuilder> 
          getPolylineFieldBuilder() {
        if (polylineBuilder_ == null) {
          polylineBuilder_ = new SingleFieldBuilder<
              Polyline, Polyline.Builder, PolylineOrBuilder>(
                  polyline_,
                  getParentForChildren(),
                  isClean());
          polyline_ = null;
        }
        return polylineBuilder_;
      }

      // optional .yandex.maps.common.geometry.Polygon polygon = 3;
      private Polygon polygon_ = Polygon.getDefaultInstance();
      private SingleFieldBuilder<
          Polygon, Polygon.Builder, PolygonOrBuilder> polygonBuilder_;
      public boolean hasPolygon() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public Polygon getPolygon() {
        if (polygonBuilder_ == null) {
          return polygon_;
        } else {
          return polygonBuilder_.getMessage();
        }
      }
      /**
       * Null is rejected before anything changes; a valid Polygon replaces the current one and
       * sets bit 0x4.
       */
      public Builder setPolygon(Polygon value) {
        if (polygonBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          polygon_ = value;
          onChanged();
        } else {
          polygonBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      public Builder setPolygon(
          Polygon.Builder builderForValue) {
        if (polygonBuilder_ == null) {
          polygon_ = builderForValue.build();
          onChanged();
        } else {
          polygonBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * Merging into a set polygon merges outer into the existing outer, appending its points, and
       * appends value's inner rings after the existing ones.
       */
      public Builder mergePolygon(Polygon value) {
        if (polygonBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              polygon_ != Polygon.getDefaultInstance()) {
            polygon_ =
              Polygon.newBuilder(polygon_).mergeFrom(value).buildPartial();
          } else {
            polygon_ = value;
          }
          onChanged();
        } else {
          polygonBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * Resets the part to the empty Polygon and clears bit 0x4.
       */
      public Builder clearPolygon() {
        if (polygonBuilder_ == null) {
          polygon_ = Polygon.getDefaultInstance();
          onChanged();
        } else {
          polygonBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * Sets bit 0x4 before returning; the returned builder starts without outer, so build fails
       * until outer is given.
       */
      public Polygon.Builder getPolygonBuilder() {
        bitField0_ |= 0x00000004;
        onChanged();
        return getPolygonFieldBuilder().getBuilder();
      }
      public PolygonOrBuilder getPolygonOrBuilder() {
        if (polygonBuilder_ != null) {
          return polygonBuilder_.getMessageOrBuilder();
        } else {
          return polygon_;
        }
      }
      /**
       * Seeds the field builder with the current polygon, then nulls polygon_.
       */
      private SingleFieldBuilder<
          Polygon, Polygon.Builder, PolygonOrBuilder> 
          getPolygonFieldBuilder() {
        if (polygonBuilder_ == null) {
          polygonBuilder_ = new SingleFieldBuilder<
              Polygon, Polygon.Builder, PolygonOrBuilder>(
                  polygon_,
                  getParentForChildren(),
                  isClean());
          polygon_ = null;
        }
        return polygonBuilder_;
      }
    }

    static {
      // Runs on first load of Geometry; the default needs the default instances of Point, Polyline
      // and Polygon.
      defaultInstance = new Geometry(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read view of a box given by two required corner points.
   */
  public interface BoundingBoxOrBuilder extends MessageOrBuilder {

    // required .yandex.maps.common.geometry.Point lower_corner = 1;
    boolean hasLowerCorner();
    Point getLowerCorner();
    PointOrBuilder getLowerCornerOrBuilder();

    // required .yandex.maps.common.geometry.Point upper_corner = 2;
    boolean hasUpperCorner();
    Point getUpperCorner();
    PointOrBuilder getUpperCornerOrBuilder();
  }
  /**
   * Pair of required Points, lower_corner with bit 0x1 and upper_corner with bit 0x2; both must be
   * set for build or a checked parse to succeed.
   */
  public static final class BoundingBox extends
      GeneratedMessage implements BoundingBoxOrBuilder {
    // Use BoundingBox.newBuilder() to construct.
    private BoundingBox(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private BoundingBox(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Box with both corners set to Point's default instance and neither has-bit set.
     */
    private static final BoundingBox defaultInstance;
    public static BoundingBox getDefaultInstance() {
      return defaultInstance;
    }

    public BoundingBox getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_BoundingBox_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return GeometryProtos.internal_static_yandex_maps_common_geometry_BoundingBox_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              BoundingBox.class, Builder.class);
    }

    /**
     * A buffer missing either corner, or a corner missing a coordinate, passes here but fails the
     * checked parseFrom overloads.
     */
    public static Parser<BoundingBox> PARSER =
        new AbstractParser<BoundingBox>() {
      public BoundingBox parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Parse through a builder so a partial message can be attached on failure
        Builder builder = BoundingBox.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e.getMessage())
              .setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<BoundingBox> getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 for lower_corner and 0x2 for upper_corner; 0x1 alone means only the lower corner was
     * given.
     */
    private int bitField0_;
    // required .yandex.maps.common.geometry.Point lower_corner = 1;
    public static final int LOWER_CORNER_FIELD_NUMBER = 1;
    private Point lowerCorner_;
    public boolean hasLowerCorner() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns Point's default instance when unset; hasLowerCorner tells the cases apart.
     */
    public Point getLowerCorner() {
      return lowerCorner_;
    }
    public PointOrBuilder getLowerCornerOrBuilder() {
      return lowerCorner_;
    }

    // required .yandex.maps.common.geometry.Point upper_corner = 2;
    public static final int UPPER_CORNER_FIELD_NUMBER = 2;
    private Point upperCorner_;
    public boolean hasUpperCorner() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public Point getUpperCorner() {
      return upperCorner_;
    }
    public PointOrBuilder getUpperCornerOrBuilder() {
      return upperCorner_;
    }

    /**
     * Points both corners at Point's default instance; called only from the static block.
     */
    private void initFields() {
      lowerCorner_ = Point.getDefaultInstance();
      upperCorner_ = Point.getDefaultInstance();
    }

    public static BoundingBox parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static BoundingBox parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BoundingBox parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static BoundingBox parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BoundingBox parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static BoundingBox parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static BoundingBox parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static BoundingBox parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static BoundingBox parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static BoundingBox parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies each corner the prototype has set into a fresh builder.
     */
    public static Builder newBuilder(BoundingBox prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Each corner can switch separately from a plain Point to a SingleFieldBuilder, and every
     * accessor branches on which one is active.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements BoundingBoxOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_BoundingBox_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_BoundingBox_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                BoundingBox.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.GeometryProtos.BoundingBox.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getLowerCornerFieldBuilder();
          getUpperCornerFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Both has-bits are cleared in either mode, so build fails until both corners are set again.
       */
      public Builder clear() {
        super.clear();
        if (lowerCornerBuilder_ == null) {
          lowerCorner_ = Point.getDefaultInstance();
        } else {
          lowerCornerBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        if (upperCornerBuilder_ == null) {
          upperCorner_ = Point.getDefaultInstance();
        } else {
          upperCornerBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return GeometryProtos.internal_static_yandex_maps_common_geometry_BoundingBox_descriptor;
      }

      public BoundingBox getDefaultInstanceForType() {
        return BoundingBox.getDefaultInstance();
      }

      /**
       * Requires both corners set and each with lon and lat; a builder with only the lower corner
       * set fails here.
       */
      public BoundingBox build() {
        BoundingBox result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Carries over bits 0x1 and 0x2 only when set, while both corner values are copied either
       * way.
       */
      public BoundingBox buildPartial() {
        BoundingBox result = new BoundingBox(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (lowerCornerBuilder_ == null) {
          result.lowerCorner_ = lowerCorner_;
        } else {
          result.lowerCorner_ = lowerCornerBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (upperCornerBuilder_ == null) {
          result.upperCorner_ = upperCorner_;
        } else {
          result.upperCorner_ = upperCornerBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      /**
       * Same layout as the message: 0x1 lower corner, 0x2 upper corner.
       */
      private int bitField0_;

      // required .yandex.maps.common.geometry.Point lower_corner = 1;
      private Point lowerCorner_ = Point.getDefaultInstance();
      private SingleFieldBuilder<
          Point, Point.Builder, PointOrBuilder> lowerCornerBuilder_;
      public boolean hasLowerCorner() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public Point getLowerCorner() {
        if (lowerCornerBuilder_ == null) {
          return lowerCorner_;
        } else {
          return lowerCornerBuilder_.getMessage();
        }
      }
      /**
       * Null is rejected before anything changes; a valid Point replaces the lower corner and sets
       * bit 0x1.
       */
      public Builder setLowerCorner(Point value) {
        if (lowerCornerBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          lowerCorner_ = value;
          onChanged();
        } else {
          lowerCornerBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      public Builder setLowerCorner(
          Point.Builder builderForValue) {
        if (lowerCornerBuilder_ == null) {
          lowerCorner_ = builderForValue.build();
          onChanged();
        } else {
          lowerCornerBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Overwrites each coordinate value has set and keeps the rest when a non-default corner is
       * already set; lower (1, 2) merged with a value setting only lon 0 gives (0, 2).
       */
      public Builder mergeLowerCorner(Point value) {
        if (lowerCornerBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              lowerCorner_ != Point.getDefaultInstance()) {
            lowerCorner_ =
              Point.newBuilder(lowerCorner_).mergeFrom(value).buildPartial();
          } else {
            lowerCorner_ = value;
          }
          onChanged();
        } else {
          lowerCornerBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Resets the lower corner to Point's default and clears bit 0x1.
       */
      public Builder clearLowerCorner() {
        if (lowerCornerBuilder_ == null) {
          lowerCorner_ = Point.getDefaultInstance();
          onChanged();
        } else {
          lowerCornerBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * Sets bit 0x1 before returning, so the corner counts as set even though its coordinates
       * still need setLon and setLat for build to pass.
       */
      public Point.Builder getLowerCornerBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getLowerCornerFieldBuilder().getBuilder();
      }
      public PointOrBuilder getLowerCornerOrBuilder() {
        if (lowerCornerBuilder_ != null) {
          return lowerCornerBuilder_.getMessageOrBuilder();
        } else {
          return lowerCorner_;
        }
      }
      /**
       * Seeds the field builder with the current lower corner, then nulls lowerCorner_ so reads go
       * through lowerCornerBuilder_.
       */
      private SingleFieldBuilder<
          Point, Point.Builder, PointOrBuilder> 
          getLowerCornerFieldBuilder() {
        if (lowerCornerBuilder_ == null) {
          lowerCornerBuilder_ = new SingleFieldBuilder<
              Point, Point.Builder, PointOrBuilder>(
                  lowerCorner_,
                  getParentForChildren(),
                  isClean());
          lowerCorner_ = null;
        }
        return lowerCornerBuilder_;
      }

      // required .yandex.maps.common.geometry.Point upper_corner = 2;
      private Point upperCorner_ = Point.getDefaultInstance();
      private SingleFieldBuilder<
          Point, Point.Builder, PointOrBuilder> upperCornerBuilder_;
      public boolean hasUpperCorner() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public Point getUpperCorner() {
        if (upperCornerBuilder_ == null) {
          return upperCorner_;
        } else {
          return upperCornerBuilder_.getMessage();
        }
      }
      /**
       * Null is rejected before anything changes; a valid Point replaces the upper corner and sets
       * bit 0x2.
       */
      public Builder setUpperCorner(Point value) {
        if (upperCornerBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          upperCorner_ = value;
          onChanged();
        } else {
          upperCornerBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      public Builder setUpperCorner(
          Point.Builder builderForValue) {
        if (upperCornerBuilder_ == null) {
          upperCorner_ = builderForValue.build();
          onChanged();
        } else {
          upperCornerBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Same merge rule as the lower corner, applied to the upper corner and bit 0x2.
       */
      public Builder mergeUpperCorner(Point value) {
        if (upperCornerBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              upperCorner_ != Point.getDefaultInstance()) {
            upperCorner_ =
              Point.newBuilder(upperCorner_).mergeFrom(value).buildPartial();
          } else {
            upperCorner_ = value;
          }
          onChanged();
        } else {
          upperCornerBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Resets the upper corner to Point's default and clears bit 0x2.
       */
      public Builder clearUpperCorner() {
        if (upperCornerBuilder_ == null) {
          upperCorner_ = Point.getDefaultInstance();
          onChanged();
        } else {
          upperCornerBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * Sets bit 0x2 before returning, so the upper corner counts as set once its builder is
       * requested.
       */
      public Point.Builder getUpperCornerBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getUpperCornerFieldBuilder().getBuilder();
      }
      public PointOrBuilder getUpperCornerOrBuilder() {
        if (upperCornerBuilder_ != null) {
          return upperCornerBuilder_.getMessageOrBuilder();
        } else {
          return upperCorner_;
        }
      }
      /**
       * Seeds the field builder with the current upper corner, then nulls upperCorner_.
       */
      private SingleFieldBuilder<
          Point, Point.Builder, PointOrBuilder> 
          getUpperCornerFieldBuilder() {
        if (upperCornerBuilder_ == null) {
          upperCornerBuilder_ = new SingleFieldBuilder<
              Point, Point.Builder, PointOrBuilder>(
                  upperCorner_,
                  getParentForChildren(),
                  isClean());
          upperCorner_ = null;
        }
        return upperCornerBuilder_;
      }
    }

    static {
      // Runs on first load of BoundingBox, after Point's default instance is available.
      defaultInstance = new BoundingBox(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Per-type descriptors and accessor tables, filled once by the static block below and read by
   * each message's and builder's getDescriptor and internalGetFieldAccessorTable.
   */
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_common_geometry_Point_descriptor;
  /**
   * Built unbound in the static block; ensureFieldAccessorsInitialized binds it to the message and
   * builder classes on first use.
   */
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_common_geometry_Point_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_common_geometry_Polyline_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_common_geometry_Polyline_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_common_geometry_Polygon_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_common_geometry_Polygon_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_common_geometry_Geometry_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_common_geometry_Geometry_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_common_geometry_BoundingBox_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_common_geometry_BoundingBox_fieldAccessorTable;

  /**
   * File-level descriptor covering all five message types, set by the assigner while this class
   * initializes.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor kept as escaped string pieces; the library parses it into the
    // FileDescriptor from which each per-type descriptor is taken by index.
    String[] descriptorData = {
      "\n\025common/geometry.proto\022\033yandex.maps.com" +
      "mon.geometry\"!\n\005Point\022\013\n\003lon\030\001 \002(\001\022\013\n\003la" +
      "t\030\002 \002(\001\"=\n\010Polyline\0221\n\005point\030\001 \003(\0132\".ya" +
      "ndex.maps.common.geometry.Point\"u\n\007Polyg" +
      "on\0224\n\005outer\030\001 \002(\0132%.yandex.maps.common.g" +
      "eometry.Polyline\0224\n\005inner\030\002 \003(\0132%.yande" +
      "x.maps.common.geometry.Polyline\"\255\001\n\010Geom" +
      "etry\0221\n\005point\030\001 \001(\0132\".yandex.maps.common" +
      ".geometry.Point\0227\n\010polyline\030\002 \001(\0132%.yand" +
      "ex.maps.common.geometry.Polyline\0225\n\007polyg" +
      "on\030\003 \001(\0132$.yandex.maps.common.geometry.P" +
      "olygon\"\201\001\n\013BoundingBox\0228\n\flower_corner\030" +
      "\001 \002(\0132\".yandex.maps.common.geometry.Poin" +
      "t\0228\n\014upper_corner\030\002 \002(\0132\".yandex.maps.co" +
      "mmon.geometry.PointB+\n\027ru.yandex.parking" +
      ".protoB\016GeometryProtosH\002"
    };
    // Callback the library runs with the built FileDescriptor; it stores it in descriptor and
    // returns null because there are no extensions to register.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          return null;
        }
      };
    // Passes an empty dependency array, so these message types refer only to one another.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // Indices 0 to 4 follow the order of message types in the serialized data; each must pair with
    // its matching class, or reflection would map the wrong fields.
    internal_static_yandex_maps_common_geometry_Point_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are camel-case field names; the table uses them to find methods such as getLon,
    // setLon and hasLon on Point and its Builder by reflection.
    internal_static_yandex_maps_common_geometry_Point_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_common_geometry_Point_descriptor,
        new String[] { "Lon", "Lat", });
    internal_static_yandex_maps_common_geometry_Polyline_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // A single entry for the repeated point field, matched to getPointList, getPointCount,
    // addPoint and the related builder methods.
    internal_static_yandex_maps_common_geometry_Polyline_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_common_geometry_Polyline_descriptor,
        new String[] { "Point", });
    internal_static_yandex_maps_common_geometry_Polygon_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Outer matches the singular accessors such as hasOuter and setOuter, while Inner matches the
    // list accessors such as getInnerList and addInner.
    internal_static_yandex_maps_common_geometry_Polygon_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_common_geometry_Polygon_descriptor,
        new String[] { "Outer", "Inner", });
    internal_static_yandex_maps_common_geometry_Geometry_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Three singular entries matched to the has, get and set methods of point, polyline and
    // polygon.
    internal_static_yandex_maps_common_geometry_Geometry_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_common_geometry_Geometry_descriptor,
        new String[] { "Point", "Polyline", "Polygon", });
    internal_static_yandex_maps_common_geometry_BoundingBox_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // LowerCorner and UpperCorner match accessors such as getLowerCorner and setUpperCorner.
    internal_static_yandex_maps_common_geometry_BoundingBox_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_common_geometry_BoundingBox_descriptor,
        new String[] { "LowerCorner", "UpperCorner", });
  }
}
