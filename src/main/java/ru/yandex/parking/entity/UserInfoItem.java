/*
 * A titled list row with a cell type, either NORMAL_TYPE or DELETE_TYPE, and an immutability flag.
 */
package ru.yandex.parking.entity;

public class UserInfoItem {
    public static final byte NORMAL_TYPE = 1;
    public static final byte DELETE_TYPE = 2;

    private String mTitle;
    /**
     * The field initializer runs for both constructors, so every new item starts as NORMAL_TYPE.
     */
    private byte mCellType = NORMAL_TYPE;
    /**
     * False by default, and only setImmutable changes it.
     */
    private boolean mImmutable;

    public UserInfoItem() {
    }

    public UserInfoItem(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public byte getCellType() {
        return mCellType;
    }

    public void setCellType(byte cellType) {
        mCellType = cellType;
    }

    public boolean isImmutable() {
        return mImmutable;
    }

    public void setImmutable(boolean isImmutable) {
        mImmutable = isImmutable;
    }
}
