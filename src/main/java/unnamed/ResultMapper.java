package unnamed;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.ContextToken;
import se.synenia.domain.model.User;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.appconfig.ContextTokenConfigTO;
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
        AuthenticateAccessTokenResponseTO token = (AuthenticateAccessTokenResponseTO) response;
        repository.userManagerProvider.storeLogin(token.getAccessToken(), token.getRefreshToken(), token.getExpiresAt());
    }

    @Override
    public Object apply(Object response) throws Exception {
        if (kind == 0) {
            AppConfigurationTO appConfiguration = (AppConfigurationTO) response;
            repository.storageUtilsProvider.storeAppConfig(JacksonMappers.mapper.writeValueAsString(appConfiguration));
            return toAppConfig(appConfiguration);
        }
        MeTO me = (MeTO) response;
        User user = new User(me.getId(), me.getName(), me.getEmail(), me.getSubscribedTitleIds());
        repository.notifyUserInfoChanged(user, true);
        return user;
    }

    public static AppConfig toAppConfig(AppConfigurationTO appConfiguration) {
        ContextTokenConfigTO contextToken = appConfiguration.getContextToken();
        return new AppConfig(appConfiguration.getName(), appConfiguration.getMediaHost(), contextToken == null ? null
                : new ContextToken(contextToken.getEnabled(), contextToken.getApiUrl()));
    }
}
