/*
 * Describes one banner: an id, an image URL, text, up to two button labels with their URLs, and a
 * request type. isConst and isOnceADay each test either a special banner id or the matching
 * AdfoxRequestType. getBannerId appends today's date for once-a-day banners, so such a banner
 * reports a different id on each day.
 */
package ru.yandex.parking.entity;

import java.io.Serializable;

import ru.yandex.parking.util.Calendars;

public class AdfoxEntity implements Serializable {

    /**
     * Special bannerId values that mark a banner as constant or once-a-day even when no request
     * type is set.
     */
    private static final String CONST_BANNER_ID = "const";
    private static final String ONCE_A_DAY = "onceinaday";

    private String bannerId;
    private String imageUrl;
    private String text;
    private String button1;
    private String url1;
    private String button2;
    private String url2;

    private AdfoxRequestType mAdfoxRequestType;

    public String getBannerId() {
        // For a once-a-day banner the id returned is bannerId followed by the string from
        // Calendars.getTodayDate; the stored field itself is never changed.
        if (isOnceADay()) {
            return new StringBuilder(bannerId).append(Calendars.getTodayDate()).toString();
        }
        return bannerId;
    }

    public void setBannerId(final String bannerId) {
        this.bannerId = bannerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }
    
    public String getButton1() {
        return button1;
    }

    public void setButton1(final String button1) {
        this.button1 = button1;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(final String url1) {
        this.url1 = url1;
    }

    public String getButton2() {
        return button2;
    }

    public void setButton2(final String button2) {
        this.button2 = button2;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(final String url2) {
        this.url2 = url2;
    }

    public boolean isConst() {
        return CONST_BANNER_ID.equals(bannerId) || (AdfoxRequestType.ALWAYS == mAdfoxRequestType);
    }

    public boolean isOnceADay() {
        return ONCE_A_DAY.equals(bannerId) || (AdfoxRequestType.ONCE_PER_DAY == mAdfoxRequestType);
    }

    public AdfoxRequestType getAdfoxRequestType() {
        return mAdfoxRequestType;
    }

    public void setAdfoxRequestType(final AdfoxRequestType adfoxRequestType) {
        this.mAdfoxRequestType = adfoxRequestType;
    }
}
