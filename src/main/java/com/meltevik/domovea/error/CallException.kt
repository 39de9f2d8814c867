package com.meltevik.domovea.error

/**
 * Use when an error occur when calling the web service.
 *
 * @property code The http code error returned from the server (0 if unknown).
 */
class CallException(
  message: String?,
  cause: Throwable?,
  val code: Int
) : Exception(message, cause) {

  /**
   * Every constructor that takes no code sets it to 0, the documented value for an unknown code.
   */
  constructor() : this(0)

  constructor(code: Int) : this(null, null, code)

  constructor(message: String, cause: Throwable) : this(message, cause, 0)

  constructor(message: String) : this(message, 0)

  constructor(message: String, code: Int) : this(message, null, code)

  constructor(cause: Throwable) : this(cause, 0)

  constructor(cause: Throwable, code: Int) : this(null, cause, code)

}
