/*
 * Defines the Java protobuf types for opening hours: a DayOfWeek enum, a TimeRange with optional
 * from/to numbers and an all-day flag, an Hours entry pairing a list of days with a list of time
 * ranges, and an OpenHours record holding a list of Hours plus a required text. Each message is
 * immutable and is built through its nested Builder, whose buildPartial copies fields and presence
 * bits into a fresh instance. Parsing goes through each type's PARSER, which fills a new Builder
 * from a CodedInputStream and then builds it. The outer class's static initializer builds one file
 * descriptor from embedded serialized data, picks each message descriptor by position and makes
 * its field accessor table. The message classes reach those tables through
 * internalGetFieldAccessorTable whenever reflective operations run.
 */
package ru.yandex.parking.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace for the enum, the three message types and the descriptor state they
 * share; every member is static.
 */
public final class HoursProtos {
  /**
   * The private constructor means no HoursProtos object can be made; callers use the static
   * members only.
   */
  private HoursProtos() {}
  /**
   * The body is empty, so the passed registry is left unchanged; callers can still invoke it the
   * same way they would for any other proto holder class.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Protobuf enum {@code yandex.maps.search.hours.DayOfWeek}
   */
  public enum DayOfWeek
      implements ProtocolMessageEnum {
    /**
     * <code>SUNDAY = 0;</code>
     */
    SUNDAY(0, 0),
    /**
     * <code>MONDAY = 1;</code>
     */
    MONDAY(1, 1),
    /**
     * <code>TUESDAY = 2;</code>
     */
    TUESDAY(2, 2),
    /**
     * <code>WEDNESDAY = 3;</code>
     */
    WEDNESDAY(3, 3),
    /**
     * <code>THURSDAY = 4;</code>
     */
    THURSDAY(4, 4),
    /**
     * <code>FRIDAY = 5;</code>
     */
    FRIDAY(5, 5),
    /**
     * <code>SATURDAY = 6;</code>
     */
    SATURDAY(6, 6),
    /**
     * <code>EVERYDAY = 7;</code>
     */
    EVERYDAY(7, 7),
    /**
     * The lone semicolon closes the constant list so the fields and methods below can follow.
     */
    ;

    /**
     * <code>SUNDAY = 0;</code>
     */
    public static final int SUNDAY_VALUE = 0;
    /**
     * <code>MONDAY = 1;</code>
     */
    public static final int MONDAY_VALUE = 1;
    /**
     * <code>TUESDAY = 2;</code>
     */
    public static final int TUESDAY_VALUE = 2;
    /**
     * <code>WEDNESDAY = 3;</code>
     */
    public static final int WEDNESDAY_VALUE = 3;
    /**
     * <code>THURSDAY = 4;</code>
     */
    public static final int THURSDAY_VALUE = 4;
    /**
     * <code>FRIDAY = 5;</code>
     */
    public static final int FRIDAY_VALUE = 5;
    /**
     * <code>SATURDAY = 6;</code>
     */
    public static final int SATURDAY_VALUE = 6;
    /**
     * <code>EVERYDAY = 7;</code>
     */
    public static final int EVERYDAY_VALUE = 7;


    /**
     * Returns the wire number, not the Java ordinal; the two only coincide because constants are
     * declared in numeric order.
     */
    public final int getNumber() { return value; }

    /**
     * Maps a wire number back to its constant; any number outside 0 to 7 falls through to the
     * default, so for example valueOf(8) or valueOf(-1) returns null and callers must check for
     * null.
     */
    public static DayOfWeek valueOf(int value) {
      switch (value) {
        case 0: return SUNDAY;
        case 1: return MONDAY;
        case 2: return TUESDAY;
        case 3: return WEDNESDAY;
        case 4: return THURSDAY;
        case 5: return FRIDAY;
        case 6: return SATURDAY;
        case 7: return EVERYDAY;
        default: return null;
      }
    }

    /**
     * Exposes the number-to-constant lookup that the protobuf runtime uses when it reads enum
     * values off the wire.
     */
    public static Internal.EnumLiteMap<DayOfWeek>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The anonymous map simply delegates to valueOf(int), so it shares that method's null result
     * for unknown numbers.
     */
    private static Internal.EnumLiteMap<DayOfWeek>
        internalValueMap =
          new Internal.EnumLiteMap<DayOfWeek>() {
            public DayOfWeek findValueByNumber(int number) {
              return DayOfWeek.valueOf(number);
            }
          };

    /**
     * Uses the stored index, not the wire number, to pick this constant's entry from the
     * descriptor's ordered value list.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * This enum is the first enum type in the file descriptor, hence get(0); calling it forces the
     * outer class, and so the descriptor build, to initialize first.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return ru.yandex.parking.proto.HoursProtos.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Caches values() once, since each values() call returns a new array and valueOf(desc) would
     * otherwise allocate on every lookup.
     */
    private static final DayOfWeek[] VALUES = values();

    /**
     * Converts a reflective value descriptor into the constant; a descriptor from any other enum
     * type is rejected before the array is indexed.
     */
    public static DayOfWeek valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Indexing by the descriptor's index works because VALUES is in declaration order and each
      // constant's index equals its position, e.g. a descriptor with index 3 yields WEDNESDAY.
      return VALUES[desc.getIndex()];
    }

    /**
     * Position of this constant within the enum descriptor's value list, used by
     * getValueDescriptor.
     */
    private final int index;
    /**
     * Wire number written and read for this constant.
     */
    private final int value;

