/*
 * Holds one call-zone identifier read from the JSON key callZoneId; unlike callzoneId in
 * CallHistory it is kept as a String.
 */
package com.welvera;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallZone {

    @SerializedName("callZoneId")
    @Expose
    private String callZoneId;


    public String getCallZoneId() {
        return callZoneId;
    }

    public void setCallZoneId(String callZoneId) {
        this.callZoneId = callZoneId;
    }

}
