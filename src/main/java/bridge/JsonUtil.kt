/*
 * Parses JSON with Gson into a given class, and turns any parse exception into a null result.
 */
package bridge

import com.google.gson.Gson

object JsonUtil {
    /**
     * null when the text is not JSON of that shape.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        Gson().fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
