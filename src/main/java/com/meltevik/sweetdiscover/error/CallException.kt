/*
 * An exception that carries an integer code next to an optional message and cause; every
 * constructor delegates to the three-argument one, and the code is 0 when none is given.
 */
package com.meltevik.sweetdiscover.error

class CallException: Exception {

    val code: Int

    constructor(): this(null, null, 0)
    constructor(code: Int): this(null, null, code)
    constructor(message: String): this(message, null, 0)
    constructor(message: String, code: Int): this(message, null, code)
    constructor(cause: Throwable): this(null, cause, 0)
    constructor(cause: Throwable, code: Int): this(null, cause, code)
    constructor(message: String, cause: Throwable): this(message, cause, 0)
    constructor(message: String?, cause: Throwable?, code: Int): super(message, cause) {
        this.code = code
    }

}
