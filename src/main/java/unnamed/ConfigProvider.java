/*
 * The single source of ApiConfigs; ApiConfigs implements it by returning itself.
 */
package unnamed;

/** What the client is configured from (ApiConfigs). */
public interface ConfigProvider {

    ApiConfigs getApiConfigs();
}
