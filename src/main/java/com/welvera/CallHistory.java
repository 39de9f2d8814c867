/*
 * Carries one call-history record between Gson-mapped JSON and the local database. Each field maps
 * to a JSON key of the same name, DBAdapter binds the getters into H_CallHistory rows, and
 * equalsCallHistory compares two records field by field to detect a change. Numeric fields are
 * boxed Integers, so a key missing from the JSON leaves the field null.
 */
package com.welvera;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallHistory {
    /**
     * These are the status values the code gives meaning to: DBAdapter lists rows with 0 as missed
     * and 1 as answered, and its batch insert skips records whose status is 2.
     */
    public static final int STATUS_CALL_HISTORY_MISSED = 0;
    public static final int STATUS_CALL_HISTORY_ANSWERED = 1;

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("callingOutdoorName")
    @Expose
    private String callingOutdoorName;
    @SerializedName("dateString")
    @Expose
    private String dateString;
    @SerializedName("datetime")
    @Expose
    private String datetime;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("read")
    @Expose
    private Integer read;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaType")
    @Expose
    private String mediaType;
    @SerializedName("answeredBy")
    @Expose
    private String answeredBy;
    @SerializedName("callzoneId")
    @Expose
    private Integer callzoneId;
    @SerializedName("callingOutdoorId")
    @Expose
    private Integer callingOutdoorId;
    @SerializedName("destinationDeviceId")
    @Expose
    private Integer destinationDeviceId;

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Argument order differs from field order: answeredBy comes before status, and
     * callingOutdoorId comes before callZoneId, so the twelve positional arguments must be passed
     * in exactly this sequence; datestring fills the dateString field.
     */
    public CallHistory(Integer id, String callingOutdoorName, String datestring, String datetime, String answeredBy, Integer status,
                       Integer read, Integer mediaId, String mediaType,
                       Integer callingOutdoorId, Integer callZoneId, Integer destinationDevice){
        this.id = id;
        this.callingOutdoorName = callingOutdoorName;
        this.dateString = datestring;
        this.datetime = datetime;
        this.status = status;
        this.read = read;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.answeredBy = answeredBy;
        this.callzoneId = callZoneId;
        this.callingOutdoorId = callingOutdoorId;
        this.destinationDeviceId = destinationDevice;
    }

    public String getCallingOutdoorName() {
        return callingOutdoorName;
    }

    public void setCallingOutdoorName(String callingOutdoorName) {
        this.callingOutdoorName = callingOutdoorName;
    }

    public String getAnsweredBy() {
        return answeredBy;
    }

    public void setAnsweredBy(String answeredBy) {
        this.answeredBy = answeredBy;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public Integer getDestinationDeviceId() {
        return destinationDeviceId;
    }

    public void setDestinationDeviceId(Integer destinationDeviceId) {
        this.destinationDeviceId = destinationDeviceId;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Integer getCallzoneId() {
        return callzoneId;
    }

    public void setCallzoneId(Integer callzoneId) {
        this.callzoneId = callzoneId;
    }

    public Integer getCallingOutdoorId() {
        return callingOutdoorId;
    }

    public void setCallingOutdoorId(Integer callingOutdoorId) {
        this.callingOutdoorId = callingOutdoorId;
    }

    /**
     * Returns true as soon as any of eleven fields differs and false only when all of them match,
     * so a true result means the two records are not the same; id is not compared and the
     * receiving instance's own fields are never read.
     */
    public boolean equalsCallHistory(CallHistory callHistory2, CallHistory callHistory1) {
        // Each test calls equals on callHistory1's value, so a null there throws
        // NullPointerException, while a null on callHistory2 alone just counts as a difference;
        // for example mediaId 4 against null returns true here.
        if (!callHistory1.getMediaId().equals(callHistory2.getMediaId())) {
            return true;
        }
        if (!callHistory1.getCallingOutdoorName().equals(callHistory2.getCallingOutdoorName())) {
            return true;
        }
        if (!callHistory1.getAnsweredBy().equals(callHistory2.getAnsweredBy())) {
            return true;
        }
        if (!callHistory1.getStatus().equals(callHistory2.getStatus())) {
            return true;
        }
        if (!callHistory1.getRead().equals(callHistory2.getRead())) {
            return true;
        }
        if (!callHistory1.getDestinationDeviceId().equals(callHistory2.getDestinationDeviceId())) {
            return true;
        }
        if (!callHistory1.getDateString().equals(callHistory2.getDateString())) {
            return true;
        }
        if (!callHistory1.getDatetime().equals(callHistory2.getDatetime())) {
            return true;
        }
        if (!callHistory1.getMediaType().equals(callHistory2.getMediaType())) {
            return true;
        }
        if (!callHistory1.getCallzoneId().equals(callHistory2.getCallzoneId())) {
            return true;
        }
        if (!callHistory1.getCallingOutdoorId().equals(callHistory2.getCallingOutdoorId())) {
            return true;
        } else {
            return false;
        }
    }
}
