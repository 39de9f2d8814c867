/*
 * Holds one called element as Gson reads it from JSON, each field tied to its key by
 * @SerializedName. Every field has a getter; only name, order and type have setters, so those
 * three are the values a caller can change after parsing. Numeric fields are boxed Integers, so a
 * key missing from the JSON leaves them null, and a caller unboxing them must check first.
 */
package com.welvera;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one element of Provisioning.calledElements: a door station, camera or relay.
 * outdoorAudioVideo is 0 for audio only and 1 for audio and video; the cam* fields describe the
 * MJPEG camera of an ISS300 element.
 */
public class CalledElement {

    /**
     * id, sipId, order and outdoorAudioVideo are Integer, not int: an absent key stays null rather
     * than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("sipId")
    @Expose
    private Integer sipId;
    @SerializedName("order")
    @Expose
    private Integer order;
    @SerializedName("outdoorAudioVideo")
    @Expose
    private Integer outdoorAudioVideo;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The two DTMF values are kept as the strings received; this class does not interpret them.
     */
    @SerializedName("dtmfLight")
    @Expose
    private String dtmfLight;
    @SerializedName("dtmfDoor")
    @Expose
    private String dtmfDoor;
    /**
     * The camera address, port and MJPEG path are all strings, port included, so a caller needing
     * a number must parse camPort itself.
     */
    @SerializedName("camIpAddress")
    @Expose
    private String camIpAddress;
    @SerializedName("camPort")
    @Expose
    private String camPort;
    @SerializedName("camMjpg")
    @Expose
    private String camMjpg;
    @SerializedName("camUser")
    @Expose
    private String camUser;
    @SerializedName("camPass")
    @Expose
    private String camPass;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSipId() {
        return sipId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getOutdoorAudioVideo() {
        return outdoorAudioVideo;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDtmfLight() {
        return dtmfLight;
    }

    public String getDtmfDoor() {
        return dtmfDoor;
    }

    public String getCamIpAddress() {
        return camIpAddress;
    }

    public String getCamPort() {
        return camPort;
    }

    public String getCamMjpg() {
        return camMjpg;
    }

    public String getCamUser() {
        return camUser;
    }

    public String getCamPass() {
        return camPass;
    }
}
