/*
 * RxJava converter that narrows a response Observable to a Single that ends with a mapped value
 * even on failure. kind picks a matching pair of ResponseMapper success and failure mappers.
 * Errors first reach a side-effect handler, and then the failure mapper turns them into a value.
 */
package unnamed;

import java.io.FileNotFoundException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.core.Single;
import se.synenia.domain.model.HttpError;

/**
 * Turns a content API call into a Single of its outcome: kind 0 an ApiEmptyResponse, kind 1 a
 * DataResult (ResponseMapper kinds 18 to 21). An invalid user token logs the user out on this
 * device; an unreachable server with a FileNotFoundException cause posts "no internet".
 */
public final class ResponseConverter implements ObservableConverter<Object, Single<Object>> {

    private final EventBus eventBus;
    private final UserManager userManager;
    private final Analytics analytics;
    private final int kind;

    public ResponseConverter(EventBus eventBus, UserManager userManager, Analytics analytics, int kind) {
        this.eventBus = eventBus;
        this.userManager = userManager;
        this.analytics = analytics;
        this.kind = kind;
    }

    @Override
    public Single<Object> apply(Observable<Object> upstream) {
        ResponseMapper success = kind == 0 ? ResponseMapper.API_EMPTY_SUCCESS_MAPPER : ResponseMapper.DATA_RESULT_SUCCESS_MAPPER;
        ResponseMapper failure = kind == 0 ? ResponseMapper.API_EMPTY_FAILURE_MAPPER : ResponseMapper.DATA_RESULT_FAILURE_MAPPER;
        // singleOrError also errors on zero or several items. doOnError must stay before
        // onErrorReturn, because no error gets past onErrorReturn. Exceptions thrown by the
        // success mapper also reach both.
        return upstream.singleOrError()
                .map(success::apply)
                .doOnError(this::onError)
                .onErrorReturn(failure::apply);
    }

    private void onError(Throwable error) {
        // Inspects only the translated error. An invalid token logs out locally and reports to
        // analytics. An unreachable server posts no-internet only when its cause is a
        // FileNotFoundException. Any other error has no side effect.
        Throwable translated = ErrorTranslator.translate(error);
        if (translated instanceof HttpError.InvalidAuthTokenError) {
            userManager.logoutLocally();
            analytics.apiTokenInvalid();
        } else if (translated instanceof HttpError.ServerUnreachableError
                && translated.getCause() instanceof FileNotFoundException) {
            eventBus.postNoInternetConnection();
        }
    }
}
