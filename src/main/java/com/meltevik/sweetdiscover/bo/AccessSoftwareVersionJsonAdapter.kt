/*
 * Converts AccessSoftwareVersion to and from JSON objects with Moshi, passing the string value to
 * a nullable String adapter. A bit mask records which fields were present, so missing ones take
 * the class's Kotlin default.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccessSoftwareVersionJsonAdapter(moshi: Moshi) : JsonAdapter<AccessSoftwareVersion>() {
  private val options: JsonReader.Options = JsonReader.Options.of("softwareVersion")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "softwareVersion")

  @Volatile
  private var constructorRef: Constructor<AccessSoftwareVersion>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AccessSoftwareVersion").append(')') }

  override fun fromJson(reader: JsonReader): AccessSoftwareVersion {
    var softwareVersion: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          softwareVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 means bit 0 was cleared, so softwareVersion was present: {"softwareVersion":"1.0"} takes
    // this direct call, while {} leaves mask0 at -1.
    if (mask0 == 0xfffffffe.toInt()) {
      return AccessSoftwareVersion(
          softwareVersion = softwareVersion
      )
    } else {
      // Kotlin's default-argument constructor takes the values, the mask and a marker; each set
      // bit makes that parameter use its default, which here is null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AccessSoftwareVersion> =
        this.constructorRef ?:
          AccessSoftwareVersion::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          softwareVersion,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AccessSoftwareVersion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("softwareVersion")
    nullableStringAdapter.toJson(writer, value_.softwareVersion)
    writer.endObject()
  }
}
