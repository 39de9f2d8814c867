/*
 * Converts Pairing to and from JSON objects by hand. It reads the three known keys by index and
 * skips any other key. While reading, it records in a bit mask which keys appeared. When all three
 * are present it calls the plain constructor; otherwise it uses reflection to call the constructor
 * that fills omitted parameters with their defaults, and it caches that lookup. Writing always
 * emits all three keys, null values included.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PairingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Pairing>() {
    /**
     * The order of names here sets the indices 0, 1 and 2 that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uid",
        "description")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    @Volatile
    private var constructorRef: Constructor<Pairing>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Pairing").append(')') }

    override fun fromJson(reader: JsonReader): Pairing {
        var id: Int? = null
        var uid: String? = null
        var description: String? = null
        // All bits start set, and reading a key clears its bit (id is bit 0, uid bit 1,
        // description bit 2), so a bit still set means that key was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three low bits were cleared; JSON holding only "id" leaves
        // 0xfffffffe, so the else branch runs.
        if (mask0 == 0xfffffff8.toInt()) {
            return Pairing(
                id = id,
                uid = uid,
                description = description,
            )
        } else {
            // The constructor is looked up once and kept in the volatile field, so concurrent
            // reads at worst repeat the lookup; the mask passed after the fields marks which
            // parameters take their defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Pairing> = this.constructorRef ?:
            Pairing::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id,
                uid,
                description,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Pairing?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)

        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)

        writer.endObject()
    }
}
