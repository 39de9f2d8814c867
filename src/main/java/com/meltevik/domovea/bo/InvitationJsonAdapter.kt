/*
 * Converts between JSON objects and Invitation values for Moshi. fromJson reads each of five known
 * keys into a local, clears that key's bit in an Int mask and skips other keys. With all five
 * present it calls the constructor directly; otherwise it passes the mask to Kotlin's
 * default-arguments constructor, found by reflection once and cached in a volatile field. Because
 * every Invitation property defaults to null, both paths give null for a missing key. toJson
 * writes the five names in table order.
 */
package com.meltevik.domovea.bo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Invitation>() {
  /**
   * Each name's position is the index selectName returns, and so sets the bit its branch clears, 1
   * shl index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("installationId",
      "installationName", "expirationDate", "email", "installationLocalisation")

  /**
   * Boxed Int type, so a JSON null reads as null; the trailing name only labels the lookup in
   * error messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "installationId")

  /**
   * Shared by all four String properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "installationName")

  @Volatile
  private var constructorRef: Constructor<Invitation>? = null

  /**
   * 32 = 21 + 10 + 1, the exact length of the text built.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Invitation").append(')') }

  override fun fromJson(reader: JsonReader): Invitation {
      var installationId: Int? = null
      var installationName: String? = null
      var expirationDate: String? = null
      var email: String? = null
      var installationLocalisation: String? = null
      // Starts as all ones; bit n is cleared when name n is read, whether its value is present or
      // null.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        // Returns the name's index in options, or -1 when the name is not in the table.
        when (reader.selectName(options)) {
          0 -> {
            installationId = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 1.inv()
          }
          1 -> {
            installationName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 2.inv()
          }
          2 -> {
            expirationDate = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 4.inv()
          }
          3 -> {
            email = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 8.inv()
          }
          4 -> {
            installationLocalisation = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 16.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xffffffe0 clears only the low five bits, which matches all five names seen. For example,
      // JSON with only email gives 0xfffffff7 and takes the else branch.
      if (mask0 == 0xffffffe0.toInt()) {
          return Invitation(
              installationId = installationId,
              installationName = installationName,
              expirationDate = expirationDate,
              email = email,
              installationLocalisation = installationLocalisation
          )
      } else {
          // Looked up only while the cache is empty; the parameter list ends with the Int mask and
          // the marker type Kotlin adds for default arguments.
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<Invitation> = this.constructorRef ?:
              Invitation::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  this.constructorRef = it }
        // With mask 0xfffffff7, bits 0, 1, 2 and 4 are set, so those four arguments take their
        // null defaults and only email comes from the JSON; the final null fills the marker slot.
        return localConstructor.newInstance(
            installationId,
            installationName,
            expirationDate,
            email,
            installationLocalisation,
            mask0,
            null
        )
      }
    }

  override fun toJson(writer: JsonWriter, value_: Invitation?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // All five names are written on every call; nulls are emitted or dropped with their names
      // according to the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("installationId")
      nullableIntAdapter.toJson(writer, value_.installationId)
      writer.name("installationName")
      nullableStringAdapter.toJson(writer, value_.installationName)
      writer.name("expirationDate")
      nullableStringAdapter.toJson(writer, value_.expirationDate)
      writer.name("email")
      nullableStringAdapter.toJson(writer, value_.email)
      writer.name("installationLocalisation")
      nullableStringAdapter.toJson(writer, value_.installationLocalisation)
      writer.endObject()
    }
}
