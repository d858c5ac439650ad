/*
 * Defines a message with two optional fields, an unsigned count named free and a string named
 * payment_id, plus an extension that attaches such a message to a Metadata message from
 * MetadataProtos. Callers can only read messages; they create them through the nested Builder, or
 * parse them from bytes and streams with the shared PARSER, which fills a Builder and calls
 * buildPartial. The message and the Builder each track which fields were set in a bit mask. Each
 * keeps payment_id as either a String or a ByteString and converts between the two forms only when
 * it is accessed. A static initializer rebuilds the file descriptor from an embedded serialized
 * form, then derives the message descriptor, the reflective accessor table and the extension's
 * descriptor, so parsing and reflection work only after it has run.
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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Outer holder class with a private constructor; it only carries the nested types, the descriptors
 * and the extension.
 */
public final class SnippetsProtos {
  private SnippetsProtos() {}
  /**
   * Registers the extension so that parsing a Metadata message with this registry yields a typed
   * GeoObjectMetadata instead of leaving the extension's bytes as unknown fields; callers must
   * register it before parsing.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registry.add(ru.yandex.parking.proto.SnippetsProtos.gEOOBJECTMETADATA);
  }
  /**
   * Read accessors shared by the message and its Builder, so code can read either one; each
   * has-method reports a presence bit, and each getter returns the default value when the field is
   * absent.
   */
  public interface GeoObjectMetadataOrBuilder extends
      // @@protoc_insertion_point(interface_extends:yandex.maps.snippets.parking.GeoObjectMetadata)
      MessageOrBuilder {

    /**
     * <code>optional uint32 free = 1;</code>
     */
    boolean hasFree();
    /**
     * <code>optional uint32 free = 1;</code>
     */
    int getFree();

    /**
     * <code>optional string payment_id = 2;</code>
     */
    boolean hasPaymentId();
    /**
     * <code>optional string payment_id = 2;</code>
     */
    String getPaymentId();
    /**
     * <code>optional string payment_id = 2;</code>
     */
    ByteString
        getPaymentIdBytes();
  }
  /**
   * Protobuf type {@code yandex.maps.snippets.parking.GeoObjectMetadata}
   */
  public static final class GeoObjectMetadata extends
      GeneratedMessage implements
      // @@protoc_insertion_point(message_implements:yandex.maps.snippets.parking.GeoObjectMetadata)
      GeoObjectMetadataOrBuilder {
    // Use GeoObjectMetadata.newBuilder() to construct.
    private GeoObjectMetadata(GeneratedMessage.Builder<?> builder) {
      // Only buildPartial calls this constructor; unknown fields are taken from the builder here,
      // while field values and presence bits are copied in afterwards by buildPartial.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only to create the default instance; the boolean is ignored, and initFields must run
     * afterwards to give the fields their defaults.
     */
    private GeoObjectMetadata(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty message with no presence bits set; getDefaultInstance returns it and
     * clearPaymentId reads its default string.
     */
    private static final GeoObjectMetadata defaultInstance;
    public static GeoObjectMetadata getDefaultInstance() {
      return defaultInstance;
    }

    public GeoObjectMetadata getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds fields read from the wire whose numbers this type does not declare, so they survive
     * re-serialization.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return ru.yandex.parking.proto.SnippetsProtos.internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The accessor table is bound to this class and its Builder on first reflective use; the
      // outer static block must already have created the table.
      return ru.yandex.parking.proto.SnippetsProtos.internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              GeoObjectMetadata.class, Builder.class);
    }

    /**
     * Shared parser behind every static parseFrom and parseDelimitedFrom overload.
     */
    public static Parser<GeoObjectMetadata> PARSER =
        new AbstractParser<GeoObjectMetadata>() {
      public GeoObjectMetadata parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On malformed input the exception carries whatever fields were read so far, so callers
          // can inspect the partial message.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Plain I/O failures from the stream are rewrapped as protocol errors, so callers see
          // one exception type, still with the partial message attached.
          throw new InvalidProtocolBufferException(
              e.getMessage()).setUnfinishedMessage(builder.buildPartial());
        }
        // Uses buildPartial, so no initialization check happens at this point.
        return builder.buildPartial();
      }
    };

    @Override
    public Parser<GeoObjectMetadata> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x1 marks free as set and 0x2 marks payment_id as set; a field that is
     * explicitly set to its default value still has its bit on.
     */
    private int bitField0_;
    public static final int FREE_FIELD_NUMBER = 1;
    /**
     * Holds an unsigned 32-bit value in a signed int, so values above 2147483647 read back
     * negative; for example, 3000000000 is returned as -1294967296.
     */
    private int free_;
    /**
     * <code>optional uint32 free = 1;</code>
     */
    public boolean hasFree() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional uint32 free = 1;</code>
     */
    public int getFree() {
      return free_;
    }

    public static final int PAYMENT_ID_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString of UTF-8; each getter converts it on demand and caches
     * the converted form back into this field.
     */
    private Object paymentId_;
    /**
     * <code>optional string payment_id = 2;</code>
     */
    public boolean hasPaymentId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string payment_id = 2;</code>
     */
    public String getPaymentId() {
      Object ref = paymentId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        // The decoded text replaces the bytes only when they are valid UTF-8; otherwise the bytes
        // stay, getPaymentIdBytes still returns them unchanged, and each call decodes them again.
        if (bs.isValidUtf8()) {
          paymentId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string payment_id = 2;</code>
     */
    public ByteString
        getPaymentIdBytes() {
      Object ref = paymentId_;
      if (ref instanceof String) {
        // Encodes the cached String once and keeps the bytes, so repeated calls do not re-encode;
        // a later getPaymentId decodes them and switches the cache back to a String.
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        paymentId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Sets the defaults, 0 and the empty string, without touching the presence bits; only the
     * static block calls it, on the default instance.
     */
    private void initFields() {
      free_ = 0;
      paymentId_ = "";
    }

    /**
     * Each parseFrom overload delegates to PARSER; the variants that take a registry can resolve
     * extensions, and the InputStream forms read until the end of the stream.
     */
    public static GeoObjectMetadata parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static GeoObjectMetadata parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GeoObjectMetadata parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static GeoObjectMetadata parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GeoObjectMetadata parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static GeoObjectMetadata parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes, so several messages can
     * share one stream; it returns null if the stream is already at its end.
     */
    public static GeoObjectMetadata parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static GeoObjectMetadata parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static GeoObjectMetadata parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static GeoObjectMetadata parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts a builder from a copy of the prototype's fields; mergeFrom overwrites only the fields
     * that are set in the prototype.
     */
    public static Builder newBuilder(ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Creates a builder tied to a parent builder, so that its edits notify the parent through
      // onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code yandex.maps.snippets.parking.GeoObjectMetadata}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:yandex.maps.snippets.parking.GeoObjectMetadata)
        ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadataOrBuilder {
      /**
       * Mutable counterpart with its own presence mask and field copies; buildPartial snapshots
       * them into a new message, so later edits to the builder do not alter messages already
       * built.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ru.yandex.parking.proto.SnippetsProtos.internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ru.yandex.parking.proto.SnippetsProtos.internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata.class, Builder.class);
      }

      // Construct using ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata.newBuilder()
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
       * The base class clears unknown fields first; then both values are reset and their presence
       * bits cleared.
       */
      public Builder clear() {
        super.clear();
        free_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        paymentId_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      /**
       * Copies through a partial snapshot, so a builder whose fields are unset can be cloned
       * without an initialization check.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ru.yandex.parking.proto.SnippetsProtos.internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_descriptor;
      }

      public ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata getDefaultInstanceForType() {
        return ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata.getDefaultInstance();
      }

      /**
       * Same as buildPartial, but throws if the result reports that it is not initialized.
       */
      public ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata build() {
        ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata buildPartial() {
        ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata result = new ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata(this);
        // Rebuilds the mask bit by bit, so only the two known presence bits are carried over; the
        // values themselves are copied whether or not their bits are set.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.free_ = free_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.paymentId_ = paymentId_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      private int bitField0_;

      private int free_ ;
      /**
       * <code>optional uint32 free = 1;</code>
       */
      public boolean hasFree() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional uint32 free = 1;</code>
       */
      public int getFree() {
        return free_;
      }
      /**
       * <code>optional uint32 free = 1;</code>
       */
      public Builder setFree(int value) {
        // Sets the presence bit even for 0, so hasFree becomes true after setFree(0).
        bitField0_ |= 0x00000001;
        free_ = value;
        // Notifies a parent builder, if there is one, that this value changed.
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 free = 1;</code>
       */
      public Builder clearFree() {
        bitField0_ = (bitField0_ & ~0x00000001);
        free_ = 0;
        onChanged();
        return this;
      }

      /**
       * Starts as the empty string with its presence bit clear, matching the message's default.
       */
      private Object paymentId_ = "";
      /**
       * <code>optional string payment_id = 2;</code>
       */
      public boolean hasPaymentId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional string payment_id = 2;</code>
       */
      public String getPaymentId() {
        Object ref = paymentId_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            paymentId_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string payment_id = 2;</code>
       */
      public ByteString
          getPaymentIdBytes() {
        Object ref = paymentId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          paymentId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string payment_id = 2;</code>
       */
      public Builder setPaymentId(
          String value) {
        // Null is rejected before any state changes, so a failed call leaves the bit and the value
        // as they were.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        paymentId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string payment_id = 2;</code>
       */
      public Builder clearPaymentId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Restores the empty string from the default instance rather than from a literal, so the
        // two stay in step.
        paymentId_ = getDefaultInstance().getPaymentId();
        onChanged();
        return this;
      }
      /**
       * <code>optional string payment_id = 2;</code>
       */
      public Builder setPaymentIdBytes(
          ByteString value) {
        // Stores the bytes as given without checking UTF-8; invalid bytes decode with replacement
        // characters in getPaymentId but stay intact for serialization.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        paymentId_ = value;
        onChanged();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:yandex.maps.snippets.parking.GeoObjectMetadata)
    }

    static {
      // Built inside the message's own static initializer, so getDefaultInstance returns a ready
      // instance once the class has loaded.
      defaultInstance = new GeoObjectMetadata(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:yandex.maps.snippets.parking.GeoObjectMetadata)
  }

  /**
   * Filled in by the outer static block below; every getDescriptor and accessor-table call on the
   * message depends on it.
   */
  private static final Descriptors.Descriptor
    internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Set only by the assigner callback during static initialization.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  /**
   * <code>extend .yandex.maps.common.metadata.Metadata { ... }</code>
   */
  public static final
    GeneratedMessage.GeneratedExtension<
      ru.yandex.parking.proto.MetadataProtos.Metadata,
      ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata> gEOOBJECTMETADATA = GeneratedMessage
          .newFileScopedGeneratedExtension(
        ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata.class,
        ru.yandex.parking.proto.SnippetsProtos.GeoObjectMetadata.getDefaultInstance());
  static {
    // Serialized descriptor of the schema file, split into string pieces; it is parsed when the
    // class loads.
    String[] descriptorData = {
      "\n\026snippets/parking.proto\022\034yandex.maps.sn" +
      "ippets.parking\032\025common/metadata.proto\"5\n" +
      "\021GeoObjectMetadata\022\014\n\004free\030\001 \001(\r\022\022\n\npayme" +
      "nt_id\030\002 \001(\t:s\n\023GEO_OBJECT_METADATA\022%.yan" +
      "dex.maps.common.metadata.Metadata\030( \001(\0132/" +
      ".yandex.maps.snippets.parking.GeoObjectM" +
      "etadataB+\n\027ru.yandex.parking.protoB\016Snip" +
      "petsProtosH\002"
    };
    // Callback that receives the built file descriptor; returning null means no extra registry is
    // needed to parse custom options.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Builds the descriptor and links it against the Metadata file's descriptor, which must load
    // first because the extension targets a type declared there.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          ru.yandex.parking.proto.MetadataProtos.getDescriptor(),
        }, assigner);
    // Index 0 is taken as the GeoObjectMetadata message type, so this relies on the order in the
    // embedded descriptor.
    internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // These names must match the accessor method suffixes, such as getFree and setPaymentId, in
    // field order, because reflection finds the methods by name.
    internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_yandex_maps_snippets_parking_GeoObjectMetadata_descriptor,
        new String[] { "Free", "PaymentId", });
    // The extension object is created before the descriptor exists, so it is bound here to the
    // file's first extension; it cannot be used for lookups until this runs.
    gEOOBJECTMETADATA.internalInit(descriptor.getExtensions().get(0));
    ru.yandex.parking.proto.MetadataProtos.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
  public static final int GEO_OBJECT_METADATA_FIELD_NUMBER = 40;
}
