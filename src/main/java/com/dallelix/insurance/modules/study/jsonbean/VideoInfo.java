/*
 * Holds one content's detail: its address, title, picture, trainer, profile, creation time and
 * read count. It is Serializable, so a whole detail can be put into a Bundle or Intent.
 */
package com.dallelix.insurance.modules.study.jsonbean;

import java.io.Serializable;

/**
 * Detail of a study content (article, video or audio); collection "1" when collected.
 */
public class VideoInfo implements Serializable {
    private String contentId;
    private String url;
    private String title;
    private String pic;
    private String trainerName;
    private String trainerIntroduction;
    private String trainerImgHeader;
    private String profile;
    /**
     * A long, unlike the text fields, so the value is held as a number.
     */
    private long creatTime;
    private int reading;
    /**
     * Public and starting as the empty string rather than null, so a detail whose response omits
     * the field still gives a non-null value from getCollection.
     */
    public String collection = "";

    public String getContentId() {
        return contentId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getTrainerName() {
        return trainerName;
    }

    public String getTrainerIntroduction() {
        return trainerIntroduction;
    }

    public String getTrainerImgHeader() {
        return trainerImgHeader;
    }

    public String getProfile() {
        return profile;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public int getReading() {
        return reading;
    }

    public String getCollection() {
        return collection;
    }
}
