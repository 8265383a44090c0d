/*
 * Base of bridge events: each one runs by name, with text data and the request's id.
 */
package bridge

abstract class JsEvent(val jsContext: JsContext) {
    abstract fun execute(name: String, data: String, eventId: Int)
}
