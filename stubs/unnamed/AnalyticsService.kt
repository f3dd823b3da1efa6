// Stand-in for the analytics services the reporters send to (Firebase Analytics, Matomo, Pulse),
// which can't be had here: one recorder per service keeps the events and the consent state it is
// given.
package unnamed

import java.util.Collections
import java.util.EnumMap

class AnalyticsService private constructor(val type: ReporterType) {
    /** The events logged, in order: name and parameters. */
    val events: MutableList<Pair<String, Map<String, Any?>>> = Collections.synchronizedList(ArrayList())
    var eventTrackingAllowed: Boolean? = null
        private set
    var userTrackingAllowed: Boolean? = null
        private set

    fun logEvent(name: String, parameters: Map<String, Any?>) {
        events += name to LinkedHashMap(parameters)
    }

    fun setConsent(eventTrackingAllowed: Boolean, userTrackingAllowed: Boolean) {
        this.eventTrackingAllowed = eventTrackingAllowed
        this.userTrackingAllowed = userTrackingAllowed
    }

    companion object {
        private val services = EnumMap<ReporterType, AnalyticsService>(ReporterType::class.java)

        @JvmStatic
        fun of(type: ReporterType): AnalyticsService =
            synchronized(services) { services.getOrPut(type) { AnalyticsService(type) } }
    }
}
