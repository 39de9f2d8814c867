/*
 * Reads and writes Manifest as a JSON object with Moshi. fromJson collects each known key into a
 * local and marks in mask0 which of the nine defaulted parameters arrived. It fails if remote or
 * mac is null or absent. It then uses the plain constructor when all nine arrived, and otherwise a
 * cached reflected constructor that fills in defaults. toJson names all eleven keys in declaration
 * order. The order of names in options must match the branch numbers in fromJson and the bit
 * positions in mask0.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ManifestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Manifest>() {
  /**
   * Capacity 30 is the exact length: 21 characters of GeneratedJsonAdapter( plus 8 for Manifest
   * plus the closing parenthesis.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Manifest").append(')') }

  /**
   * selectName returns the index of the matched name in this list, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app", "fw", "ref", "application",
      "auth", "host", "man", "sn", "addr", "remote", "mac")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "app")

  /**
   * Non-null adapter for remote and mac; a JSON null it reads is rejected in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "remote")

  @Volatile
  private var constructorRef: Constructor<Manifest>? = null

  public override fun fromJson(reader: JsonReader): Manifest {
    var app: String? = null
    var firmware: String? = null
    var reference: String? = null
    var application: String? = null
    var auth: String? = null
    var hostname: String? = null
    var manufacturer: String? = null
    var serialNumber: String? = null
    var ipAddress: String? = null
    var remote: String? = null
    var macAddress: String? = null
    // Bits 0 to 8 stand for app through ipAddress, and a set bit means that parameter still takes
    // its default.
    var mask0 = -1
    reader.beginObject()
    // A repeated key overwrites the earlier value, since each branch simply assigns.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          app = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }

        1 -> {
          firmware = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }

        2 -> {
          reference = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }

        3 -> {
          application = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }

        4 -> {
          auth = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }

        5 -> {
          hostname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }

        6 -> {
          manufacturer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }

        7 -> {
          serialNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (128.inv())
        }

        8 -> {
          ipAddress = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (256.inv())
        }

        // An explicit JSON null fails here with unexpectedNull, while a missing key fails later
        // with missingProperty.
        9 -> remote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remote", "remote",
            reader)

        10 -> macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "mac",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -512 is -1 with bits 0 to 8 cleared, so all nine optional keys were seen, even if their
    // values were null. If only remote and mac came in, mask0 stays -1 and the reflected path
    // runs.
    if (mask0 == -512) {
      return Manifest(
          app = app,
          firmware = firmware,
          reference = reference,
          application = application,
          auth = auth,
          hostname = hostname,
          manufacturer = manufacturer,
          serialNumber = serialNumber,
          ipAddress = ipAddress,
          remote = remote ?: throw Util.missingProperty("remote", "remote", reader),
          macAddress = macAddress ?: throw Util.missingProperty("macAddress", "mac", reader)
      )
    }
    // The trailing Int and marker parameters select Kotlin's default-argument constructor. mask0
    // tells it which defaults to apply, and null fills the marker slot.
    val localConstructor: Constructor<Manifest> = this.constructorRef ?:
        Manifest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
        app,
        firmware,
        reference,
        application,
        auth,
        hostname,
        manufacturer,
        serialNumber,
        ipAddress,
        remote ?: throw Util.missingProperty("remote", "remote", reader),
        macAddress ?: throw Util.missingProperty("macAddress", "mac", reader),
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Manifest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app")
    nullableStringAdapter.toJson(writer, value_.app)
    writer.name("fw")
    nullableStringAdapter.toJson(writer, value_.firmware)
    writer.name("ref")
    nullableStringAdapter.toJson(writer, value_.reference)
    writer.name("application")
    nullableStringAdapter.toJson(writer, value_.application)
    writer.name("auth")
    nullableStringAdapter.toJson(writer, value_.auth)
    writer.name("host")
    nullableStringAdapter.toJson(writer, value_.hostname)
    writer.name("man")
    nullableStringAdapter.toJson(writer, value_.manufacturer)
    writer.name("sn")
    nullableStringAdapter.toJson(writer, value_.serialNumber)
    writer.name("addr")
    nullableStringAdapter.toJson(writer, value_.ipAddress)
    writer.name("remote")
    stringAdapter.toJson(writer, value_.remote)
    writer.name("mac")
    stringAdapter.toJson(writer, value_.macAddress)
    writer.endObject()
  }
}
