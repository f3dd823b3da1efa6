/*
 * Converts repository answers into domain objects and stores them as a side effect. As a Consumer
 * it ignores kind and stores the access token, refresh token and expiry of a sign-in response
 * through the user manager provider. As a Function, kind 0 stores the configuration as JSON and
 * returns toAppConfig's result; other kinds build a User and notify observers before returning it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AuthModule;
import se.synenia.domain.model.ContextToken;
import se.synenia.domain.model.Expressen;
import se.synenia.domain.model.NoAuthModule;
import se.synenia.domain.model.OAuth2AuthorizationCode;
import se.synenia.domain.model.Spid;
import se.synenia.domain.model.User;
import se.synenia.domain.model.UserPass;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.appconfig.AppColorsTO;
import se.synenia.prenlyapi.api.model.appconfig.AuthModuleConfigTO;
import se.synenia.prenlyapi.api.model.appconfig.AuthModuleTO;
import se.synenia.prenlyapi.api.model.appconfig.ContextTokenConfigTO;
import se.synenia.prenlyapi.api.model.appconfig.InAppProductTO;
import se.synenia.prenlyapi.api.model.appconfig.OAuth2TO;
import se.synenia.prenlyapi.api.model.appconfig.StartPageComponentTO;
import se.synenia.prenlyapi.api.model.appconfig.StartPageTO;
import se.synenia.prenlyapi.api.model.appconfig.StartPageTabTO;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.StartPage;
import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.StartPageTab;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.StartPagePartKt;
import se.synenia.domain.model.startpage.StartPagePartParams;
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;

/**
 * The repository's bookkeeping on answers. As a Consumer (kinds 0 username, 1 access token,
 * 2 authorization code) it stores the user's token of a sign-in. As a Function, kind 0 stores the
 * app configuration and gives it as an AppConfig, kind 1 gives the user's details as a User and
 * tells the user info observers.
 */
public final class ResultMapper implements Consumer<Object>, Function<Object, Object> {

    private final RepositoryImpl repository;
    private final int kind;

    public ResultMapper(RepositoryImpl repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public void accept(Object response) {
        // Every Consumer use expects an AuthenticateAccessTokenResponseTO; any other answer fails
        // here with ClassCastException.
        AuthenticateAccessTokenResponseTO token = (AuthenticateAccessTokenResponseTO) response;
        repository.userManagerProvider.storeLogin(token.getAccessToken(), token.getRefreshToken(), token.getExpiresAt());
    }

    @Override
    public Object apply(Object response) throws Exception {
        // Only 0 selects the configuration branch; every other kind, not just 1, takes the
        // user-details branch and casts to MeTO.
        if (kind == 0) {
            AppConfigurationTO appConfiguration = (AppConfigurationTO) response;
            // The raw configuration is stored before conversion, so a later conversion failure
            // still leaves it stored; a serialization failure throws and stores nothing.
            repository.storageUtilsProvider.storeAppConfig(JacksonMappers.mapper.writeValueAsString(appConfiguration));
            return toAppConfig(appConfiguration);
        }
        MeTO me = (MeTO) response;
        User user = new User(me.getId(), me.getName(), me.getEmail(), me.getSubscribedTitleIds());
        // Observers hear of the user before the stream receives it, and the second argument is
        // always true from here.
        repository.notifyUserInfoChanged(user, true);
        return user;
    }

    /**
     * An absent context token, colors or auth module becomes a null field, but the in-app product
     * list is iterated directly and must be present.
     */
    public static AppConfig toAppConfig(AppConfigurationTO appConfiguration) {
        ContextTokenConfigTO contextToken = appConfiguration.getContextToken();
        AppColorsTO colors = appConfiguration.getColors();
        AuthModuleTO authModule = appConfiguration.getAuthModule();
        List<InAppProducts> products = new ArrayList<>();
        for (InAppProductTO product : appConfiguration.getInAppProducts()) {
            products.add(new InAppProducts(product.getProductId(), product.getActive(), product.getTitleIds()));
        }
        // Arguments follow the AppConfig constructor order. colors feeds two values, each null
        // without colors, and the auth module feeds both its raw type and its converted form.
        return new AppConfig(appConfiguration.getName(), appConfiguration.getMediaHost(), contextToken == null ? null
                : new ContextToken(contextToken.getEnabled(), contextToken.getApiUrl()), toStartPage(appConfiguration.getStartPage()),
                products, colors == null ? null : colors.getTopBarBackground(), colors == null ? null : colors.getTabBarTint(),
                authModule == null ? null : authModule.getType(), toAuthModule(authModule), appConfiguration.getArchiveRequiresLogin());
    }

    /** The configured tabs, each with its parts; a tab without an id is named by its position. */
    private static StartPage toStartPage(StartPageTO startPage) {
        if (startPage == null) {
            return null;
        }
        List<StartPageTab> tabs = new ArrayList<>();
        for (StartPageTabTO tab : startPage.getTabs()) {
            List<StartPagePart> parts = new ArrayList<>();
            for (StartPageComponentTO component : tab.getComponents()) {
                // Component type goes through String.valueOf, so a null type becomes the text
                // null; ids, limit and text pass unchanged.
                parts.add(StartPagePartKt.startPagePart(component.getId(), new StartPagePartParams(
                        String.valueOf(component.getType()), component.getTitleIds(), component.getLimit(), component.getText())));
            }
            // The fallback counts the tabs already added, so it equals the zero-based position: a
            // third tab without an id becomes tab2 even if earlier tabs had ids.
            String id = tab.getId() != null ? tab.getId() : "tab" + tabs.size();
            // Name and type also pass through String.valueOf, so null ones turn into the text
            // null; the url passes unchanged.
            tabs.add(new StartPageTab(id, String.valueOf(tab.getName()), String.valueOf(tab.getType()), tab.getUrl(),
                    new StartPageData(parts)));
        }
        return new StartPage(tabs);
    }

    /** The sign-in module by its type's name; none for an unknown one. */
    static AuthModule toAuthModule(AuthModuleTO authModule) {
        // An absent module gives a type that matches no case. A module whose type is null gives
        // the text null, which is also unmatched. Both end as null.
        String type = authModule == null ? "" : String.valueOf(authModule.getType());
        switch (type) {
            case "UserPass":
                return UserPass.INSTANCE;
            case "OAuth2AuthorizationCode":
                AuthModuleConfigTO config = authModule.getConfig();
                // A missing config or a missing oauth2 block yields OAuth2AuthorizationCode with a
                // null Config. config is read for its logout URL only when oauth2 exists, which
                // implies config exists.
                OAuth2TO oauth2 = config == null ? null : config.getOauth2();
                return new OAuth2AuthorizationCode(oauth2 == null ? null : new OAuth2AuthorizationCode.Config(
                        new OAuth2AuthorizationCode.Oauth2(oauth2.getClientId(), oauth2.getScope(),
                                oauth2.getAuthorizationEndpoint()), config.getExternalLogoutUrl()));
            case "Expressen":
                return Expressen.INSTANCE;
            case "Spid":
                return Spid.INSTANCE;
            case "NoAuthModule":
                return NoAuthModule.INSTANCE;
            // Unknown type names give null, which toAppConfig passes on unchanged.
            default:
                return null;
        }
    }
}
