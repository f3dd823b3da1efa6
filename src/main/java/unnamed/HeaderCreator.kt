/*
 * Supplies the header names and values to add to each content API request.
 */
package unnamed

/** Headers that go on every request of the content API (SyneniaApiFactoryServiceBuilder adds them). */
interface HeaderCreator {
    fun headers(): Map<String, String>
}
