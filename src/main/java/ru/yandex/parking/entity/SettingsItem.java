/*
 * One row of a settings list. A cell type chooses the row layout (section, empty plate, advanced
 * or filled plate), and a cell kind is one of the *_KIND constants. The row also carries a title,
 * description, enabled flag, price and tag. Both constructors derive the enabled flag from the
 * type, and every field can be changed afterwards.
 */
package ru.yandex.parking.entity;

public class SettingsItem {
    /**
     * The type constants and the kind constants are separate sets that reuse the values 0 to 3, so
     * a byte means nothing without knowing which field it came from.
     */
    public static final byte PLATE_EMPTY_TYPE = 1;
    public static final byte ADVANCED_TYPE = 2;
    public static final byte PLATE_FILL_TYPE = 3;
    public static final byte SECTION_TYPE = 0;
    public static final byte PLATE_KIND = 0;
    public static final byte PHONE_KIND = 1;
    public static final byte YMONEY_KIND = 2;
    public static final byte CARD_KIND = 3;

    private byte mCellType;
    private byte mCellKind;
    private String mTitle;
    private String mDescription;
    private boolean mIsEnabled;
    /**
     * Defaults to 0 and is set only through setPrice.
     */
    private int mPrice;

    private String mTag;

    public SettingsItem(String title, String description, byte cellType, byte kindType) {
        this.mTitle = title;
        this.mDescription = description;
        this.mCellType = cellType;
        // Rows start enabled unless their type is ADVANCED_TYPE; setEnabled can change this later.
        this.mIsEnabled = (ADVANCED_TYPE != cellType);
        this.mCellKind = kindType;
    }

    public SettingsItem(String title, String description, byte cellType) {
        this.mTitle = title;
        this.mDescription = description;
        this.mCellType = cellType;
        this.mIsEnabled = (ADVANCED_TYPE != cellType);
        // The kind is set from SECTION_TYPE, whose value is 0, the same value as PLATE_KIND.
        this.mCellKind = SECTION_TYPE;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public byte getCellType() {
        return mCellType;
    }

    public void setCellType(byte cellType) {
        mCellType = cellType;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    public byte getCellKind() {
        return mCellKind;
    }

    public void setCellKind(byte cellKind) {
        mCellKind = cellKind;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
