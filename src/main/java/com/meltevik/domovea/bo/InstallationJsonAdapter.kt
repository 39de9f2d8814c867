/*
 * Converts between JSON objects and Installation values for Moshi. fromJson walks the object's
 * keys once and matches each against a fixed table of eleven names. It stores each matched value
 * in a local, clears one bit per name in an Int mask and skips unknown keys. When all eleven names
 * were seen it calls Installation's constructor directly. Otherwise it passes the mask to Kotlin's
 * default-arguments constructor, found by reflection once and cached, so absent properties take
 * their declared defaults. toJson writes the same eleven names in the same order.
 */
package com.meltevik.domovea.bo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InstallationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Installation>() {
  /**
   * The position of each name here is the index selectName returns. The when branches in fromJson
   * and the bit each one clears (1 shl index) depend on this order, so reordering names without
   * the branches would store values in the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("installationId",
      "externalId", "serialNumber", "name", "locationName", "connectivityStatus",
      "remoteUrl", "hostName", "tenantId", "authorizationGroups", "handoverStatus")

  /**
   * Boxed Long type, so a JSON null reads as null rather than failing; the trailing name only
   * labels the lookup in Moshi's error messages.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "installationId")

  /**
   * One String adapter serves all eight String properties; the externalId label only names the
   * lookup in error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "externalId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "connectivityStatus")

  /**
   * This adapter returns null for a JSON null, which fromJson rejects explicitly because the list
   * property is non-null.
   */
  private val listOfAuthorizationGroupAdapter:
      JsonAdapter<List<Installation.AuthorizationGroup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Installation.AuthorizationGroup::class.java), emptySet(), "authorizationGroups")

  @Volatile
  private var constructorRef: Constructor<Installation>? = null

  /**
   * Capacity 34 matches the length of the built text: 21 + 12 + 1 characters.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Installation").append(')') }

  override fun fromJson(reader: JsonReader): Installation {
      var installationId: Long? = null
      var externalId: String? = null
      var serialNumber: String? = null
      var name: String? = null
      var locationName: String? = null
      var connectivityStatus: Boolean? = null
      var remoteUrl: String? = null
      var hostName: String? = null
      var tenantId: String? = null
      var authorizationGroups: List<Installation.AuthorizationGroup>? = null
      var handoverStatus: String? = null
      // Every bit starts set, and reading name n clears bit n, so after the loop a set bit among
      // the low 11 marks a property absent from the JSON. A key present with a JSON null still
      // clears its bit, so that property becomes null rather than its default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        // selectName returns the index in options, or -1 for a name not in the table.
        when (reader.selectName(options)) {
          0 -> {
            installationId = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 1.inv()
          }
          1 -> {
            externalId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 2.inv()
          }
          2 -> {
            serialNumber = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 4.inv()
          }
          3 -> {
            name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 8.inv()
          }
          4 -> {
            locationName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 16.inv()
          }
          5 -> {
            connectivityStatus = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 32.inv()
          }
          6 -> {
            remoteUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 64.inv()
          }
          7 -> {
            hostName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 128.inv()
          }
          8 -> {
            tenantId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 256.inv()
          }
          9 -> {
            authorizationGroups = listOfAuthorizationGroupAdapter.fromJson(reader)
            // A JSON null here fails with a JsonDataException naming the path instead of putting
            // null into a non-null property; an absent key is handled by the default below
            // instead.
            if (authorizationGroups == null) {
              throw Util.unexpectedNull("authorizationGroups", "authorizationGroups",
                  reader)
            }
            mask0 = mask0 and 512.inv()
          }
          10 -> {
            handoverStatus = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 1024.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xfffff800 has only the low 11 bits clear, so this holds exactly when all eleven names
      // appeared. For example, with only installationId and name present the mask is 0xfffffff6
      // and the else branch runs.
      if (mask0 == 0xfffff800.toInt()) {
          // The !! cannot fail here: reaching this branch means name 9 was read, and a null there
          // already threw.
          return Installation(
              installationId = installationId,
              externalId = externalId,
              serialNumber = serialNumber,
              name = name,
              locationName = locationName,
              connectivityStatus = connectivityStatus,
              remoteUrl = remoteUrl,
              hostName = hostName,
              tenantId = tenantId,
              authorizationGroups = authorizationGroups!!,
              handoverStatus = handoverStatus
          )

      } else {
          // The lookup lists every parameter type plus the Int mask and the marker type Kotlin
          // adds for constructors with default arguments; it runs only while constructorRef is
          // null.
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<Installation> = this.constructorRef ?:
              Installation::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Boolean::class.javaObjectType, String::class.java, String::class.java,
              String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  this.constructorRef = it }
        // Set bits in mask0 tell the constructor which arguments to replace with their defaults.
        // In the example above, bits 1, 2 and 4 to 10 are set, so only installationId and name
        // come from the JSON; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            installationId,
            externalId,
            serialNumber,
            name,
            locationName,
            connectivityStatus,
            remoteUrl,
            hostName,
            tenantId,
            authorizationGroups,
            handoverStatus,
            mask0,
            null
        )
      }
    }

  override fun toJson(writer: JsonWriter, value_: Installation?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // All eleven names are written in table order on every call; whether a null property is
      // written as null or dropped with its name depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("installationId")
      nullableLongAdapter.toJson(writer, value_.installationId)
      writer.name("externalId")
      nullableStringAdapter.toJson(writer, value_.externalId)
      writer.name("serialNumber")
      nullableStringAdapter.toJson(writer, value_.serialNumber)
      writer.name("name")
      nullableStringAdapter.toJson(writer, value_.name)
      writer.name("locationName")
      nullableStringAdapter.toJson(writer, value_.locationName)
      writer.name("connectivityStatus")
      nullableBooleanAdapter.toJson(writer, value_.connectivityStatus)
      writer.name("remoteUrl")
      nullableStringAdapter.toJson(writer, value_.remoteUrl)
      writer.name("hostName")
      nullableStringAdapter.toJson(writer, value_.hostName)
      writer.name("tenantId")
      nullableStringAdapter.toJson(writer, value_.tenantId)
      writer.name("authorizationGroups")
      listOfAuthorizationGroupAdapter.toJson(writer, value_.authorizationGroups)
      writer.name("handoverStatus")
      nullableStringAdapter.toJson(writer, value_.handoverStatus)
      writer.endObject()
    }
}
