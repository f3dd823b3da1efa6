/*
 * Reports named analytics events. Each EventReporter picks its service from its configuration's
 * ReporterType when it is constructed. report then merges the provider's global data with the
 * event's own parameters before sending the event.
 */
package unnamed

/** The analytics services the app reports to; one reporter is configured per service. */
enum class ReporterType { FIREBASE, MATOMO, PULSE }

/** The configuration of one analytics reporter: the service it reports to. */
class ReporterConfiguration(val type: ReporterType)

/** Gives the data that every event carries besides its own parameters. */
interface GlobalEventDataProvider {
    fun getGlobalEventData(): MutableMap<String, String>
}

/** Adds an event's own parameters. */
fun interface EventHandler {
    fun addParameters(parameters: MutableMap<String, Any?>)
}

/** A reporter of the app's events to one analytics service. */
interface AnalyticsReporter {
    val type: ReporterType
}

/**
 * Sends each event, with the global event data and the event's own parameters, to the analytics
 * service of its configuration's type, and passes the consent state on to that service.
 */
class EventReporter(configuration: ReporterConfiguration) : AnalyticsReporter {
    override val type: ReporterType = configuration.type
    /**
     * Optional; while it is null, events carry only their own parameters.
     */
    var globalEventDataProvider: GlobalEventDataProvider? = null
    /**
     * Chosen once from type, so a reporter always sends to the same service.
     */
    private val service = AnalyticsService.of(type)

    fun report(eventName: String, handler: EventHandler) {
        // Copies the global data, so the handler's additions never reach the provider's map; a
        // null provider or a null result gives an empty start.
        val parameters = LinkedHashMap<String, Any?>(globalEventDataProvider?.getGlobalEventData().orEmpty())
        // Runs after the global data is in, so an event parameter with the same key replaces the
        // global value.
        handler.addParameters(parameters)
        service.logEvent(eventName, parameters)
    }

    fun updateCmpStatus(type: ReporterType, eventTrackingAllowed: Boolean, userTrackingAllowed: Boolean) {
        // Both flags are handed to this reporter's service unchanged.
        service.setConsent(eventTrackingAllowed, userTrackingAllowed)
    }
}
