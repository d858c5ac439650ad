/*
 * Defines three protocol buffer message types for parking user data. LicensePlates holds a list of
 * plate strings with an optional default. PayMethod describes one payment method with an optional
 * Money balance. UserInfo nests a list of PayMethod entries and one LicensePlates. Each type has a
 * message class, a Builder and a read interface that both implement; a message is made by the
 * Builder's buildPartial, which copies fields and renumbers presence bits, or by the static
 * PARSER, which merges wire data into a fresh Builder. The static initializer at the end builds
 * the file descriptor on top of I18nProtos, and every getDescriptor and accessor-table call reads
 * the descriptors and tables it stores.
 */
package ru.yandex.parking.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no instance state; the nested classes reach the static descriptor fields at the end
 * through getDescriptor and internalGetFieldAccessorTable, and the first such access runs the
 * outer static initializer that fills them.
 */
public final class ParkingProtos {
    /**
     * Private and empty, so the holder class cannot be instantiated from outside; all of its
     * members are static.
     */
    private ParkingProtos() {
    }

    /**
     * The body is empty, so the registry passed in is left exactly as it was, whether it is empty
     * or already holds entries.
     */
    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
    }
    /**
     * Read-only view shared by LicensePlates and its Builder, so code that only reads plates can
     * accept either a finished message or one still being edited. Each plate can be read as a
     * decoded String or as raw UTF-8 bytes, and the default plate has a has-method because an
     * unset value reads as an empty string.
     */
    public interface LicensePlatesOrBuilder
            extends MessageOrBuilder {

        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        ProtocolStringList
        getLicensePlatesList();

        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        int getLicensePlatesCount();

        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        String getLicensePlates(int index);

        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        ByteString
        getLicensePlatesBytes(int index);

        /**
         * <pre>
         *номер по умолчанию
         * </pre>
         *
         * <code>optional string default_license_plate = 2;</code>
         */
        boolean hasDefaultLicensePlate();

        /**
         * <pre>
         *номер по умолчанию
         * </pre>
         *
         * <code>optional string default_license_plate = 2;</code>
         */
        String getDefaultLicensePlate();

        /**
         * <pre>
         *номер по умолчанию
         * </pre>
         *
         * <code>optional string default_license_plate = 2;</code>
         */
        ByteString
        getDefaultLicensePlateBytes();
    }
    /**
     * Protobuf type {@code yandex.maps.parking.LicensePlates}
     */
    public static final class LicensePlates extends GeneratedMessage
            implements LicensePlatesOrBuilder {
        // Use LicensePlates.newBuilder() to construct.
        private LicensePlates(GeneratedMessage.Builder<?> builder) {
            // Used only by Builder.buildPartial, which assigns every field right after this
            // constructor returns; the unknown fields the builder gathered, for example while
            // parsing, are carried onto the new message.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Used only by the static block to make the default instance; it leaves both field values
         * null, so initFields must run on the result before anything reads it.
         */
        private LicensePlates(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared empty message with no presence bits set, returned by both default-instance
         * getters and read by the Builder's clearDefaultLicensePlate as the reset value.
         */
        private static final LicensePlates defaultInstance;
        public static LicensePlates getDefaultInstance() {
            return defaultInstance;
        }

        public LicensePlates getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Fields read from the wire whose numbers this type does not declare; the empty set for
         * the default instance, otherwise whatever the builder had collected.
         */
        private final UnknownFieldSet unknownFields;
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Reads the outer static descriptor, which the outer static initializer takes as
            // message type 0 of the file; the first call triggers that initializer.
            return ParkingProtos.internal_static_yandex_maps_parking_LicensePlates_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the shared accessor table to this class and its Builder on first use; the
            // table was created with the names LicensePlates and DefaultLicensePlate, which the
            // library matches to the accessor methods by name, so renaming those methods breaks
            // reflective access.
            return ParkingProtos.internal_static_yandex_maps_parking_LicensePlates_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                LicensePlates.class, Builder.class);
        }

        /**
         * Shared parser behind every static parseFrom and parseDelimitedFrom overload below and
         * returned by getParserForType.
         */
        public static Parser<LicensePlates> PARSER =
            new AbstractParser<LicensePlates>() {
                public LicensePlates parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    // Each parse starts from a fresh Builder, so parses share no state, and the
                    // input is merged field by field through the Builder's library-provided
                    // mergeFrom.
                    LicensePlates.Builder builder = LicensePlates.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        // On malformed input the exception is returned to the caller carrying
                        // whatever was read so far, built without any required-field check, so the
                        // caller can still inspect the partial message.
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        // Any other I/O failure is rewrapped as InvalidProtocolBufferException
                        // with the same message text and the same partial result, so callers of
                        // parsePartialFrom see one exception type.
                        throw new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(builder.buildPartial());
                    }
                    // Returns without a required-field check; the parseFrom methods that
                    // AbstractParser supplies call this and then check the result's isInitialized,
                    // throwing when it fails.
                    return builder.buildPartial();
                }
            };

        @Override
        public Parser<LicensePlates> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits of the built message: only bit 0x01 is used, for default_license_plate;
         * the repeated plates need no bit, since an empty list already means none were given.
         */
        private int bitField0_;
        public static final int LICENSE_PLATES_FIELD_NUMBER = 1;
        /**
         * Each element is held either as a String or as raw bytes and converted on access;
         * buildPartial stores an unmodifiable view here, or the shared empty list, so this message
         * does not change it.
         */
        private LazyStringList licensePlates_;
        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        public ProtocolStringList
        getLicensePlatesList() {
            // Returns the stored list itself rather than a copy.
            return licensePlates_;
        }
        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        public int getLicensePlatesCount() {
            // Zero for a message without plates, including the default instance, whose list is the
            // shared empty list.
            return licensePlates_.size();
        }
        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        public String getLicensePlates(int index) {
            // An index outside 0 to count minus one makes the list throw
            // IndexOutOfBoundsException; an element stored as bytes is decoded to a String here.
            return licensePlates_.get(index);
        }
        /**
         * <pre>
         *номера
         * </pre>
         *
         * <code>repeated string license_plates = 1;</code>
         */
        public ByteString
        getLicensePlatesBytes(int index) {
            // Returns the element as UTF-8 bytes, encoding it if it is held as a String; index
            // bounds are the same as for getLicensePlates.
            return licensePlates_.getByteString(index);
        }

        /**
         * Tag number 2 on the wire; its presence bit is 0x01 in the message but 0x02 in the
         * Builder, because the Builder spends 0x01 on list ownership.
         */
        public static final int DEFAULT_LICENSE_PLATE_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString; the two getters below swap in whichever form they
         * last produced, so the runtime type can change on a read.
         */
        private Object defaultLicensePlate_;
        /**
         * <pre>
         *номер по умолчанию
         * </pre>
         *
         * <code>optional string default_license_plate = 2;</code>
         */
        public boolean hasDefaultLicensePlate() {
            // True only when buildPartial carried the Builder's bit 0x02 into this bit 0x01; an
            // explicitly set empty string still counts as present.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <pre>
         *номер по умолчанию
         * </pre>
         *
         * <code>optional string default_license_plate = 2;</code>
         */
        public String getDefaultLicensePlate() {
            // Stored bytes are decoded on first read; the String replaces the bytes only when they
            // are valid UTF-8, so for malformed bytes every call decodes again and
            // getDefaultLicensePlateBytes still returns the exact bytes that were stored.
            Object ref = defaultLicensePlate_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                // A malformed sequence decodes with replacement characters, so caching that String
                // would lose the original bytes; the validity check keeps them.
                if (bs.isValidUtf8()) {
                    defaultLicensePlate_ = s;
                }
                return s;
            }
        }
        /**
         * <pre>
         *номер по умолчанию
         * </pre>
         *
         * <code>optional string default_license_plate = 2;</code>
         */
        public ByteString
        getDefaultLicensePlateBytes() {
            // Encodes a String value to UTF-8 and caches the bytes in its place, so later byte
            // reads do not re-encode; a later getDefaultLicensePlate decodes and caches the String
            // again.
            Object ref = defaultLicensePlate_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                defaultLicensePlate_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Fills the default instance's field values with the shared empty list and an empty
         * string; bitField0_ is left at zero, so hasDefaultLicensePlate stays false.
         */
        private void initFields() {
            licensePlates_ = LazyStringArrayList.EMPTY;
            defaultLicensePlate_ = "";
        }

        /**
         * Parses a whole buffer through PARSER; the inherited parseFrom also checks isInitialized
         * on the result and throws InvalidProtocolBufferException on malformed data.
         */
        public static LicensePlates parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        /**
         * Same as the overload above, with the registry passed down to mergeFrom for resolving
         * extension fields.
         */
        public static LicensePlates parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * Byte-array form of the whole-buffer parse; the array must hold exactly one message.
         */
        public static LicensePlates parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        /**
         * Byte-array form with an extension registry passed down to mergeFrom.
         */
        public static LicensePlates parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * Reads the stream to its end as one message; stream read errors surface as IOException.
         */
        public static LicensePlates parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        /**
         * Stream form with an extension registry passed down to mergeFrom.
         */
        public static LicensePlates parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * follow each other in one stream; returns null when the stream is already at its end.
         */
        public static LicensePlates parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        /**
         * Length-prefixed form with an extension registry.
         */
        public static LicensePlates parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        /**
         * Parses from a caller-owned coded stream, which is left positioned after the input it
         * consumed.
         */
        public static LicensePlates parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        /**
         * Coded-stream form with an extension registry.
         */
        public static LicensePlates parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts a Builder with every field unset and no parent, so its edits notify no enclosing
         * builder.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }
        /**
         * Instance form of newBuilder for reflective callers; the new builder starts empty and
         * does not copy this message.
         */
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies the prototype's fields into a fresh Builder through the library's reflective
         * mergeFrom; the prototype itself is not changed.
         */
        public static Builder newBuilder(LicensePlates prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Gives an editable copy of this message; edits to the returned Builder do not reach this
         * message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Used by the library when this type sits inside another message's builder; the parent is
         * told through onChanged whenever this builder is edited.
         */
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Protobuf type {@code yandex.maps.parking.LicensePlates}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder>
                implements LicensePlatesOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                // Same descriptor as the message class, exposed statically on the Builder.
                return ParkingProtos.internal_static_yandex_maps_parking_LicensePlates_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                // Same accessor table as the message, so reflective reads and writes also work on
                // a builder.
                return ParkingProtos.internal_static_yandex_maps_parking_LicensePlates_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                    LicensePlates.class, Builder.class);
            }

            // Construct using ParkingProtos.LicensePlates.newBuilder()
            private Builder() {
                // Reached only through create(); the builder starts with the field initializers
                // below, so the list is the shared empty list, the default plate is an empty
                // string and no bits are set.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                // A builder made here reports its edits to parent through onChanged.
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * GeneratedMessage.alwaysUseFieldBuilders forces nested field builders to be made
             * eagerly; the branch is empty here because this type has no message-typed fields.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets to the state of a new builder: the list goes back to the shared empty list
             * with bit 0x01 cleared, so the next add copies instead of writing into a shared list,
             * and clearing bit 0x02 marks the default plate absent; super.clear() drops the
             * unknown fields.
             */
            public Builder clear() {
                super.clear();
                licensePlates_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                defaultLicensePlate_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Copies through buildPartial, so no required-field check is made; buildPartial also
             * freezes this builder's list, so the next edit to either builder copies it first.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ParkingProtos.internal_static_yandex_maps_parking_LicensePlates_descriptor;
            }

            public LicensePlates getDefaultInstanceForType() {
                // Returns the shared empty LicensePlates, not a snapshot of this builder.
                return LicensePlates.getDefaultInstance();
            }

            @Override
            public LicensePlates build() {
                // buildPartial runs before the check, so even when this throws, the builder's list
                // has already been handed over and frozen, and the next edit copies it.
                LicensePlates result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the fields into a new message and renumbers presence, since the builder uses
             * bit 0x01 for owning a mutable list and 0x02 for default-plate presence while the
             * message uses 0x01 for that presence; builder bits 0x03 give message bits 0x01, and
             * 0x01 alone gives 0.
             */
            public LicensePlates buildPartial() {
                LicensePlates result = new LicensePlates(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // An owned list is wrapped as an unmodifiable view and ownership is given up, so
                // the message and the builder share one list and the builder's next change copies
                // it before writing, leaving the message untouched.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    licensePlates_ = licensePlates_.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.licensePlates_ = licensePlates_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000001;
                }
                // The value is shared as stored, String or ByteString; both forms are immutable
                // objects, so no copy is needed.
                result.defaultLicensePlate_ = defaultLicensePlate_;
                result.bitField0_ = to_bitField0_;
                // Marks this builder as built, so its next edit again notifies a parent builder
                // through onChanged.
                onBuilt();
                return result;
            }

            /**
             * Bit 0x01: licensePlates_ is a private copy this builder may write to; bit 0x02:
             * default_license_plate has been set.
             */
            private int bitField0_;

            /**
             * Starts as the shared empty list, which is not owned; ensureLicensePlatesIsMutable
             * swaps in a private copy before any write.
             */
            private LazyStringList licensePlates_ = LazyStringArrayList.EMPTY;
            /**
             * Copies on first write: while bit 0x01 is clear the list may be the shared empty list
             * or one handed to a built message, and writing into it would change that message;
             * once copied, the set bit makes later calls return at once.
             */
            private void ensureLicensePlatesIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    licensePlates_ = new LazyStringArrayList(licensePlates_);
                    bitField0_ |= 0x00000001;
                }
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public ProtocolStringList
            getLicensePlatesList() {
                // Unmodifiable view, so the list changes only through the methods below, which
                // keep bit 0x01 correct.
                return licensePlates_.getUnmodifiableView();
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public int getLicensePlatesCount() {
                // Counts plates in whichever list is current, owned or shared.
                return licensePlates_.size();
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public String getLicensePlates(int index) {
                // Same index rules as the message accessor.
                return licensePlates_.get(index);
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public ByteString
            getLicensePlatesBytes(int index) {
                // Encodes a String element to UTF-8; an element stored as bytes is returned as is.
                return licensePlates_.getByteString(index);
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public Builder setLicensePlates(
                    int index, String value) {
                // Null is rejected before the list is copied, so a failing call leaves the builder
                // as it was; the index must fall within the current size or the list's set throws.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLicensePlatesIsMutable();
                licensePlates_.set(index, value);
                // Marks the builder changed and, when a parent builder is attached, notifies it.
                onChanged();
                return this;
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public Builder addLicensePlates(
                    String value) {
                // Null is rejected before ownership is taken, so the list is not copied on a
                // failed call.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLicensePlatesIsMutable();
                licensePlates_.add(value);
                onChanged();
                return this;
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public Builder addAllLicensePlates(
                    Iterable<String> values) {
                // Takes ownership and appends each value in iteration order; this method has no
                // null check of its own before appending.
                ensureLicensePlatesIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, licensePlates_);
                onChanged();
                return this;
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public Builder clearLicensePlates() {
                // Drops the list rather than emptying it in place, since the current list may be
                // shared with a built message; with bit 0x01 cleared, the next add copies the
                // empty list first.
                licensePlates_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
                return this;
            }
            /**
             * <pre>
             *номера
             * </pre>
             *
             * <code>repeated string license_plates = 1;</code>
             */
            public Builder addLicensePlatesBytes(
                    ByteString value) {
                // Bytes are stored as given without a UTF-8 check; a later getLicensePlates
                // decodes them, and malformed sequences come back with replacement characters.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLicensePlatesIsMutable();
                licensePlates_.add(value);
                onChanged();
                return this;
            }

            /**
             * Empty string until set; holds a String or a ByteString like the message's field,
             * with presence kept separately in bit 0x02.
             */
            private Object defaultLicensePlate_ = "";
            /**
             * <pre>
             *номер по умолчанию
             * </pre>
             *
             * <code>optional string default_license_plate = 2;</code>
             */
            public boolean hasDefaultLicensePlate() {
                // Reads bit 0x02, the builder's presence bit for this field.
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <pre>
             *номер по умолчанию
             * </pre>
             *
             * <code>optional string default_license_plate = 2;</code>
             */
            public String getDefaultLicensePlate() {
                // Same decode-and-cache rule as the message getter: bytes are replaced by the
                // String only when they are valid UTF-8.
                Object ref = defaultLicensePlate_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        defaultLicensePlate_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <pre>
             *номер по умолчанию
             * </pre>
             *
             * <code>optional string default_license_plate = 2;</code>
             */
            public Builder setDefaultLicensePlate(
                    String value) {
                // An empty string still sets bit 0x02, so hasDefaultLicensePlate turns true; only
                // clearDefaultLicensePlate or clear removes presence.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                defaultLicensePlate_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             *номер по умолчанию
             * </pre>
             *
             * <code>optional string default_license_plate = 2;</code>
             */
            public ByteString
            getDefaultLicensePlateBytes() {
                // Encodes a String value and caches the bytes in its place; returns stored bytes
                // as they are.
                Object ref = defaultLicensePlate_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    defaultLicensePlate_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <pre>
             *номер по умолчанию
             * </pre>
             *
             * <code>optional string default_license_plate = 2;</code>
             */
            public Builder setDefaultLicensePlateBytes(
                    ByteString value) {
                // No UTF-8 check is made; the bytes are kept verbatim and decoded only when the
                // value is read as a String.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                defaultLicensePlate_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             *номер по умолчанию
             * </pre>
             *
             * <code>optional string default_license_plate = 2;</code>
             */
            public Builder clearDefaultLicensePlate() {
                // Takes the reset value from the default instance, which initFields set to an
                // empty string, so it matches a new builder.
                bitField0_ = (bitField0_ & ~0x00000002);
                defaultLicensePlate_ = getDefaultInstance().getDefaultLicensePlate();
                onChanged();
                return this;
            }
        }

        static {
            // Builds the shared default instance when LicensePlates is first initialized: the
            // no-init constructor leaves the fields null and initFields fills them on the next
            // line.
            defaultInstance = new LicensePlates(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read view shared by PayMethod and its Builder: id and type marked required, optional
     * description and proto strings, and an optional nested Money balance from I18nProtos,
     * readable as a message or through its read interface so a nested builder can be inspected
     * without building it.
     */
    public interface PayMethodOrBuilder extends MessageOrBuilder {

        /**
         * <code>required string id = 1;</code>
         */
        boolean hasId();
        /**
         * <code>required string id = 1;</code>
         */
        String getId();
        /**
         * <code>required string id = 1;</code>
         */
        ByteString
        getIdBytes();

        /**
         * <code>required string type = 2;</code>
         */
        boolean hasType();
        /**
         * <code>required string type = 2;</code>
         */
        String getType();
        /**
         * <code>required string type = 2;</code>
         */
        ByteString
        getTypeBytes();

        /**
         * <code>optional string description = 3;</code>
         */
        boolean hasDescription();
        /**
         * <code>optional string description = 3;</code>
         */
        String getDescription();
        /**
         * <code>optional string description = 3;</code>
         */
        ByteString
        getDescriptionBytes();

        /**
         * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
         */
        boolean hasBalance();
        /**
         * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
         */
        I18nProtos.Money getBalance();
        /**
         * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
         */
        I18nProtos.MoneyOrBuilder getBalanceOrBuilder();

        /**
         * <pre>
         *имя протокола
         * </pre>
         *
         * <code>optional string proto = 5;</code>
         */
        boolean hasProto();
        /**
         * <pre>
         *имя протокола
         * </pre>
         *
         * <code>optional string proto = 5;</code>
         */
        String getProto();
        /**
         * <pre>
         *имя протокола
         * </pre>
         *
         * <code>optional string proto = 5;</code>
         */
        ByteString
        getProtoBytes();
    }
    /**
     * Protobuf type {@code yandex.maps.parking.PayMethod}
     */
    public static final class PayMethod extends GeneratedMessage
            implements PayMethodOrBuilder {
        // Use PayMethod.newBuilder() to construct.
        private PayMethod(GeneratedMessage.Builder<?> builder) {
            // Used only by Builder.buildPartial, which assigns all five fields right after; the
            // builder's unknown fields are carried over.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Public and, unlike the private constructors of the other two types, runs initFields
         * itself, so an instance made with new reads empty strings and the default Money instead
         * of nulls, with no presence bits set.
         */
        public PayMethod() {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
            initFields();
        }

        /**
         * Shared default instance, read by the clear methods for reset values and by reflective
         * code as the type's prototype.
         */
        private static final PayMethod defaultInstance;
        public static PayMethod getDefaultInstance() {
            return defaultInstance;
        }

        public PayMethod getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Wire fields this type does not declare, taken from the builder; the empty set for
         * instances made by the public constructor.
         */
        private final UnknownFieldSet unknownFields;
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Message type 1 of the file descriptor, set by the outer static initializer.
            return ParkingProtos.internal_static_yandex_maps_parking_PayMethod_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Bound to names Id, Type, Description, Balance and Proto, which the library matches
            // to this class's accessor methods by name.
            return ParkingProtos.internal_static_yandex_maps_parking_PayMethod_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                PayMethod.class, Builder.class);
        }

        /**
         * Same fresh-builder parse scheme as LicensePlates.PARSER, shared by every static parse
         * method and returned by getParserForType.
         */
        public static Parser<PayMethod> PARSER =
            new AbstractParser<PayMethod>() {
                public PayMethod parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    // A fresh Builder per call, so concurrent parses do not share field state.
                    PayMethod.Builder builder = PayMethod.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        // The partial message attached here may lack id or type, since
                        // buildPartial does not check them.
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        // Non-protocol I/O failures become InvalidProtocolBufferException carrying
                        // the same partial result.
                        throw new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(builder.buildPartial());
                    }
                    // Returned even when id or type is missing; the whole-message parseFrom
                    // methods run the isInitialized check afterwards.
                    return builder.buildPartial();
                }
            };

        @Override
        public Parser<PayMethod> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits, the same layout in the message and the Builder: 0x01 id, 0x02 type, 0x04
         * description, 0x08 balance, 0x10 proto; a message with id, type and balance set holds
         * 0x0B.
         */
        private int bitField0_;
        public static final int ID_FIELD_NUMBER = 1;
        /**
         * String or ByteString, swapped by the getters below like the other string fields.
         */
        private Object id_;
        /**
         * <code>required string id = 1;</code>
         */
        public boolean hasId() {
            // Reads bit 0x01, which only setId here or a builder that set id turns on.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required string id = 1;</code>
         */
        public String getId() {
            // Decodes stored bytes on first read and caches the String only when the bytes are
            // valid UTF-8.
            Object ref = id_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    id_ = s;
                }
                return s;
            }
        }
        /**
         * Writes straight into this message: bit 0x01 is set and the String stored; no null check
         * is made and no builder is notified, so every holder of this instance sees the new value.
         */
        public void setId(String id) {
            bitField0_ |= 0x00000001;
            id_ = id;
        }
        /**
         * <code>required string id = 1;</code>
         */
        public ByteString
        getIdBytes() {
            // Encodes a String value to UTF-8 and caches the bytes; stored bytes are returned
            // unchanged.
            Object ref = id_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                id_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Tag number 2 on the wire; presence bit 0x02 in both message and Builder.
         */
        public static final int TYPE_FIELD_NUMBER = 2;
        private Object type_;
        /**
         * <code>required string type = 2;</code>
         */
        public boolean hasType() {
            // Reads bit 0x02.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>required string type = 2;</code>
         */
        public String getType() {
            // Same decode-and-cache rule as getId.
            Object ref = type_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    type_ = s;
                }
                return s;
            }
        }
        /**
         * Sets bit 0x02 and stores the value on this message directly, with no null check and no
         * builder notified.
         */
        public void setType(String type) {
            bitField0_ |= 0x00000002;
            type_ = type;
        }
        /**
         * <code>required string type = 2;</code>
         */
        public ByteString
        getTypeBytes() {
            // Encodes and caches a String value, as getIdBytes does.
            Object ref = type_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                type_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Tag number 3 on the wire; presence bit 0x04.
         */
        public static final int DESCRIPTION_FIELD_NUMBER = 3;
        private Object description_;
        /**
         * <code>optional string description = 3;</code>
         */
        public boolean hasDescription() {
            // Reads bit 0x04; false for messages from the public constructor even though
            // getDescription returns an empty string.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>optional string description = 3;</code>
         */
        public String getDescription() {
            // Same decode-and-cache rule as getId.
            Object ref = description_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    description_ = s;
                }
                return s;
            }
        }
        /**
         * Sets bit 0x04 and stores the value on this message directly, with no null check.
         */
        public void setDescription(String description) {
            bitField0_ |= 0x00000004;
            description_ = description;
        }
        /**
         * <code>optional string description = 3;</code>
         */
        public ByteString
        getDescriptionBytes() {
            // Encodes and caches a String value, as getIdBytes does.
            Object ref = description_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                description_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Tag number 4 on the wire; presence bit 0x08.
         */
        public static final int BALANCE_FIELD_NUMBER = 4;
        /**
         * Nested Money value; the default Money instance stands in when unset, so hasBalance, not
         * this reference, tells whether a balance was given.
         */
        private I18nProtos.Money balance_;
        /**
         * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
         */
        public boolean hasBalance() {
            // Reads bit 0x08; the only way to know whether the Money returned by getBalance was
            // really supplied.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
         */
        public I18nProtos.Money getBalance() {
            // Returns the default Money when the balance is unset, as initFields and the builder's
            // field initializer both put it there.
            return balance_;
        }
        /**
         * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
         */
        public I18nProtos.MoneyOrBuilder getBalanceOrBuilder() {
            // Same object as getBalance, typed as the read interface.
            return balance_;
        }

        /**
         * Tag number 5 on the wire; presence bit 0x10.
         */
        public static final int PROTO_FIELD_NUMBER = 5;
        private Object proto_;
        /**
         * <pre>
         *имя протокола
         * </pre>
         *
         * <code>optional string proto = 5;</code>
         */
        public boolean hasProto() {
            // Reads bit 0x10.
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        /**
         * <pre>
         *имя протокола
         * </pre>
         *
         * <code>optional string proto = 5;</code>
         */
        public String getProto() {
            // Same decode-and-cache rule as getId.
            Object ref = proto_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    proto_ = s;
                }
                return s;
            }
        }
        /**
         * <pre>
         *имя протокола
         * </pre>
         *
         * <code>optional string proto = 5;</code>
         */
        public ByteString
        getProtoBytes() {
            // Encodes and caches a String value, as getIdBytes does.
            Object ref = proto_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                proto_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Defaults used by the public constructor and the static block: empty strings and the
         * default Money, with every presence bit left at zero.
         */
        private void initFields() {
            id_ = "";
            type_ = "";
            description_ = "";
            balance_ = I18nProtos.Money.getDefaultInstance();
            proto_ = "";
        }

        /**
         * Whole-buffer parse; the inherited parseFrom checks isInitialized on the result and
         * throws InvalidProtocolBufferException when a field marked required, per the comments id
         * or type, is missing.
         */
        public static PayMethod parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        /**
         * Same as above with the registry passed down to mergeFrom.
         */
        public static PayMethod parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * Byte-array form; the array must hold exactly one message.
         */
        public static PayMethod parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static PayMethod parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * Reads the stream to its end as one PayMethod.
         */
        public static PayMethod parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static PayMethod parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then that many bytes; returns null when the stream is
         * already at its end.
         */
        public static PayMethod parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        public static PayMethod parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        /**
         * Parses from a caller-owned coded stream, which is left after the consumed input.
         */
        public static PayMethod parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static PayMethod parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts a Builder with all five fields unset and no parent.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies the prototype's fields into a fresh Builder through the library's reflective
         * mergeFrom.
         */
        public static Builder newBuilder(PayMethod prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Editable copy of this message; changes to the builder do not reach this instance.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder nested under a parent builder, which is notified through onChanged on every
         * edit.
         */
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Protobuf type {@code yandex.maps.parking.PayMethod}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder>
                implements PayMethodOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                // Same descriptor as the message class, exposed on the Builder.
                return ParkingProtos.internal_static_yandex_maps_parking_PayMethod_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                // Same accessor table as the message, so reflection works on builders too.
                return ParkingProtos.internal_static_yandex_maps_parking_PayMethod_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                    PayMethod.class, Builder.class);
            }

            // Construct using ParkingProtos.PayMethod.newBuilder()
            private Builder() {
                // Reached only through create(); the fields start from their initializers below,
                // with no bits set.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                // Edits to a builder made here are reported to parent.
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * With the library flag forcing field builders, the balance builder is made up front;
             * from then on balance_ is null and every balance accessor goes through
             * balanceBuilder_.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getBalanceFieldBuilder();
                }
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets all five fields and clears all five presence bits; once a nested balance
             * builder exists it is cleared in place rather than replaced, so builders already
             * handed out by getBalanceBuilder stay attached to this one.
             */
            public Builder clear() {
                super.clear();
                id_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                type_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                description_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                if (balanceBuilder_ == null) {
                    balance_ = I18nProtos.Money.getDefaultInstance();
                } else {
                    balanceBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000008);
                proto_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * Copies through buildPartial, so missing id or type does not stop the clone.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ParkingProtos.internal_static_yandex_maps_parking_PayMethod_descriptor;
            }

            public PayMethod getDefaultInstanceForType() {
                // Returns the shared default PayMethod, not this builder's state.
                return PayMethod.getDefaultInstance();
            }

            @Override
            public PayMethod build() {
                // Throws when isInitialized reports a required field unset; per the field comments
                // that means id or type.
                PayMethod result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the fields one to one; every bit keeps its position, so to_bitField0_ ends
             * equal to the builder's bits, for example 0x13 for id, type and proto.
             */
            public PayMethod buildPartial() {
                PayMethod result = new PayMethod(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.id_ = id_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.type_ = type_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.description_ = description_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                // Once a nested builder exists balance_ is null, so the balance must come from
                // that builder's build().
                if (balanceBuilder_ == null) {
                    result.balance_ = balance_;
                } else {
                    result.balance_ = balanceBuilder_.build();
                }
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.proto_ = proto_;
                result.bitField0_ = to_bitField0_;
                // Marks the builder as built, so a later edit notifies a parent again.
                onBuilt();
                return result;
            }

            /**
             * Same bit layout as the message: 0x01 id, 0x02 type, 0x04 description, 0x08 balance,
             * 0x10 proto.
             */
            private int bitField0_;

            /**
             * Empty string until set; String or ByteString like the message field.
             */
            private Object id_ = "";
            /**
             * <code>required string id = 1;</code>
             */
            public boolean hasId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required string id = 1;</code>
             */
            public String getId() {
                // Same decode-and-cache rule as the message getter, with the branches in the
                // opposite order.
                Object ref = id_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        id_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>required string id = 1;</code>
             */
            public Builder setId(
                    String value) {
                // Null is rejected; an empty string is accepted and still marks id present, which
                // is enough for build() to pass the required check.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                id_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>required string id = 1;</code>
             */
            public ByteString
            getIdBytes() {
                // Encodes and caches a String value; returns stored bytes unchanged.
                Object ref = id_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    id_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>required string id = 1;</code>
             */
            public Builder setIdBytes(
                    ByteString value) {
                // Stores the bytes verbatim with no UTF-8 check and marks id present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                id_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>required string id = 1;</code>
             */
            public Builder clearId() {
                // Clears presence and restores the default instance's value, an empty string, so
                // build() fails again until id is set.
                bitField0_ = (bitField0_ & ~0x00000001);
                id_ = getDefaultInstance().getId();
                onChanged();
                return this;
            }

            /**
             * Empty string until set; presence in bit 0x02.
             */
            private Object type_ = "";
            /**
             * <code>required string type = 2;</code>
             */
            public boolean hasType() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>required string type = 2;</code>
             */
            public String getType() {
                // Same decode-and-cache rule as getId.
                Object ref = type_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        type_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>required string type = 2;</code>
             */
            public Builder setType(
                    String value) {
                // Null is rejected; any non-null string, empty included, marks type present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                type_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>required string type = 2;</code>
             */
            public ByteString
            getTypeBytes() {
                // Encodes and caches a String value.
                Object ref = type_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    type_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>required string type = 2;</code>
             */
            public Builder setTypeBytes(
                    ByteString value) {
                // Stores the bytes verbatim with no UTF-8 check and marks type present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                type_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>required string type = 2;</code>
             */
            public Builder clearType() {
                // Clears presence and restores the default empty string, so build() fails until
                // type is set again.
                bitField0_ = (bitField0_ & ~0x00000002);
                type_ = getDefaultInstance().getType();
                onChanged();
                return this;
            }

            /**
             * Empty string until set; presence in bit 0x04.
             */
            private Object description_ = "";
            /**
             * <code>optional string description = 3;</code>
             */
            public boolean hasDescription() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * <code>optional string description = 3;</code>
             */
            public String getDescription() {
                // Same decode-and-cache rule as getId.
                Object ref = description_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        description_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>optional string description = 3;</code>
             */
            public Builder setDescription(
                    String value) {
                // Null is rejected; an empty string still marks the description present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                description_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>optional string description = 3;</code>
             */
            public ByteString
            getDescriptionBytes() {
                // Encodes and caches a String value.
                Object ref = description_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    description_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>optional string description = 3;</code>
             */
            public Builder setDescriptionBytes(
                    ByteString value) {
                // Stores the bytes verbatim and marks the description present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                description_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>optional string description = 3;</code>
             */
            public Builder clearDescription() {
                // Clears presence and restores the default empty string.
                bitField0_ = (bitField0_ & ~0x00000004);
                description_ = getDefaultInstance().getDescription();
                onChanged();
                return this;
            }

            /**
             * Holds the balance while no nested builder exists; set to null by
             * getBalanceFieldBuilder, after which balanceBuilder_ owns the value.
             */
            private I18nProtos.Money balance_ = I18nProtos.Money.getDefaultInstance();
            /**
             * Nested builder for balance, made on demand; while it is null, every balance method
             * uses balance_ directly.
             */
            private com.google.protobuf.SingleFieldBuilderV3<
                        I18nProtos.Money, I18nProtos.Money.Builder, I18nProtos.MoneyOrBuilder> balanceBuilder_;
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public boolean hasBalance() {
                // Reads bit 0x08; getBalanceBuilder also sets it, even when the nested builder is
                // never edited.
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public I18nProtos.Money getBalance() {
                // Returns balance_ on the direct path or the nested builder's current message
                // otherwise, so the caller sees one value either way.
                if (balanceBuilder_ == null) {
                    return balance_;
                } else {
                    return balanceBuilder_.getMessage();
                }
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public Builder setBalance(I18nProtos.Money value) {
                // Null is rejected here only on the direct path; once a nested builder exists the
                // value is passed to its setMessage. Bit 0x08 is set afterwards on both paths.
                if (balanceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    balance_ = value;
                    onChanged();
                } else {
                    balanceBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000008;
                return this;
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public Builder setBalance(
                    I18nProtos.Money.Builder builderForValue) {
                // Builds the given Money builder at once, so later edits to builderForValue do not
                // reach this field.
                if (balanceBuilder_ == null) {
                    balance_ = builderForValue.build();
                    onChanged();
                } else {
                    balanceBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000008;
                return this;
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public Builder mergeBalance(I18nProtos.Money value) {
                // Merges only into a real balance: with bit 0x08 set and a value other than the
                // default Money, the current and new values are combined field by field, with
                // fields set in value taking over; otherwise value replaces the field outright,
                // which avoids building a copy when there is nothing to merge into.
                if (balanceBuilder_ == null) {
                    if (((bitField0_ & 0x00000008) == 0x00000008) &&
                            balance_ != I18nProtos.Money.getDefaultInstance()) {
                        balance_ =
                                I18nProtos.Money.newBuilder(balance_).mergeFrom(value).buildPartial();
                    } else {
                        balance_ = value;
                    }
                    onChanged();
                } else {
                    balanceBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000008;
                return this;
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public Builder clearBalance() {
                // Resets to the default Money, or clears an existing nested builder in place, then
                // clears bit 0x08.
                if (balanceBuilder_ == null) {
                    balance_ = I18nProtos.Money.getDefaultInstance();
                    onChanged();
                } else {
                    balanceBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public I18nProtos.Money.Builder getBalanceBuilder() {
                // Sets bit 0x08 before handing out the builder, so merely asking for it makes
                // hasBalance true and puts a balance, possibly empty, into built messages.
                bitField0_ |= 0x00000008;
                onChanged();
                return getBalanceFieldBuilder().getBuilder();
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            public I18nProtos.MoneyOrBuilder getBalanceOrBuilder() {
                // Reads through the nested builder when one exists, so the caller sees edits not
                // yet built.
                if (balanceBuilder_ != null) {
                    return balanceBuilder_.getMessageOrBuilder();
                } else {
                    return balance_;
                }
            }
            /**
             * <code>optional .yandex.maps.common.i18n.Money balance = 4;</code>
             */
            private com.google.protobuf.SingleFieldBuilderV3<
                        I18nProtos.Money, I18nProtos.Money.Builder, I18nProtos.MoneyOrBuilder>
            getBalanceFieldBuilder() {
                // Creates the nested builder once, seeded with the current balance and wired to
                // this builder so its edits call onChanged here; balance_ is then nulled so the
                // value has a single owner, which is why every balance accessor checks
                // balanceBuilder_ first.
                if (balanceBuilder_ == null) {
                    balanceBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                            I18nProtos.Money, I18nProtos.Money.Builder, I18nProtos.MoneyOrBuilder>(
                        getBalance(),
                        getParentForChildren(),
                        isClean());
                    balance_ = null;
                }
                return balanceBuilder_;
            }

            /**
             * Empty string until set; presence in bit 0x10.
             */
            private Object proto_ = "";
            /**
             * <pre>
             *имя протокола
             * </pre>
             *
             * <code>optional string proto = 5;</code>
             */
            public boolean hasProto() {
                // Reads bit 0x10.
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            /**
             * <pre>
             *имя протокола
             * </pre>
             *
             * <code>optional string proto = 5;</code>
             */
            public String getProto() {
                // Same decode-and-cache rule as getId.
                Object ref = proto_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        proto_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <pre>
             *имя протокола
             * </pre>
             *
             * <code>optional string proto = 5;</code>
             */
            public Builder setProto(
                    String value) {
                // Null is rejected; an empty string still marks proto present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                proto_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             *имя протокола
             * </pre>
             *
             * <code>optional string proto = 5;</code>
             */
            public ByteString
            getProtoBytes() {
                // Encodes and caches a String value.
                Object ref = proto_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    proto_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <pre>
             *имя протокола
             * </pre>
             *
             * <code>optional string proto = 5;</code>
             */
            public Builder setProtoBytes(
                    ByteString value) {
                // Stores the bytes verbatim with no UTF-8 check and marks proto present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                proto_ = value;
                onChanged();
                return this;
            }
            /**
             * <pre>
             *имя протокола
             * </pre>
             *
             * <code>optional string proto = 5;</code>
             */
            public Builder clearProto() {
                // Clears presence and restores the default empty string.
                bitField0_ = (bitField0_ & ~0x00000010);
                proto_ = getDefaultInstance().getProto();
                onChanged();
                return this;
            }
        }

        static {
            // Made with the public constructor, which fills the fields through initFields.
            defaultInstance = new PayMethod();
            // initFields writes the same defaults the constructor already wrote; all presence bits
            // stay clear, so every has-method on the default instance returns false.
            defaultInstance.initFields();
        }
    }

    /**
     * Read view for a user record: login type marked required, optional login and recovery phone
     * strings, a list of PayMethod entries, and a LicensePlates value marked required; each nested
     * value can be read as a message or through its read interface.
     */
    public interface UserInfoOrBuilder extends MessageOrBuilder {

        /**
         * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
         */
        boolean hasLoginType();
        /**
         * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
         */
        UserInfo.LoginType getLoginType();

        /**
         * <code>optional string login = 2;</code>
         */
        boolean hasLogin();
        /**
         * <code>optional string login = 2;</code>
         */
        String getLogin();
        /**
         * <code>optional string login = 2;</code>
         */
        ByteString
        getLoginBytes();

        /**
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        java.util.List<PayMethod>
        getPayMethodsList();
        /**
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        PayMethod getPayMethods(int index);
        /**
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        int getPayMethodsCount();
        /**
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        java.util.List<? extends PayMethodOrBuilder>
        getPayMethodsOrBuilderList();
        /**
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        PayMethodOrBuilder getPayMethodsOrBuilder(
                int index);

        /**
         * <code>optional string recovery_phone = 4;</code>
         */
        boolean hasRecoveryPhone();
        /**
         * <code>optional string recovery_phone = 4;</code>
         */
        String getRecoveryPhone();
        /**
         * <code>optional string recovery_phone = 4;</code>
         */
        ByteString
        getRecoveryPhoneBytes();

        /**
         * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
         */
        boolean hasLicensePlates();
        /**
         * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
         */
        LicensePlates getLicensePlates();
        /**
         * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
         */
        LicensePlatesOrBuilder getLicensePlatesOrBuilder();
    }
    /**
     * Protobuf type {@code yandex.maps.parking.UserInfo}
     */
    public static final class UserInfo extends GeneratedMessage
            implements UserInfoOrBuilder {
        // Use UserInfo.newBuilder() to construct.
        private UserInfo(GeneratedMessage.Builder<?> builder) {
            // Used only by Builder.buildPartial, which fills all five fields right after; the
            // builder's unknown fields are kept.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Used only by the static block; fields stay null until initFields runs on the instance.
         */
        private UserInfo(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared empty UserInfo, whose getters return NORMAL, empty strings, an empty list and the
         * default LicensePlates.
         */
        private static final UserInfo defaultInstance;
        public static UserInfo getDefaultInstance() {
            return defaultInstance;
        }

        public UserInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Wire fields not declared by this type, taken from the builder.
         */
        private final UnknownFieldSet unknownFields;
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Message type 2 of the file descriptor, set by the outer static initializer.
            return ParkingProtos.internal_static_yandex_maps_parking_UserInfo_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Bound to names LoginType, Login, PayMethods, RecoveryPhone and LicensePlates, which
            // the library resolves to accessor methods by name.
            return ParkingProtos.internal_static_yandex_maps_parking_UserInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                UserInfo.class, Builder.class);
        }

        /**
         * Same fresh-builder parse scheme as the other two parsers.
         */
        public static Parser<UserInfo> PARSER =
            new AbstractParser<UserInfo>() {
                public UserInfo parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    UserInfo.Builder builder = UserInfo.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        // The partial message may lack the required login type or license plates,
                        // since buildPartial does not check them.
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(builder.buildPartial());
                    }
                    // Returned without the required check; the whole-message parse methods run
                    // isInitialized afterwards.
                    return builder.buildPartial();
                }
            };

        @Override
        public Parser<UserInfo> getParserForType() {
            return PARSER;
        }

        /**
         * Protobuf enum {@code yandex.maps.parking.UserInfo.LoginType}
         */
        public enum LoginType
                implements ProtocolMessageEnum {
            /**
             * <code>NORMAL = 1;</code>
             */
            NORMAL(0, 1),
            /**
             * <code>SYNTHETIC = 2;</code>
             */
            SYNTHETIC(1, 2),
            /**
             * Each constant pairs a zero-based declaration index, used to find its descriptor,
             * with the wire number used by getNumber and valueOf(int): NORMAL is index 0 and
             * number 1, SYNTHETIC index 1 and number 2.
             */
            ;

            /**
             * <code>NORMAL = 1;</code>
             */
            public static final int NORMAL_VALUE = 1;
            /**
             * <code>SYNTHETIC = 2;</code>
             */
            public static final int SYNTHETIC_VALUE = 2;


            /**
             * Returns the wire number, not the ordinal: NORMAL gives 1 and SYNTHETIC gives 2.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * Maps a wire number back to its constant; any other number, 0 included, gives null
             * rather than an exception, so callers must check the result.
             */
            public static LoginType valueOf(int value) {
                switch (value) {
                    case 1:
                        return NORMAL;
                    case 2:
                        return SYNTHETIC;
                    default:
                        return null;
                }
            }

            /**
             * Lets the library look up constants by wire number while parsing.
             */
            public static Internal.EnumLiteMap<LoginType>
            internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * Delegates to valueOf(int), so an unknown wire number yields null here too.
             */
            private static Internal.EnumLiteMap<LoginType>
                    internalValueMap =
                        new Internal.EnumLiteMap<LoginType>() {
                            public LoginType findValueByNumber(int number) {
                                return LoginType.valueOf(number);
                            }
                        };

            public final Descriptors.EnumValueDescriptor
            getValueDescriptor() {
                // Looks up the descriptor value by declaration index, so the constants must stay
                // in the same order as the values in the file descriptor.
                return getDescriptor().getValues().get(index);
            }

            public final Descriptors.EnumDescriptor
            getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor
            getDescriptor() {
                // The first enum type nested in UserInfo's descriptor, index 0.
                return UserInfo.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Cached once, so descriptor lookups index an array instead of cloning values() on
             * each call.
             */
            private static final LoginType[] VALUES = values();

            public static LoginType valueOf(
                    Descriptors.EnumValueDescriptor desc) {
                // Descriptors of any other enum type are rejected before the index is used.
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                // Maps the descriptor's index straight into VALUES; a value descriptor with index
                // 1 yields SYNTHETIC.
                return VALUES[desc.getIndex()];
            }

            /**
             * Position in the descriptor's value list, used by getValueDescriptor and
             * valueOf(descriptor).
             */
            private final int index;
            /**
             * Number written on the wire, returned by getNumber.
             */
            private final int value;

            private LoginType(int index, int value) {
                this.index = index;
                this.value = value;
            }
        }

        /**
         * Message presence bits: 0x01 login type, 0x02 login, 0x04 recovery phone, 0x08 license
         * plates; the Builder differs, using 0x04 for list ownership and moving the last two up
         * one bit.
         */
        private int bitField0_;
        public static final int LOGIN_TYPE_FIELD_NUMBER = 1;
        /**
         * NORMAL when unset, from initFields; only hasLoginType tells an explicit NORMAL from the
         * default.
         */
        private UserInfo.LoginType loginType_;
        /**
         * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
         */
        public boolean hasLoginType() {
            // Reads bit 0x01, copied from the builder's bit 0x01.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
         */
        public UserInfo.LoginType getLoginType() {
            // Returns NORMAL when the field was never set.
            return loginType_;
        }

        /**
         * Tag number 2 on the wire; presence bit 0x02 in both message and Builder.
         */
        public static final int LOGIN_FIELD_NUMBER = 2;
        /**
         * String or ByteString, swapped by the getters below.
         */
        private Object login_;
        /**
         * <code>optional string login = 2;</code>
         */
        public boolean hasLogin() {
            // Reads bit 0x02.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>optional string login = 2;</code>
         */
        public String getLogin() {
            // Decodes stored bytes on first read and caches the String only when the bytes are
            // valid UTF-8.
            Object ref = login_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    login_ = s;
                }
                return s;
            }
        }
        /**
         * <code>optional string login = 2;</code>
         */
        public ByteString
        getLoginBytes() {
            // Encodes a String value to UTF-8 and caches the bytes in its place.
            Object ref = login_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                login_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int PAY_METHODS_FIELD_NUMBER = 3;
        /**
         * Payment methods; the empty list by default, and on messages from buildPartial either the
         * builder's list behind an unmodifiable wrapper or the list the repeated builder produced,
         * so no presence bit is needed.
         */
        private List<PayMethod> payMethods_;
        /**
         * <pre>
         *payment methods
         * </pre>
         *
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        public java.util.List<PayMethod> getPayMethodsList() {
            // Returns the stored list itself, not a copy.
            return payMethods_;
        }
        /**
         * <pre>
         *payment methods
         * </pre>
         *
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        public void setPayMethodsList(List<PayMethod> payMethodsList) {
            // Replaces the list reference on this message directly, with no copy, wrapper or null
            // check; later reads see the caller's list, including any changes the caller makes to
            // it afterwards.
            payMethods_ = payMethodsList;
        }
        /**
         * <pre>
         *payment methods
         * </pre>
         *
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        public java.util.List<? extends PayMethodOrBuilder>
        getPayMethodsOrBuilderList() {
            // Same list as getPayMethodsList, typed as read interfaces.
            return payMethods_;
        }
        /**
         * <pre>
         *payment methods
         * </pre>
         *
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        public int getPayMethodsCount() {
            // Zero when no payment methods were given.
            return payMethods_.size();
        }
        /**
         * <pre>
         *payment methods
         * </pre>
         *
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        public PayMethod getPayMethods(int index) {
            // An index outside 0 to count minus one makes the list throw.
            return payMethods_.get(index);
        }
        /**
         * <pre>
         *payment methods
         * </pre>
         *
         * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
         */
        public PayMethodOrBuilder getPayMethodsOrBuilder(
                int index) {
            // Same element as getPayMethods, typed as the read interface.
            return payMethods_.get(index);
        }

        /**
         * Tag number 4 on the wire; presence bit 0x04 here but 0x08 in the Builder.
         */
        public static final int RECOVERY_PHONE_FIELD_NUMBER = 4;
        /**
         * String or ByteString, swapped by the getters below.
         */
        private Object recoveryPhone_;
        /**
         * <code>optional string recovery_phone = 4;</code>
         */
        public boolean hasRecoveryPhone() {
            // Reads bit 0x04, which buildPartial sets from the builder's bit 0x08.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>optional string recovery_phone = 4;</code>
         */
        public String getRecoveryPhone() {
            // Same decode-and-cache rule as getLogin.
            Object ref = recoveryPhone_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    recoveryPhone_ = s;
                }
                return s;
            }
        }
        /**
         * <code>optional string recovery_phone = 4;</code>
         */
        public ByteString
        getRecoveryPhoneBytes() {
            // Encodes and caches a String value, as getLoginBytes does.
            Object ref = recoveryPhone_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                recoveryPhone_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Tag number 5 on the wire; presence bit 0x08 here but 0x10 in the Builder.
         */
        public static final int LICENSE_PLATES_FIELD_NUMBER = 5;
        /**
         * Default LicensePlates when unset, so reads never need a null check on instances built
         * normally.
         */
        private LicensePlates licensePlates_;
        /**
         * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
         */
        public boolean hasLicensePlates() {
            // Reads bit 0x08, set by buildPartial from the builder's bit 0x10.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
         */
        public LicensePlates getLicensePlates() {
            // Returns the empty default LicensePlates when unset.
            return licensePlates_;
        }
        /**
         * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
         */
        public LicensePlatesOrBuilder getLicensePlatesOrBuilder() {
            // Same object as getLicensePlates, typed as the read interface.
            return licensePlates_;
        }

        /**
         * Defaults: NORMAL, empty strings, the immutable empty list and the default LicensePlates;
         * presence bits stay zero.
         */
        private void initFields() {
            loginType_ = UserInfo.LoginType.NORMAL;
            login_ = "";
            payMethods_ = Collections.emptyList();
            recoveryPhone_ = "";
            licensePlates_ = LicensePlates.getDefaultInstance();
        }

        /**
         * Whole-buffer parse; the inherited parseFrom checks isInitialized, which covers the
         * fields marked required here and those inside nested messages.
         */
        public static UserInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        /**
         * Same as above with the registry passed down to mergeFrom.
         */
        public static UserInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * Byte-array form; the array must hold exactly one message.
         */
        public static UserInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static UserInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * Reads the stream to its end as one UserInfo.
         */
        public static UserInfo parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static UserInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then that many bytes; returns null at a clean end of
         * stream.
         */
        public static UserInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        public static UserInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        /**
         * Parses from a caller-owned coded stream, which is left after the consumed input.
         */
        public static UserInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static UserInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts a Builder with NORMAL, empty strings, the empty list and the default plates, with
         * no bits set and no parent.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies the prototype through the library's reflective mergeFrom; the prototype is not
         * changed.
         */
        public static Builder newBuilder(UserInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Editable copy; the builder's changes do not reach this message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder nested under a parent builder, which it notifies on every edit.
         */
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Protobuf type {@code yandex.maps.parking.UserInfo}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder>
                implements UserInfoOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                // Same descriptor as the message class.
                return ParkingProtos.internal_static_yandex_maps_parking_UserInfo_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                // Same accessor table as the message.
                return ParkingProtos.internal_static_yandex_maps_parking_UserInfo_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                    UserInfo.class, Builder.class);
            }

            // Construct using ParkingProtos.UserInfo.newBuilder()
            private Builder() {
                // Reached only through create(); fields start from their initializers below.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                // A builder made here reports its edits to parent.
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                // With the library flag set, both nested builders are made up front; afterwards
                // payMethods_ and licensePlates_ are null and all access goes through the
                // builders.
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getPayMethodsFieldBuilder();
                    getLicensePlatesFieldBuilder();
                }
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field and its builder bit; the payment-method bit 0x04 means list
             * ownership here and is cleared only on the direct path, while an existing repeated
             * builder is cleared in place and keeps its own list state.
             */
            public Builder clear() {
                super.clear();
                loginType_ = UserInfo.LoginType.NORMAL;
                bitField0_ = (bitField0_ & ~0x00000001);
                login_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                if (payMethodsBuilder_ == null) {
                    payMethods_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    payMethodsBuilder_.clear();
                }
                recoveryPhone_ = "";
                // Bit 0x08 is the builder's recovery-phone bit; bit 0x10 below is license plates.
                bitField0_ = (bitField0_ & ~0x00000008);
                // An existing nested plates builder is cleared in place, so builders already
                // handed out by getLicensePlatesBuilder stay attached.
                if (licensePlatesBuilder_ == null) {
                    licensePlates_ = LicensePlates.getDefaultInstance();
                } else {
                    licensePlatesBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * Copies through buildPartial, so missing required fields do not stop the clone.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ParkingProtos.internal_static_yandex_maps_parking_UserInfo_descriptor;
            }

            public UserInfo getDefaultInstanceForType() {
                // Returns the shared default UserInfo, not this builder's state.
                return UserInfo.getDefaultInstance();
            }

            @Override
            public UserInfo build() {
                // Throws when isInitialized finds login type or license plates unset, or a nested
                // message with a required field unset.
                UserInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies fields and renumbers presence: builder bits 0x01 and 0x02 keep their places,
             * 0x08 for recovery phone becomes 0x04, 0x10 for license plates becomes 0x08, and 0x04
             * for list ownership is not carried; builder bits 0x1B give message bits 0x0F.
             */
            public UserInfo buildPartial() {
                UserInfo result = new UserInfo(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.loginType_ = loginType_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.login_ = login_;
                // On the direct path an owned list is wrapped unmodifiable and ownership given up,
                // so the message and builder share it and the builder's next change copies first;
                // otherwise the repeated builder builds the list.
                if (payMethodsBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004)) {
                        payMethods_ = Collections.unmodifiableList(payMethods_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.payMethods_ = payMethods_;
                } else {
                    result.payMethods_ = payMethodsBuilder_.build();
                }
                // Recovery phone: builder bit 0x08 maps to message bit 0x04.
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.recoveryPhone_ = recoveryPhone_;
                // License plates: builder bit 0x10 maps to message bit 0x08.
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000008;
                }
                // Once a nested plates builder exists licensePlates_ is null, so the value must
                // come from that builder.
                if (licensePlatesBuilder_ == null) {
                    result.licensePlates_ = licensePlates_;
                } else {
                    result.licensePlates_ = licensePlatesBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                // Marks the builder as built, so the next edit notifies a parent again.
                onBuilt();
                return result;
            }

            /**
             * Builder bits: 0x01 login type, 0x02 login, 0x04 payMethods_ is an owned ArrayList,
             * 0x08 recovery phone, 0x10 license plates.
             */
            private int bitField0_;

            /**
             * Starts at NORMAL, the same default as the message, with bit 0x01 clear.
             */
            private UserInfo.LoginType loginType_ = UserInfo.LoginType.NORMAL;
            /**
             * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
             */
            public boolean hasLoginType() {
                // Reads bit 0x01; false until setLoginType is called, even though getLoginType
                // already returns NORMAL.
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
             */
            public UserInfo.LoginType getLoginType() {
                return loginType_;
            }
            /**
             * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
             */
            public Builder setLoginType(UserInfo.LoginType value) {
                // Null is rejected; setting NORMAL explicitly still sets bit 0x01, so build()
                // accepts it although the value equals the default.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                loginType_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>required .yandex.maps.parking.UserInfo.LoginType login_type = 1;</code>
             */
            public Builder clearLoginType() {
                // Clears presence and restores NORMAL, so build() fails again until a login type
                // is set.
                bitField0_ = (bitField0_ & ~0x00000001);
                loginType_ = UserInfo.LoginType.NORMAL;
                onChanged();
                return this;
            }

            /**
             * Empty string until set; presence in bit 0x02.
             */
            private Object login_ = "";
            /**
             * <code>optional string login = 2;</code>
             */
            public boolean hasLogin() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>optional string login = 2;</code>
             */
            public String getLogin() {
                // Same decode-and-cache rule as the message getter.
                Object ref = login_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        login_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>optional string login = 2;</code>
             */
            public Builder setLogin(
                    String value) {
                // Null is rejected; an empty string still marks the login present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                login_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>optional string login = 2;</code>
             */
            public ByteString
            getLoginBytes() {
                // Encodes and caches a String value.
                Object ref = login_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    login_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>optional string login = 2;</code>
             */
            public Builder setLoginBytes(
                    ByteString value) {
                // Stores the bytes verbatim with no UTF-8 check and marks the login present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                login_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>optional string login = 2;</code>
             */
            public Builder clearLogin() {
                // Clears presence and restores the default empty string.
                bitField0_ = (bitField0_ & ~0x00000002);
                login_ = getDefaultInstance().getLogin();
                onChanged();
                return this;
            }

            /**
             * Starts as the immutable empty list; written only after ensurePayMethodsIsMutable has
             * swapped in a private ArrayList, and null once payMethodsBuilder_ exists.
             */
            private List<PayMethod> payMethods_ =
                Collections.emptyList();
            /**
             * Copy on first write: with bit 0x04 clear the list may be the empty list or one
             * shared with a built message, so it is copied into a new ArrayList and the bit set;
             * later calls return at once.
             */
            private void ensurePayMethodsIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    payMethods_ = new ArrayList<PayMethod>(payMethods_);
                    bitField0_ |= 0x00000004;
                }
            }

            /**
             * Made on the first call that needs nested builders; until then the plain list path is
             * used, and each list method branches on which holder is active.
             */
            private RepeatedFieldBuilder<
                        PayMethod, PayMethod.Builder, PayMethodOrBuilder> payMethodsBuilder_;

            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public java.util.List<PayMethod> getPayMethodsList() {
                // Unmodifiable view on the direct path; on the builder path the repeated builder
                // supplies its list of messages.
                if (payMethodsBuilder_ == null) {
                    return Collections.unmodifiableList(payMethods_);
                } else {
                    return payMethodsBuilder_.getMessageList();
                }
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public int getPayMethodsCount() {
                // Counts entries in whichever holder is active.
                if (payMethodsBuilder_ == null) {
                    return payMethods_.size();
                } else {
                    return payMethodsBuilder_.getCount();
                }
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public PayMethod getPayMethods(int index) {
                // Reads from the active holder; an out-of-range index throws.
                if (payMethodsBuilder_ == null) {
                    return payMethods_.get(index);
                } else {
                    return payMethodsBuilder_.getMessage(index);
                }
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder setPayMethods(
                    int index, PayMethod value) {
                // Replaces the entry at index, which must be within the current size; null is
                // rejected here only on the direct path.
                if (payMethodsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePayMethodsIsMutable();
                    payMethods_.set(index, value);
                    onChanged();
                } else {
                    payMethodsBuilder_.setMessage(index, value);
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder setPayMethods(
                    int index, PayMethod.Builder builderForValue) {
                // Builds the given builder first, so it must pass its own required-field check;
                // the built message is stored, and later edits to builderForValue are not seen.
                if (payMethodsBuilder_ == null) {
                    ensurePayMethodsIsMutable();
                    payMethods_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    payMethodsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder addPayMethods(PayMethod value) {
                // Appends one entry; null is rejected here only on the direct path.
                if (payMethodsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePayMethodsIsMutable();
                    payMethods_.add(value);
                    onChanged();
                } else {
                    payMethodsBuilder_.addMessage(value);
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder addPayMethods(
                    int index, PayMethod value) {
                // Inserts at index, which may equal the current size to append; later entries
                // shift up by one.
                if (payMethodsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePayMethodsIsMutable();
                    payMethods_.add(index, value);
                    onChanged();
                } else {
                    payMethodsBuilder_.addMessage(index, value);
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder addPayMethods(
                    PayMethod.Builder builderForValue) {
                // Builds the given builder first, which throws if its required fields are unset,
                // then appends the result.
                if (payMethodsBuilder_ == null) {
                    ensurePayMethodsIsMutable();
                    payMethods_.add(builderForValue.build());
                    onChanged();
                } else {
                    payMethodsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder addPayMethods(
                    int index, PayMethod.Builder builderForValue) {
                // Builds the given builder, then inserts the result at index.
                if (payMethodsBuilder_ == null) {
                    ensurePayMethodsIsMutable();
                    payMethods_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    payMethodsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder addAllPayMethods(
                    Iterable<? extends PayMethod> values) {
                // Appends each value in iteration order after taking ownership of the list on the
                // direct path.
                if (payMethodsBuilder_ == null) {
                    ensurePayMethodsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, payMethods_);
                    onChanged();
                } else {
                    payMethodsBuilder_.addAllMessages(values);
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder clearPayMethods() {
                // Replaces the list rather than clearing it in place, since it may be shared with
                // a built message; with bit 0x04 cleared the next add copies first.
                if (payMethodsBuilder_ == null) {
                    payMethods_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                } else {
                    payMethodsBuilder_.clear();
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public Builder removePayMethods(int index) {
                // Copies first if needed, then removes the entry; later entries shift down, so
                // removing index 0 from three entries leaves the old entries 1 and 2 at 0 and 1.
                if (payMethodsBuilder_ == null) {
                    ensurePayMethodsIsMutable();
                    payMethods_.remove(index);
                    onChanged();
                } else {
                    payMethodsBuilder_.remove(index);
                }
                return this;
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public PayMethod.Builder getPayMethodsBuilder(
                    int index) {
                // Moves this builder to the repeated-builder path for good and returns an editable
                // builder for the entry; edits through it flow back into this builder.
                return getPayMethodsFieldBuilder().getBuilder(index);
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public PayMethodOrBuilder getPayMethodsOrBuilder(
                    int index) {
                // Reads through the repeated builder when present, so edits not yet built are
                // visible.
                if (payMethodsBuilder_ == null) {
                    return payMethods_.get(index);
                } else {
                    return payMethodsBuilder_.getMessageOrBuilder(index);
                }
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public java.util.List<? extends PayMethodOrBuilder>
            getPayMethodsOrBuilderList() {
                // On the builder path each element may be a live builder rather than a built
                // message.
                if (payMethodsBuilder_ != null) {
                    return payMethodsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(payMethods_);
                }
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public PayMethod.Builder addPayMethodsBuilder() {
                // Appends an entry that starts as the default PayMethod and returns its builder;
                // per the field comments id and type are required, so build() on this UserInfo
                // fails until they are filled.
                return getPayMethodsFieldBuilder().addBuilder(
                        PayMethod.getDefaultInstance());
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public PayMethod.Builder addPayMethodsBuilder(
                    int index) {
                // Same as above but inserts at index, shifting later entries up.
                return getPayMethodsFieldBuilder().addBuilder(
                        index, PayMethod.getDefaultInstance());
            }
            /**
             * <pre>
             *payment methods
             * </pre>
             *
             * <code>repeated .yandex.maps.parking.PayMethod pay_methods = 3;</code>
             */
            public java.util.List<PayMethod.Builder>
            getPayMethodsBuilderList() {
                // Live builders for every entry, moving this builder to the repeated-builder path.
                return getPayMethodsFieldBuilder().getBuilderList();
            }
            private RepeatedFieldBuilder<
                        PayMethod, PayMethod.Builder, PayMethodOrBuilder>
            getPayMethodsFieldBuilder() {
                // Creates the repeated builder once from the current list, telling it through bit
                // 0x04 whether the list is owned and may be changed in place; payMethods_ is then
                // nulled so the repeated builder is the only holder.
                if (payMethodsBuilder_ == null) {
                    payMethodsBuilder_ = new RepeatedFieldBuilder<
                            PayMethod, PayMethod.Builder, PayMethodOrBuilder>(
                        payMethods_,
                        ((bitField0_ & 0x00000004) == 0x00000004),
                        getParentForChildren(),
                        isClean());
                    payMethods_ = null;
                }
                return payMethodsBuilder_;
            }

            /**
             * Empty string until set; presence in builder bit 0x08.
             */
            private Object recoveryPhone_ = "";
            /**
             * <code>optional string recovery_phone = 4;</code>
             */
            public boolean hasRecoveryPhone() {
                // Reads the builder's bit 0x08, which becomes 0x04 in the built message.
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            /**
             * <code>optional string recovery_phone = 4;</code>
             */
            public String getRecoveryPhone() {
                // Same decode-and-cache rule as getLogin.
                Object ref = recoveryPhone_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        recoveryPhone_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>optional string recovery_phone = 4;</code>
             */
            public Builder setRecoveryPhone(
                    String value) {
                // Null is rejected; an empty string still marks the recovery phone present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                recoveryPhone_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>optional string recovery_phone = 4;</code>
             */
            public ByteString
            getRecoveryPhoneBytes() {
                // Encodes and caches a String value.
                Object ref = recoveryPhone_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    recoveryPhone_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>optional string recovery_phone = 4;</code>
             */
            public Builder setRecoveryPhoneBytes(
                    ByteString value) {
                // Stores the bytes verbatim with no UTF-8 check and marks the recovery phone
                // present.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                recoveryPhone_ = value;
                onChanged();
                return this;
            }
            /**
             * <code>optional string recovery_phone = 4;</code>
             */
            public Builder clearRecoveryPhone() {
                // Clears presence and restores the default empty string.
                bitField0_ = (bitField0_ & ~0x00000008);
                recoveryPhone_ = getDefaultInstance().getRecoveryPhone();
                onChanged();
                return this;
            }

            /**
             * Holds the plates while no nested builder exists; null once
             * getLicensePlatesFieldBuilder has run.
             */
            private LicensePlates licensePlates_ = LicensePlates.getDefaultInstance();
            /**
             * Nested builder for the plates, made on demand; while null, the plate methods use
             * licensePlates_ directly.
             */
            private SingleFieldBuilder<
                        LicensePlates, LicensePlates.Builder, LicensePlatesOrBuilder> licensePlatesBuilder_;
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public boolean hasLicensePlates() {
                // Reads the builder's bit 0x10, which becomes 0x08 in the built message.
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public LicensePlates getLicensePlates() {
                // Returns the direct value or the nested builder's current message, whichever
                // holder is active.
                if (licensePlatesBuilder_ == null) {
                    return licensePlates_;
                } else {
                    return licensePlatesBuilder_.getMessage();
                }
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public Builder setLicensePlates(LicensePlates value) {
                // Null is rejected only on the direct path; bit 0x10 is set afterwards on both
                // paths.
                if (licensePlatesBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    licensePlates_ = value;
                    onChanged();
                } else {
                    licensePlatesBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public Builder setLicensePlates(
                    LicensePlates.Builder builderForValue) {
                // Builds the given builder at once; later edits to builderForValue are not seen.
                if (licensePlatesBuilder_ == null) {
                    licensePlates_ = builderForValue.build();
                    onChanged();
                } else {
                    licensePlatesBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000010;
                return this;
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public Builder mergeLicensePlates(LicensePlates value) {
                // Merges into present plates only when bit 0x10 is set and the value is not the
                // default instance: value's plates are appended after the current ones and its
                // default plate, if set, wins, so [A] merged with [B] gives [A, B]; otherwise
                // value replaces the field.
                if (licensePlatesBuilder_ == null) {
                    if (((bitField0_ & 0x00000010) == 0x00000010) &&
                            licensePlates_ != LicensePlates.getDefaultInstance()) {
                        licensePlates_ =
                                LicensePlates.newBuilder(licensePlates_).mergeFrom(value).buildPartial();
                    } else {
                        licensePlates_ = value;
                    }
                    onChanged();
                } else {
                    licensePlatesBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public Builder clearLicensePlates() {
                // Resets to the default LicensePlates, or clears an existing nested builder in
                // place, then clears bit 0x10.
                if (licensePlatesBuilder_ == null) {
                    licensePlates_ = LicensePlates.getDefaultInstance();
                    onChanged();
                } else {
                    licensePlatesBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public LicensePlates.Builder getLicensePlatesBuilder() {
                // Sets bit 0x10 before handing out the builder, so asking for it alone satisfies
                // the required check for this field, even with no plates added.
                bitField0_ |= 0x00000010;
                onChanged();
                return getLicensePlatesFieldBuilder().getBuilder();
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            public LicensePlatesOrBuilder getLicensePlatesOrBuilder() {
                // Reads through the nested builder when present, so edits not yet built are
                // visible.
                if (licensePlatesBuilder_ != null) {
                    return licensePlatesBuilder_.getMessageOrBuilder();
                } else {
                    return licensePlates_;
                }
            }
            /**
             * <code>required .yandex.maps.parking.LicensePlates license_plates = 5;</code>
             */
            private SingleFieldBuilder<
                        LicensePlates, LicensePlates.Builder, LicensePlatesOrBuilder>
            getLicensePlatesFieldBuilder() {
                // Creates the nested builder once, seeded with the current plates and wired to
                // this builder for change notification; licensePlates_ is then nulled so the value
                // has one owner.
                if (licensePlatesBuilder_ == null) {
                    licensePlatesBuilder_ = new SingleFieldBuilder<
                            LicensePlates, LicensePlates.Builder, LicensePlatesOrBuilder>(
                        getLicensePlates(),
                        getParentForChildren(),
                        isClean());
                    licensePlates_ = null;
                }
                return licensePlatesBuilder_;
            }
        }

        static {
            // Builds the shared default instance: the no-init constructor leaves fields null and
            // initFields fills them.
            defaultInstance = new UserInfo(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Returns the file descriptor that the assigner stored while the static initializer ran.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Not final because it is assigned inside the assigner callback, not directly in the static
     * block.
     */
    private static Descriptors.FileDescriptor
            descriptor;
    /**
     * Descriptor and accessor-table pairs for the three messages, filled by the static block below
     * in the order the messages appear in the file descriptor.
     */
    private static final Descriptors.Descriptor
            internal_static_yandex_maps_parking_LicensePlates_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_yandex_maps_parking_LicensePlates_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_yandex_maps_parking_PayMethod_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_yandex_maps_parking_PayMethod_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_yandex_maps_parking_UserInfo_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_yandex_maps_parking_UserInfo_fieldAccessorTable;

    static {
        // Encoded file descriptor for the three messages, split into string pieces that the
        // library joins and parses; the descriptor, not the Java fields, drives reflection and the
        // required-field checks, so any change to a message's fields must be matched here.
        String[] descriptorData = {
            "\n\025parking/parking.proto\022\023yandex.maps.par" +
            "king\032\021common/i18n.proto\"F\n\rLicensePlates" +
            "\022\026\n\016license_plates\030\001 \003(\t\022\035\n\025default_licen" +
            "se_plate\030\002 \001(\t\"z\n\tPayMethod\022\n\n\002id\030\001 \002(\t" +
            "\022\014\n\004type\030\002 \002(\t\022\023\n\013description\030\003 \001(\t\022/\n\007ba" +
            "lance\030\004 \001(\0132\036.yandex.maps.common.i18n.Mo" +
            "ney\022\r\n\005proto\030\005 \001(\t\"\207\002\n\010UserInfo\022;\n\nlogin" +
            "_type\030\001 \002(\0162\'.yandex.maps.parking.UserIn" +
            "fo.LoginType\022\r\n\005login\030\002 \001(\t\0223\n\013pay_metho" +
            "ds\030\003 \003(\0132\036.yandex.maps.parking.PayMetho",
            "d\022\026\n\016recovery_phone\030\004 \001(\t\022:\n\016license_pla" +
            "tes\030\005 \002(\0132\".yandex.maps.parking.LicensePl" +
            "ates\"&\n\tLoginType\022\n\n\006NORMAL\020\001\022\r\n\tSYNTHET" +
            "IC\020\002B*\n\027ru.yandex.parking.protoB\rParkingP" +
            "rotosH\002"
        };
        // Callback through which the library hands back the built file descriptor; returning null
        // means there is no extension registry to fill.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Builds the file descriptor against I18nProtos' descriptor, the dependency supplying the
        // Money type of the balance field; calling I18nProtos.getDescriptor() here initializes
        // that class first.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                                                                  new Descriptors.FileDescriptor[]{
                                                                      I18nProtos.getDescriptor(),
                                                                  }, assigner);
        // Message types are taken by position: 0 LicensePlates, 1 PayMethod, 2 UserInfo; each
        // nested class's getDescriptor relies on this order.
        internal_static_yandex_maps_parking_LicensePlates_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Accessor tables list camel-case field names in field order; on the first
        // ensureFieldAccessorsInitialized call the library resolves each name to the matching
        // accessor methods on the message and its Builder.
        internal_static_yandex_maps_parking_LicensePlates_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_yandex_maps_parking_LicensePlates_descriptor,
                new String[]{"LicensePlates", "DefaultLicensePlate",});
        // PayMethod is message type 1 in the file descriptor.
        internal_static_yandex_maps_parking_PayMethod_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Names must stay in field order: id, type, description, balance, proto.
        internal_static_yandex_maps_parking_PayMethod_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_yandex_maps_parking_PayMethod_descriptor,
                new String[]{"Id", "Type", "Description", "Balance", "Proto",});
        // UserInfo is message type 2 in the file descriptor.
        internal_static_yandex_maps_parking_UserInfo_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // Names must stay in field order: login type, login, pay methods, recovery phone, license
        // plates.
        internal_static_yandex_maps_parking_UserInfo_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_yandex_maps_parking_UserInfo_descriptor,
                new String[]{"LoginType", "Login", "PayMethods", "RecoveryPhone", "LicensePlates",});
        // The result is discarded; the call makes sure I18nProtos has been initialized.
        I18nProtos.getDescriptor();
    }
}
