/*
 * An event that answers the page by calling one of the page's functions through its shared
 * JsContext.
 */
package bridge

abstract class JsCallbackEvent(jsContext: JsContext) : JsEvent(jsContext) {
    /**
     * Calls the page's function named name with the result and the eventId of the request.
     */
    fun respond(name: String, result: Any?, eventId: Int) {
        jsContext.call(name, result, eventId)
    }
}
