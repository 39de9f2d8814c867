/*
 * Holds one device slot as Gson parses it, read-only afterwards; being Serializable, it can be put
 * in an Intent or Bundle extra.
 */
package com.welvera;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a free device slot of a door station (provisioning/freedevices).
 */
public class Device implements Serializable {

    /**
     * A primitive int: a missing "id" key leaves it 0, not null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
