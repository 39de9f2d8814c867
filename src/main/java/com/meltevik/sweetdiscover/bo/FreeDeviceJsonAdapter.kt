/*
 * Reads and writes FreeDevice JSON objects with Moshi, mapping id through a nullable Int adapter
 * and both text fields through one shared nullable String adapter. A bit mask records which fields
 * were present, so absent fields fall back to the constructor defaults.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FreeDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<FreeDevice>() {
  /**
   * The order here fixes what selectName returns: id is 0, name is 1 and description is 2, while
   * any other name gives -1 and is skipped along with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<FreeDevice>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("FreeDevice").append(')') }

  override fun fromJson(reader: JsonReader): FreeDevice {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    // Starts with every bit set; reading id, name or description clears bit 0, 1 or 2, and a
    // repeated key clears the same bit again while its later value replaces the earlier one.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 means all three low bits were cleared; for {"id":3,"name":"a"} mask0 ends at -4, so the
    // reflective path runs and description gets its default null.
    if (mask0 == 0xfffffff8.toInt()) {
      return FreeDevice(
          id = id,
          name = name,
          description = description
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FreeDevice> =
        this.constructorRef ?:
          FreeDevice::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          name,
          description,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FreeDevice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
