package com.welvera;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an image memory (archive) entry from imagememory/uid/{uid} and
 * imagememory/{id}. type is "VIDEO" for a video. dateString is formatted yyyy-MM-dd'T'HH:mm:ssZ,
 * and its first 10 characters are the day. src is the local media path, never in the JSON.
 */
public class ImageMemory {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("callZoneId")
    @Expose
    private Integer callZoneId;
    @SerializedName("cameraName")
    @Expose
    private String cameraName;
    @SerializedName("datetime")
    @Expose
    private String datetime;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("dateString")
    @Expose
    private String dateString;
    private transient String src;

    public ImageMemory(Integer id, String type, Integer callZoneId, String cameraName, String datetime, Integer duration, String dateString, String src) {
        this.id = id;
        this.type = type;
        this.callZoneId = callZoneId;
        this.cameraName = cameraName;
        this.datetime = datetime;
        this.duration = duration;
        this.dateString = dateString;
        this.src = src;
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Integer getCallZoneId() {
        return callZoneId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getDatetime() {
        return datetime;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getDateString() {
        return dateString;
    }

    public String getSrc() {
        return src;
    }
}
