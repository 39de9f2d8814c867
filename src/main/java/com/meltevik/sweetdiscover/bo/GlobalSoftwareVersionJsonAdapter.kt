/*
 * Converts GlobalSoftwareVersion to and from a JSON object with Moshi. fromJson walks the object's
 * keys, matches them against options, and records in mask0 whether the one defaulted parameter was
 * seen. It then builds the object with the plain constructor, or, when the key was absent, through
 * a reflected constructor that applies the Kotlin default. That reflected constructor is cached in
 * constructorRef. toJson writes the single key back.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GlobalSoftwareVersionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GlobalSoftwareVersion>() {
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("GlobalSoftwareVersion").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("softwareversion")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "softwareVersion")

  @Volatile
  private var constructorRef: Constructor<GlobalSoftwareVersion>? = null

  public override fun fromJson(reader: JsonReader): GlobalSoftwareVersion {
    var softwareVersion: String? = null
    // Starts with every bit set, and reading the key clears bit 0. So -2 means the value was
    // present and -1 means the default is wanted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          softwareVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return GlobalSoftwareVersion(
          softwareVersion = softwareVersion
      )
    }
    // Looked up once and then reused; concurrent first calls may each look it up and store the
    // same constructor.
    var localConstructor = this.constructorRef
    if (localConstructor == null) {
      localConstructor =
          GlobalSoftwareVersion::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    return localConstructor.newInstance(softwareVersion, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: GlobalSoftwareVersion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("softwareversion")
    nullableStringAdapter.toJson(writer, value_.softwareVersion)
    writer.endObject()
  }
}