    private DayOfWeek(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Read-only view shared by OpenHours and OpenHours.Builder, so code that only reads can accept
   * either a built message or a builder in progress.
   */
  public interface OpenHoursOrBuilder
      extends MessageOrBuilder {

    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    List<Hours>
        getHoursList();
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    Hours getHours(int index);
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    int getHoursCount();
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    List<? extends HoursOrBuilder>
        getHoursOrBuilderList();
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    HoursOrBuilder getHoursOrBuilder(
        int index);

    /**
     * <code>required string text = 2;</code>
     */
    boolean hasText();
    /**
     * <code>required string text = 2;</code>
     */
    String getText();
    /**
     * <code>required string text = 2;</code>
     */
    ByteString
        getTextBytes();
  }
  /**
   * Protobuf type {@code yandex.maps.search.hours.OpenHours}
   */
  public static final class OpenHours extends
      GeneratedMessage implements
      OpenHoursOrBuilder {
    // Use OpenHours.newBuilder() to construct.
    private OpenHours(GeneratedMessage.Builder<?> builder) {
      // The parent constructor takes over builder-level state such as the memoized size hooks;
      // field values are copied in afterwards by buildPartial.
      super(builder);
      // Keeps any unrecognized wire fields gathered by the builder so they are not lost on a round
      // trip.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only to make the default instance; the boolean is ignored, and the fields stay unset
     * until initFields runs in the static block below.
     */
    private OpenHours(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Single shared empty OpenHours, set once in the static block at the end of this class.
     */
    private static final OpenHours defaultInstance;
    public static OpenHours getDefaultInstance() {
      return defaultInstance;
    }

    /**
     * Returns the same shared instance as getDefaultInstance, as the runtime expects for prototype
     * lookups.
     */
    public OpenHours getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Final and set in both constructors, so it is never null: either the builder's set or the
     * shared empty set.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Points at the descriptor found by position in the outer class's static block; reading it
      // triggers that block if it has not run.
      return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_OpenHours_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // ensureFieldAccessorsInitialized binds the table's field names to this class's and the
      // Builder's methods on first use, so reflective get, set and has calls work only after this
      // returns.
      return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_OpenHours_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              OpenHours.class, Builder.class);
    }

    /**
     * Decodes OpenHours from a coded stream by merging into a fresh Builder; because it ends in
     * buildPartial, this step itself does not reject a message whose required text is missing, and
     * AbstractParser's parseFrom methods check initialization afterwards.
     */
    public static Parser<OpenHours> PARSER =
        new AbstractParser<OpenHours>() {
      public OpenHours parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        OpenHours.Builder builder = OpenHours.newBuilder();
        try {
          // The Builder does not override stream merging here, so the inherited mergeFrom reads
          // the fields using the descriptor and the accessor table.
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Attaches whatever was decoded before the failure, so a caller can inspect the partial
          // message through the exception.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Any other IOException is turned into an InvalidProtocolBufferException with the same
          // message, again carrying the partial result.
          throw new InvalidProtocolBufferException(
              e.getMessage()).setUnfinishedMessage(builder.buildPartial());
        }
        // Returns without checking required fields; completeness is left to the calling parse
        // method.
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<OpenHours> getParserForType() {
      // Lets generic code parse this type without naming the class, always via the same shared
      // PARSER.
      return PARSER;
    }

    /**
     * In a built message only bit 0x1 is used, meaning text was set; the Builder uses a different
     * bit layout, which buildPartial translates.
     */
    private int bitField0_;
    public static final int HOURS_FIELD_NUMBER = 1;
    /**
     * In a built message this is either the shared empty list, an unmodifiable wrapper or a list
     * built by the field builder, so the getters below hand it out directly without copying.
     */
    private List<Hours> hours_;
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    public List<Hours> getHoursList() {
      // Returns the stored list itself; it cannot be modified through this reference because
      // buildPartial wraps or builds it as unmodifiable.
      return hours_;
    }
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    public List<? extends HoursOrBuilder>
        getHoursOrBuilderList() {
      return hours_;
    }
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    public int getHoursCount() {
      // Zero for the default instance, whose list is the shared empty list.
      return hours_.size();
    }
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    public Hours getHours(int index) {
      // Throws IndexOutOfBoundsException for an index outside 0 to getHoursCount() minus one.
      return hours_.get(index);
    }
    /**
     * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
     */
    public HoursOrBuilder getHoursOrBuilder(
        int index) {
      return hours_.get(index);
    }

    public static final int TEXT_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString; the getters below convert between the two lazily and
     * cache the result in place.
     */
    private Object text_;
    /**
     * <code>required string text = 2;</code>
     */
    public boolean hasText() {
      // Tests the message-side presence bit 0x1, which buildPartial sets from the Builder's bit
      // 0x2.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string text = 2;</code>
     */
    public String getText() {
      // Decodes the bytes as UTF-8 when the field still holds a ByteString, caching the String
      // only if the bytes are valid UTF-8; invalid bytes are decoded again on each call and keep
      // the original bytes for getTextBytes.
      Object ref = text_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          text_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string text = 2;</code>
     */
    public ByteString
        getTextBytes() {
      Object ref = text_;
      if (ref instanceof String) {
        // Encodes the String to UTF-8 once and stores the ByteString in its place, so repeated
        // serialization does not re-encode; a later getText decodes it back.
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        text_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Sets the default values used by the shared default instance: no hours and an empty text.
     */
    private void initFields() {
      hours_ = Collections.emptyList();
      text_ = "";
    }

    /**
     * Every parseFrom and parseDelimitedFrom variant below just forwards to PARSER, so decoding
     * and error behaviour are the same whatever the input form.
     */
    public static OpenHours parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OpenHours parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OpenHours parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OpenHours parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OpenHours parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static OpenHours parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, which allows several messages
     * to share one stream; it returns null when the stream is already at its end.
     */
    public static OpenHours parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static OpenHours parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static OpenHours parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static OpenHours parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder; its text is unset, so build() on it fails until setText or
     * setTextBytes is called.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype into a new builder through the inherited mergeFrom; repeated hours are
     * appended to the new builder's empty list, so the result matches the prototype.
     */
    public static Builder newBuilder(OpenHours prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Gives an editable copy of this message; the message itself stays unchanged.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used when this message is edited as a child inside another builder, so changes made here are
     * reported to that parent.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code yandex.maps.search.hours.OpenHours}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        OpenHoursOrBuilder {
      /**
       * Same descriptor as the message class, returned statically for the builder type.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_OpenHours_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Binds the same accessor table as the message, so reflective setters on a builder reach
        // the methods below.
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_OpenHours_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                OpenHours.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.HoursProtos.OpenHours.newBuilder()
      private Builder() {
        // Creating the nested field builder here only when the runtime flag asks for it keeps the
        // plain list path as the normal case.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        // The parent is told about changes through onChanged, so a containing builder knows it
        // must rebuild this child.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // When alwaysUseFieldBuilders is set, the hours field builder is made at once, so every
        // hours call takes the field-builder branch instead of the list branch.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getHoursFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets both fields; once a field builder exists, hours_ is null, so that builder is
       * cleared instead of swapping in an empty list.
       */
      public Builder clear() {
        super.clear();
        if (hoursBuilder_ == null) {
          hours_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          hoursBuilder_.clear();
        }
        // Text goes back to the empty string and its Builder bit 0x2 is dropped, so hasText is
        // false afterwards.
        text_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      /**
       * Snapshots the current state with buildPartial and merges it into a new builder, so the
       * clone does not share any mutable list with this one.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_OpenHours_descriptor;
      }

      public OpenHours getDefaultInstanceForType() {
        return OpenHours.getDefaultInstance();
      }

      /**
       * Throws when the inherited isInitialized check fails, for example when the required text
       * was never set; use buildPartial to get the incomplete message instead.
       */
      public OpenHours build() {
        OpenHours result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies state into a new OpenHours and translates presence bits: with Builder bits 0x3
       * (owned hours list, text set), the list is wrapped unmodifiable, bit 0x1 is dropped, and
       * the result gets bitField0_ 0x1.
       */
      public OpenHours buildPartial() {
        OpenHours result = new OpenHours(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (hoursBuilder_ == null) {
          // Once the built message shares this list, dropping the ownership bit forces the next
          // builder edit to copy it first, so the message never sees later changes.
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            hours_ = Collections.unmodifiableList(hours_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.hours_ = hours_;
        } else {
          // In field-builder mode the list comes from the RepeatedFieldBuilder, which builds each
          // nested Hours.
          result.hours_ = hoursBuilder_.build();
        }
        // Builder bit 0x2 for text becomes message bit 0x1, since the message keeps no bit for the
        // repeated hours field.
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000001;
        }
        // The text value is shared as is, which is fine because both String and ByteString are
        // immutable.
        result.text_ = text_;
        result.bitField0_ = to_bitField0_;
        // Lets the base class note that a message was produced, so later edits are reported to any
        // parent again.
        onBuilt();
        return result;
      }

      /**
       * Builder bit 0x1 means hours_ is a private ArrayList that this builder may change in place;
       * bit 0x2 means text was set.
       */
      private int bitField0_;

      /**
       * Starts as the shared immutable empty list and is replaced by a private copy only on the
       * first edit.
       */
      private List<Hours> hours_ =
        Collections.emptyList();
      /**
       * Copy-on-write step: if this builder does not own hours_, it copies the list into a new
       * ArrayList and marks it owned, so shared or built lists are never modified.
       */
      private void ensureHoursIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          hours_ = new ArrayList<Hours>(hours_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Stays null until a nested Hours builder is requested; after that it holds every hours
       * entry and hours_ is null.
       */
      private RepeatedFieldBuilder<
          Hours, Hours.Builder, HoursOrBuilder> hoursBuilder_;

      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public List<Hours> getHoursList() {
        // Returns a read-only view in list mode, so callers cannot bypass the copy-on-write and
        // change notification rules.
        if (hoursBuilder_ == null) {
          return Collections.unmodifiableList(hours_);
        } else {
          return hoursBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public int getHoursCount() {
        if (hoursBuilder_ == null) {
          return hours_.size();
        } else {
          return hoursBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Hours getHours(int index) {
        if (hoursBuilder_ == null) {
          return hours_.get(index);
        } else {
          return hoursBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder setHours(
          int index, Hours value) {
        // Replaces an existing entry; a null value is rejected before the list is copied or
        // touched, and an index outside the current size throws from the list.
        if (hoursBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureHoursIsMutable();
          hours_.set(index, value);
          // Marks this builder as changed and tells any parent builder that it needs a rebuild.
          onChanged();
        } else {
          hoursBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder setHours(
          int index, Hours.Builder builderForValue) {
        // The given builder is built right away, so later edits to that builder are not reflected
        // in this list.
        if (hoursBuilder_ == null) {
          ensureHoursIsMutable();
          hours_.set(index, builderForValue.build());
          onChanged();
        } else {
          hoursBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder addHours(Hours value) {
        // Appends one Hours; null is rejected first so no list copy is made for a failing call.
        if (hoursBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureHoursIsMutable();
          hours_.add(value);
          onChanged();
        } else {
          hoursBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder addHours(
          int index, Hours value) {
        // Inserts at the given position and shifts later entries one place up; the index may equal
        // the current size to append.
        if (hoursBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureHoursIsMutable();
          hours_.add(index, value);
          onChanged();
        } else {
          hoursBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder addHours(
          Hours.Builder builderForValue) {
        if (hoursBuilder_ == null) {
          ensureHoursIsMutable();
          hours_.add(builderForValue.build());
          onChanged();
        } else {
          hoursBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder addHours(
          int index, Hours.Builder builderForValue) {
        if (hoursBuilder_ == null) {
          ensureHoursIsMutable();
          hours_.add(index, builderForValue.build());
          onChanged();
        } else {
          hoursBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder addAllHours(
          Iterable<? extends Hours> values) {
        // Copies every element of the iterable into the owned list via the library helper, which
        // checks the elements for null.
        if (hoursBuilder_ == null) {
          ensureHoursIsMutable();
          com.google.protobuf.AbstractMessageLite.Builder.addAll(
              values, hours_);
          onChanged();
        } else {
          hoursBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder clearHours() {
        // Returns to the shared empty list and drops ownership, so the next add makes a fresh
        // private list.
        if (hoursBuilder_ == null) {
          hours_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          hoursBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Builder removeHours(int index) {
        // Copies first if needed, then removes, so a list shared with a built message is never
        // shortened.
        if (hoursBuilder_ == null) {
          ensureHoursIsMutable();
          hours_.remove(index);
          onChanged();
        } else {
          hoursBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Hours.Builder getHoursBuilder(
          int index) {
        // Requesting a nested builder switches this builder to field-builder mode for the rest of
        // its life.
        return getHoursFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public HoursOrBuilder getHoursOrBuilder(
          int index) {
        // In list mode this returns the immutable Hours itself; in field-builder mode it may
        // return a live nested builder.
        if (hoursBuilder_ == null) {
          return hours_.get(index);  } else {
          return hoursBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public List<? extends HoursOrBuilder>
           getHoursOrBuilderList() {
        if (hoursBuilder_ != null) {
          return hoursBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(hours_);
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Hours.Builder addHoursBuilder() {
        // Appends an entry built from the default Hours and returns its builder, whose later edits
        // are collected when this builder is built.
        return getHoursFieldBuilder().addBuilder(
            Hours.getDefaultInstance());
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public Hours.Builder addHoursBuilder(
          int index) {
        // Same as above, but the new entry is inserted at the given position.
        return getHoursFieldBuilder().addBuilder(
            index, Hours.getDefaultInstance());
      }
      /**
       * <code>repeated .yandex.maps.search.hours.Hours hours = 1;</code>
       */
      public List<Hours.Builder>
           getHoursBuilderList() {
        // Returns the nested builders for all entries, converting every existing Hours into an
        // editable builder.
        return getHoursFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          Hours, Hours.Builder, HoursOrBuilder>
          getHoursFieldBuilder() {
        // Hands the current list and its ownership flag to the new field builder, so it knows
        // whether it may modify the list in place or must copy it.
        if (hoursBuilder_ == null) {
          hoursBuilder_ = new RepeatedFieldBuilder<
              Hours, Hours.Builder, HoursOrBuilder>(
                  hours_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          // Setting hours_ to null makes the field builder the only holder of the entries; every
          // hours method branches on hoursBuilder_ for this reason.
          hours_ = null;
        }
        return hoursBuilder_;
      }

      /**
       * Like the message field, holds a String or a ByteString and is converted lazily by the
       * getters.
       */
      private Object text_ = "";
      /**
       * <code>required string text = 2;</code>
       */
      public boolean hasText() {
        // Reads Builder bit 0x2, which only setText, setTextBytes, clearText and clear change.
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required string text = 2;</code>
       */
      public String getText() {
        // Decodes a stored ByteString as UTF-8 and caches the String only when the bytes are valid
        // UTF-8.
        Object ref = text_;
        if (!(ref instanceof String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            text_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>required string text = 2;</code>
       */
      public Builder setText(
          String value) {
        // Null is rejected before the presence bit is set, so a failed call leaves the builder
        // unchanged.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        text_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required string text = 2;</code>
       */
      public ByteString
          getTextBytes() {
        // Encodes a stored String once and caches the bytes in its place.
        Object ref = text_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          text_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>required string text = 2;</code>
       */
      public Builder setTextBytes(
          ByteString value) {
        // Stores the bytes without checking that they are valid UTF-8; getText decodes them later,
        // and invalid sequences are decoded each time.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        text_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required string text = 2;</code>
       */
      public Builder clearText() {
        // Clears the presence bit and restores the default instance's text, which initFields set
        // to the empty string.
        bitField0_ = (bitField0_ & ~0x00000002);
        text_ = getDefaultInstance().getText();
        onChanged();
        return this;
      }
    }

    static {
      // Builds the shared default instance; initFields must run here, since the noInit constructor
      // leaves hours_ and text_ null.
      defaultInstance = new OpenHours(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view shared by Hours and Hours.Builder, letting readers accept either form.
   */
  public interface HoursOrBuilder
      extends MessageOrBuilder {

    /**
     * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
     */
    List<DayOfWeek> getDayList();
    /**
     * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
     */
    int getDayCount();
    /**
     * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
     */
    DayOfWeek getDay(int index);

    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    List<TimeRange>
        getTimeRangeList();
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    TimeRange getTimeRange(int index);
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    int getTimeRangeCount();
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    List<? extends TimeRangeOrBuilder>
        getTimeRangeOrBuilderList();
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    TimeRangeOrBuilder getTimeRangeOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code yandex.maps.search.hours.Hours}
   */
  public static final class Hours extends
      GeneratedMessage implements
      HoursOrBuilder {
    // Use Hours.newBuilder() to construct.
    private Hours(GeneratedMessage.Builder<?> builder) {
      // Takes base state from the builder; buildPartial then fills in the day and time range
      // lists.
      super(builder);
      // Keeps unrecognized wire fields from the builder so they survive re-serialization.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only for the default instance; the flag is ignored and initFields sets the empty lists
     * afterwards.
     */
    private Hours(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty Hours, also used as the template for new nested entries in
     * OpenHours.Builder.addHoursBuilder.
     */
    private static final Hours defaultInstance;
    public static Hours getDefaultInstance() {
      return defaultInstance;
    }

    public Hours getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Never null: either the builder's unknown fields or the shared empty set.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Second message in the file descriptor, found by position in the outer static block.
      return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_Hours_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the accessor names Day and TimeRange to this class's and the Builder's methods on
      // first reflective use.
      return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_Hours_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Hours.class, Builder.class);
    }

    /**
     * Decodes an Hours by merging into a new Builder and returning buildPartial; on failure the
     * partial result rides on the exception.
     */
    public static Parser<Hours> PARSER =
        new AbstractParser<Hours>() {
      public Hours parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        Hours.Builder builder = Hours.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Keeps the partially decoded entry on the exception for callers that want it.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Other I/O failures are converted so callers see a single exception type with the
          // partial message attached.
          throw new InvalidProtocolBufferException(
              e.getMessage()).setUnfinishedMessage(builder.buildPartial());
        }
        // Hours has no required fields, so the partial result is already complete unless the
        // stream failed.
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<Hours> getParserForType() {
      return PARSER;
    }

    /**
     * Hours keeps no bitField0_, since both of its fields are repeated and presence is just a
     * non-empty list.
     */
    public static final int DAY_FIELD_NUMBER = 1;
    /**
     * Enum values held as constants; in a built message this list is the shared empty list or an
     * unmodifiable one.
     */
    private List<DayOfWeek> day_;
    /**
     * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
     */
    public List<DayOfWeek> getDayList() {
      // Hands out the stored list directly; buildPartial made it unmodifiable or left it as the
      // immutable empty list.
      return day_;
    }
    /**
     * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
     */
    public int getDayCount() {
      return day_.size();
    }
    /**
     * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
     */
    public DayOfWeek getDay(int index) {
      // Throws IndexOutOfBoundsException for an index outside the list; an entry can never be null
      // because addDay and setDay reject null.
      return day_.get(index);
    }

    /**
     * Wire field number for the time range list.
     */
    public static final int TIME_RANGE_FIELD_NUMBER = 2;
    /**
     * In a built message this is the shared empty list, an unmodifiable wrapper or a list built by
     * the field builder.
     */
    private List<TimeRange> timeRange_;
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    public List<TimeRange> getTimeRangeList() {
      return timeRange_;
    }
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    public List<? extends TimeRangeOrBuilder>
        getTimeRangeOrBuilderList() {
      return timeRange_;
    }
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    public int getTimeRangeCount() {
      // Zero for the default instance.
      return timeRange_.size();
    }
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    public TimeRange getTimeRange(int index) {
      // Returns the immutable TimeRange at that position or throws IndexOutOfBoundsException.
      return timeRange_.get(index);
    }
    /**
     * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
     */
    public TimeRangeOrBuilder getTimeRangeOrBuilder(
        int index) {
      return timeRange_.get(index);
    }

    /**
     * Default values for the shared instance: no days and no time ranges.
     */
    private void initFields() {
      day_ = Collections.emptyList();
      timeRange_ = Collections.emptyList();
    }

    /**
     * These parse variants all forward to PARSER, so they decode and fail the same way for every
     * input form.
     */
    public static Hours parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Hours parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Hours parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Hours parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Hours parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Hours parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length and then one Hours of that size; returns null when the stream is
     * already at its end.
     */
    public static Hours parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Hours parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Hours parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Hours parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder with both lists empty; build() succeeds at once since no field is
     * required.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype through the inherited mergeFrom, appending its days and time ranges to
     * the new builder's empty lists.
     */
    public static Builder newBuilder(Hours prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used when this Hours is edited as a nested entry of an OpenHours.Builder, which is then told
     * of each change.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code yandex.maps.search.hours.Hours}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        HoursOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as the message, exposed on the builder type.
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_Hours_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_Hours_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Hours.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.HoursProtos.Hours.newBuilder()
      private Builder() {
        // Only under the runtime flag is the time range field builder made here; otherwise the
        // plain list path is used.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Only time_range gets a field builder, since its entries are messages; the day list of
        // enum constants is always handled as a plain list.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getTimeRangeFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets both lists: days always go back to the shared empty list, while time ranges are
       * cleared through the field builder once one exists.
       */
      public Builder clear() {
        super.clear();
        day_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        if (timeRangeBuilder_ == null) {
          timeRange_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          timeRangeBuilder_.clear();
        }
        return this;
      }

      /**
       * Snapshots through buildPartial into a new builder, so the clone never shares a mutable
       * list with this builder.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_Hours_descriptor;
      }

      public Hours getDefaultInstanceForType() {
        return Hours.getDefaultInstance();
      }

      /**
       * Throws only if the inherited isInitialized check fails; with no required fields here this
       * comes down to the nested TimeRange entries.
       */
      public Hours build() {
        Hours result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Wraps owned lists as unmodifiable and drops their ownership bits, e.g. Builder bits 0x3
       * become 0x0 after the call, so the next edit to either list copies it first.
       */
      public Hours buildPartial() {
        Hours result = new Hours(this);
        int from_bitField0_ = bitField0_;
        // Bit 0x1 set means day_ is a private ArrayList; wrapping it stops the built message from
        // being changed through this builder.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          day_ = Collections.unmodifiableList(day_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        // The built message shares this list, which is safe because it is now unmodifiable or the
        // shared empty list.
        result.day_ = day_;
        // Time ranges come from the list in list mode or are built by the field builder otherwise.
        if (timeRangeBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            timeRange_ = Collections.unmodifiableList(timeRange_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.timeRange_ = timeRange_;
        } else {
          result.timeRange_ = timeRangeBuilder_.build();
        }
        // Records the build so later edits are reported to a parent builder again.
        onBuilt();
        return result;
      }

      /**
       * Bit 0x1 means day_ is owned and mutable, bit 0x2 means timeRange_ is owned and mutable;
       * neither bit marks presence.
       */
      private int bitField0_;

      /**
       * Starts as the shared immutable empty list and is copied on the first edit.
       */
      private List<DayOfWeek> day_ =
        Collections.emptyList();
      /**
       * Copy-on-write: a list this builder does not own is copied into a new ArrayList and marked
       * owned before any change.
       */
      private void ensureDayIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          day_ = new ArrayList<DayOfWeek>(day_);
          bitField0_ |= 0x00000001;
         }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
       */
      public List<DayOfWeek> getDayList() {
        // Read-only view, so edits must go through the setters and stay under copy-on-write.
        return Collections.unmodifiableList(day_);
      }
      /**
       * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
       */
      public int getDayCount() {
        return day_.size();
      }
      /**
       * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
       */
      public DayOfWeek getDay(int index) {
        // Throws IndexOutOfBoundsException for an index outside the current list.
        return day_.get(index);
      }
      /**
       * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
       */
      public Builder setDay(
          int index, DayOfWeek value) {
        // Null is rejected before copying, so an entry is never null and a failing call leaves the
        // list as it was.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureDayIsMutable();
        day_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
       */
      public Builder addDay(DayOfWeek value) {
        // Appends one day; duplicates are accepted, so the same constant may appear more than
        // once.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureDayIsMutable();
        day_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
       */
      public Builder addAllDay(
          Iterable<? extends DayOfWeek> values) {
        // Copies every element into the owned list through the library helper, which checks
        // elements for null.
        ensureDayIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, day_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.DayOfWeek day = 1;</code>
       */
      public Builder clearDay() {
        // Back to the shared empty list with ownership dropped, so the next edit starts a new
        // private list.
        day_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
        return this;
      }

      /**
       * Starts as the shared empty list; becomes null once the field builder takes over.
       */
      private List<TimeRange> timeRange_ =
        Collections.emptyList();
      /**
       * Same copy-on-write rule as for days, keyed on Builder bit 0x2.
       */
      private void ensureTimeRangeIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          timeRange_ = new ArrayList<TimeRange>(timeRange_);
          bitField0_ |= 0x00000002;
         }
      }

      /**
       * Null until a nested TimeRange builder is needed; afterwards all time range calls go
       * through it.
       */
      private RepeatedFieldBuilder<
          TimeRange, TimeRange.Builder, TimeRangeOrBuilder> timeRangeBuilder_;

      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public List<TimeRange> getTimeRangeList() {
        // Read-only view in list mode; in field-builder mode the field builder supplies the list.
        if (timeRangeBuilder_ == null) {
          return Collections.unmodifiableList(timeRange_);
        } else {
          return timeRangeBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public int getTimeRangeCount() {
        if (timeRangeBuilder_ == null) {
          return timeRange_.size();
        } else {
          return timeRangeBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public TimeRange getTimeRange(int index) {
        if (timeRangeBuilder_ == null) {
          return timeRange_.get(index);
        } else {
          return timeRangeBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder setTimeRange(
          int index, TimeRange value) {
        // Replaces one entry; null is rejected in list mode before any copy, and an out-of-range
        // index throws from the list.
        if (timeRangeBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTimeRangeIsMutable();
          timeRange_.set(index, value);
          onChanged();
        } else {
          timeRangeBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder setTimeRange(
          int index, TimeRange.Builder builderForValue) {
        // Builds the given builder immediately, so later changes to it do not reach this list.
        if (timeRangeBuilder_ == null) {
          ensureTimeRangeIsMutable();
          timeRange_.set(index, builderForValue.build());
          onChanged();
        } else {
          timeRangeBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder addTimeRange(TimeRange value) {
        // Appends one TimeRange after rejecting null, then notifies any parent.
        if (timeRangeBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTimeRangeIsMutable();
          timeRange_.add(value);
          onChanged();
        } else {
          timeRangeBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder addTimeRange(
          int index, TimeRange value) {
        // Inserts at the position, shifting later entries; an index equal to the size appends.
        if (timeRangeBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTimeRangeIsMutable();
          timeRange_.add(index, value);
          onChanged();
        } else {
          timeRangeBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder addTimeRange(
          TimeRange.Builder builderForValue) {
        // The passed builder is built at this moment and its result stored; the builder itself is
        // not kept.
        if (timeRangeBuilder_ == null) {
          ensureTimeRangeIsMutable();
          timeRange_.add(builderForValue.build());
          onChanged();
        } else {
          timeRangeBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder addTimeRange(
          int index, TimeRange.Builder builderForValue) {
        if (timeRangeBuilder_ == null) {
          ensureTimeRangeIsMutable();
          timeRange_.add(index, builderForValue.build());
          onChanged();
        } else {
          timeRangeBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder addAllTimeRange(
          Iterable<? extends TimeRange> values) {
        // Appends all given ranges through the library helper, which checks for null elements.
        if (timeRangeBuilder_ == null) {
          ensureTimeRangeIsMutable();
          com.google.protobuf.AbstractMessageLite.Builder.addAll(
              values, timeRange_);
          onChanged();
        } else {
          timeRangeBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder clearTimeRange() {
        // Returns to the shared empty list, or clears the field builder once one exists.
        if (timeRangeBuilder_ == null) {
          timeRange_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
        } else {
          timeRangeBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public Builder removeTimeRange(int index) {
        // Copies a shared list first so a built Hours keeping it is never altered.
        if (timeRangeBuilder_ == null) {
          ensureTimeRangeIsMutable();
          timeRange_.remove(index);
          onChanged();
        } else {
          timeRangeBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public TimeRange.Builder getTimeRangeBuilder(
          int index) {
        // Switches this builder to field-builder mode permanently and returns a live builder for
        // that entry.
        return getTimeRangeFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public TimeRangeOrBuilder getTimeRangeOrBuilder(
          int index) {
        // Returns the immutable entry in list mode, or possibly a live nested builder in
        // field-builder mode.
        if (timeRangeBuilder_ == null) {
          return timeRange_.get(index);  } else {
          return timeRangeBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public List<? extends TimeRangeOrBuilder>
           getTimeRangeOrBuilderList() {
        if (timeRangeBuilder_ != null) {
          return timeRangeBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(timeRange_);
        }
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public TimeRange.Builder addTimeRangeBuilder() {
        // Appends a default TimeRange and returns its builder; changes to it are collected when
        // this Hours is built.
        return getTimeRangeFieldBuilder().addBuilder(
            TimeRange.getDefaultInstance());
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public TimeRange.Builder addTimeRangeBuilder(
          int index) {
        // Same as above, inserting at the given position instead of appending.
        return getTimeRangeFieldBuilder().addBuilder(
            index, TimeRange.getDefaultInstance());
      }
      /**
       * <code>repeated .yandex.maps.search.hours.TimeRange time_range = 2;</code>
       */
      public List<TimeRange.Builder>
           getTimeRangeBuilderList() {
        // Turns every existing entry into an editable nested builder and returns them in order.
        return getTimeRangeFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          TimeRange, TimeRange.Builder, TimeRangeOrBuilder>
          getTimeRangeFieldBuilder() {
        // Passes the current list and whether it is owned, so the field builder copies a shared
        // list before changing it.
        if (timeRangeBuilder_ == null) {
          timeRangeBuilder_ = new RepeatedFieldBuilder<
              TimeRange, TimeRange.Builder, TimeRangeOrBuilder>(
                  timeRange_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          // After this the field builder is the only holder of the entries, which is why every
          // time range method tests timeRangeBuilder_.
          timeRange_ = null;
        }
        return timeRangeBuilder_;
      }
    }

    static {
      // Makes the shared default instance; initFields is needed because the noInit constructor
      // leaves both lists null.
      defaultInstance = new Hours(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view shared by TimeRange and TimeRange.Builder.
   */
  public interface TimeRangeOrBuilder
      extends MessageOrBuilder {

    /**
     * <code>optional uint32 from = 1;</code>
     */
    boolean hasFrom();
    /**
     * <code>optional uint32 from = 1;</code>
     */
    int getFrom();

    /**
     * <code>optional uint32 to = 2;</code>
     */
    boolean hasTo();
    /**
     * <code>optional uint32 to = 2;</code>
     */
    int getTo();

    /**
     * <code>optional bool all_day = 3;</code>
     */
    boolean hasAllDay();
    /**
     * <code>optional bool all_day = 3;</code>
     */
    boolean getAllDay();
  }
  /**
   * Protobuf type {@code yandex.maps.search.hours.TimeRange}
   */
  public static final class TimeRange extends
      GeneratedMessage implements
      TimeRangeOrBuilder {
    // Use TimeRange.newBuilder() to construct.
    private TimeRange(GeneratedMessage.Builder<?> builder) {
      // Base state comes from the builder; buildPartial then copies the three values and their
      // presence bits.
      super(builder);
      // Keeps wire fields this type does not recognize.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only for the default instance; the flag is ignored and initFields sets zero, zero and false.
     */
    private TimeRange(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared TimeRange with no field set, used as the template for new nested entries in
     * Hours.Builder.
     */
    private static final TimeRange defaultInstance;
    public static TimeRange getDefaultInstance() {
      return defaultInstance;
    }

    public TimeRange getDefaultInstanceForType() {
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
      // First message in the file descriptor, found by position in the outer static block.
      return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_TimeRange_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the names From, To and AllDay to the getters, setters and has-methods of this class
      // and its Builder on first use.
      return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_TimeRange_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              TimeRange.class, Builder.class);
    }

    /**
     * Decodes a TimeRange by merging into a new Builder; failures carry the partially decoded
     * value.
     */
    public static Parser<TimeRange> PARSER =
        new AbstractParser<TimeRange>() {
      public TimeRange parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        TimeRange.Builder builder = TimeRange.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(
              e.getMessage()).setUnfinishedMessage(builder.buildPartial());
        }
        // With only optional fields, the partial result is complete whenever the stream was read
        // without error.
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<TimeRange> getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 marks from, 0x2 marks to and 0x4 marks all_day as set; the Builder uses the same
     * layout.
     */
    private int bitField0_;
    public static final int FROM_FIELD_NUMBER = 1;
    /**
     * The unsigned 32-bit wire value is kept in a signed int, so values of 2147483648 and above
     * read back negative; 4294967295 on the wire becomes -1.
     */
    private int from_;
    /**
     * <code>optional uint32 from = 1;</code>
     */
    public boolean hasFrom() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional uint32 from = 1;</code>
     */
    public int getFrom() {
      // Returns 0 when the field is unset, so use hasFrom to tell an explicit 0 from a missing
      // value.
      return from_;
    }

    public static final int TO_FIELD_NUMBER = 2;
    /**
     * Same unsigned-in-signed storage as from_, with the same negative reading for large values.
     */
    private int to_;
    /**
     * <code>optional uint32 to = 2;</code>
     */
    public boolean hasTo() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional uint32 to = 2;</code>
     */
    public int getTo() {
      // Returns 0 when unset; hasTo separates that from an explicit 0.
      return to_;
    }

    public static final int ALL_DAY_FIELD_NUMBER = 3;
    /**
     * Defaults to false, so hasAllDay is needed to tell an explicit false from a missing flag.
     */
    private boolean allDay_;
    /**
     * <code>optional bool all_day = 3;</code>
     */
    public boolean hasAllDay() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional bool all_day = 3;</code>
     */
    public boolean getAllDay() {
      return allDay_;
    }

    /**
     * Default values for the shared instance; the presence bits stay zero, so every has-method
     * returns false on it.
     */
    private void initFields() {
      from_ = 0;
      to_ = 0;
      allDay_ = false;
    }

    /**
     * Every parse variant below forwards to PARSER with the same decoding and error behaviour.
     */
    public static TimeRange parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static TimeRange parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TimeRange parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static TimeRange parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TimeRange parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static TimeRange parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes; returns null when the stream is
     * already at its end.
     */
    public static TimeRange parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static TimeRange parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static TimeRange parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static TimeRange parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * New builder with all three fields unset; build() always succeeds since none is required.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype through the inherited mergeFrom, carrying over only the fields it has
     * set.
     */
    public static Builder newBuilder(TimeRange prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used when this TimeRange is edited as a nested entry of an Hours.Builder, so that builder
     * learns of each change.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code yandex.maps.search.hours.TimeRange}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        TimeRangeOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_TimeRange_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_TimeRange_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                TimeRange.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.HoursProtos.TimeRange.newBuilder()
      private Builder() {
        // The check below has nothing to force, since TimeRange holds no message fields.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // The body is empty: with only scalar fields there is no nested field builder to create.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Zeroes each value and drops its presence bit, leaving all three has-methods false.
       */
      public Builder clear() {
        super.clear();
        from_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        to_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        allDay_ = false;
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }

      /**
       * Snapshots through buildPartial into a new builder; with scalar fields only, no state is
       * shared.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ru.yandex.parking.proto.HoursProtos.internal_static_yandex_maps_search_hours_TimeRange_descriptor;
      }

      public TimeRange getDefaultInstanceForType() {
        return TimeRange.getDefaultInstance();
      }

      /**
       * Throws only if the inherited isInitialized check fails, which the optional scalar fields
       * alone do not cause.
       */
      public TimeRange build() {
        TimeRange result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies each value and its presence bit one to one, e.g. Builder bits 0x5 (from and all_day
       * set) give the message bitField0_ 0x5 and hasTo false.
       */
      public TimeRange buildPartial() {
        TimeRange result = new TimeRange(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Each value is copied even when its bit is clear, so an unset field carries its reset
        // value 0 or false.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.from_ = from_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.to_ = to_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.allDay_ = allDay_;
        // The bits are written in one step after all the values are copied.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      /**
       * Same layout as the message: 0x1 from, 0x2 to, 0x4 all_day.
       */
      private int bitField0_;

      /**
       * Any int is accepted; no range check ties it to to_ or to the all_day flag.
       */
      private int from_ ;
      /**
       * <code>optional uint32 from = 1;</code>
       */
      public boolean hasFrom() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional uint32 from = 1;</code>
       */
      public int getFrom() {
        return from_;
      }
      /**
       * <code>optional uint32 from = 1;</code>
       */
      public Builder setFrom(int value) {
        // Sets the presence bit as well, so even setFrom(0) makes hasFrom true, unlike an
        // untouched builder.
        bitField0_ |= 0x00000001;
        from_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 from = 1;</code>
       */
      public Builder clearFrom() {
        // Drops the bit and restores 0, so the field is left out of the built message's set
        // fields.
        bitField0_ = (bitField0_ & ~0x00000001);
        from_ = 0;
        onChanged();
        return this;
      }

      private int to_ ;
      /**
       * <code>optional uint32 to = 2;</code>
       */
      public boolean hasTo() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional uint32 to = 2;</code>
       */
      public int getTo() {
        return to_;
      }
      /**
       * <code>optional uint32 to = 2;</code>
       */
      public Builder setTo(int value) {
        // Marks to as set; no check compares it with from, so to may be below from.
        bitField0_ |= 0x00000002;
        to_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 to = 2;</code>
       */
      public Builder clearTo() {
        // Drops the bit and restores 0.
        bitField0_ = (bitField0_ & ~0x00000002);
        to_ = 0;
        onChanged();
        return this;
      }

      private boolean allDay_ ;
      /**
       * <code>optional bool all_day = 3;</code>
       */
      public boolean hasAllDay() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional bool all_day = 3;</code>
       */
      public boolean getAllDay() {
        return allDay_;
      }
      /**
       * <code>optional bool all_day = 3;</code>
       */
      public Builder setAllDay(boolean value) {
        // Marks the flag as set even for false, so hasAllDay then reports true.
        bitField0_ |= 0x00000004;
        allDay_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bool all_day = 3;</code>
       */
      public Builder clearAllDay() {
        // Drops the bit and restores false.
        bitField0_ = (bitField0_ & ~0x00000004);
        allDay_ = false;
        onChanged();
        return this;
      }
    }

    static {
      // Makes the shared default instance, then initFields sets the default values.
      defaultInstance = new TimeRange(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Set once in the static block below; each message class reads its descriptor from these fields,
   * so that block must run before their getDescriptor methods.
   */
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_search_hours_TimeRange_descriptor;
  /**
   * Accessor tables are made in the static block and bound to methods lazily by
   * ensureFieldAccessorsInitialized.
   */
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_search_hours_TimeRange_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_search_hours_Hours_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_search_hours_Hours_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_search_hours_OpenHours_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_yandex_maps_search_hours_OpenHours_fieldAccessorTable;

  /**
   * Returns the file descriptor that the assigner stored during the static block.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Written only inside the assigner callback, while the static block below runs.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor split into string pieces; the runtime joins and parses it, and
    // the type lookups by position below depend on the order of types inside it.
    String[] descriptorData = {
      "\n\022search/hours.proto\022\030yandex.maps.search" +
      ".hours\"6\n\tTimeRange\022\014\n\004from\030\001 \001(\r\022\n\n\002to\030\002" +
      " \001(\r\022\017\n\007all_day\030\003 \001(\b\"r\n\005Hours\0220\n\003day\030\001 " +
      "\003(\0162#.yandex.maps.search.hours.DayOfWeek" +
      "\0227\n\ntime_range\030\002 \003(\0132#.yandex.maps.searc" +
      "h.hours.TimeRange\"I\n\tOpenHours\022.\n\005hours\030" +
      "\001 \003(\0132\037.yandex.maps.search.hours.Hours\022\014" +
      "\n\004text\030\002 \002(\t*u\n\tDayOfWeek\022\n\n\006SUNDAY\020\000\022\n" +
      "\n\006MONDAY\020\001\022\013\n\007TUESDAY\020\002\022\r\n\tWEDNESDAY\020\003\022" +
      "\014\n\010THURSDAY\020\004\022\n\n\006FRIDAY\020\005\022\014\n\010SATURDAY\020\006" +
      "\022\014\n\010EVERYDAY\020\007B(\n\027ru.yandex.parking.proto" +
      "B\013HoursProtosH\002"
    };
    // Called back with the finished descriptor, so the outer class receives the root before any
    // type lookup runs.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            // Stored before the getDescriptor() calls below, which would otherwise see null.
            descriptor = root;
            // Returning null means there are no extensions to register for this file.
            return null;
          }
        };
    // Builds the descriptor from the data with an empty dependency array, so nothing outside this
    // data is referenced.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // TimeRange is taken at position 0 and must agree with the enum and message classes' own
    // getDescriptor calls.
    internal_static_yandex_maps_search_hours_TimeRange_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names become accessor lookups such as getFrom, setFrom and hasFrom, so renaming those
    // methods breaks reflection when it is first used.
    internal_static_yandex_maps_search_hours_TimeRange_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_search_hours_TimeRange_descriptor,
        new String[] { "From", "To", "AllDay", });
    // Hours is taken at position 1 of the file's message types.
    internal_static_yandex_maps_search_hours_Hours_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Day and TimeRange name the repeated-field accessors, such as getDayList and addTimeRange,
    // used by reflection.
    internal_static_yandex_maps_search_hours_Hours_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_search_hours_Hours_descriptor,
        new String[] { "Day", "TimeRange", });
    // OpenHours is taken at position 2 of the file's message types.
    internal_static_yandex_maps_search_hours_OpenHours_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Hours and Text map to accessors like getHoursList, hasText and setText, which reflective
    // merging also goes through.
    internal_static_yandex_maps_search_hours_OpenHours_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_search_hours_OpenHours_descriptor,
        new String[] { "Hours", "Text", });
  }
}
