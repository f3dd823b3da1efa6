package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.screens.startpage.StartPageModel;
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect;

/**
 * One consumer class serves several start page streams, and type picks the activity callback.
 * Types 0 to 6 have their own cases, and any other value falls through to onAppConfigLoaded. Each
 * case casts the value, so a mismatched value type throws ClassCastException.
 */
public final class StartPageConsumer implements Consumer {
    public final int type;
    public final StartPageActivity activity;

    public StartPageConsumer(StartPageActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        switch (this.type) {
            case 0:
                StartPageActivity.onShouldShowRatingDialog(this.activity, (Boolean) value);
                break;
            case 1:
                StartPageActivity.onOpenTitlePickerRequested(this.activity, value);
                break;
            case 2:
                StartPageActivity.removeInstructionsFragment(this.activity, (Boolean) value);
                break;
            case 3:
                StartPageActivity.onShowInstructionsRequested(this.activity, value);
                break;
            case 4:
                StartPageActivity.openPublication(this.activity, (IssueIdentifier) value);
                break;
            case 5:
                StartPageActivity.onShowFavorites(this.activity, (ShowFavoritesEffect) value);
                break;
            case 6:
                StartPageActivity.onDisplayConsentIntro(this.activity, (Boolean) value);
                break;
            default:
                StartPageActivity.onAppConfigLoaded(this.activity, (StartPageModel) value);
        }

    }
}
