/*
 * Carries the number of favourite titles to offer for transfer, which StartPageViewModel takes
 * from the transfer list's previous title ids.
 */
package se.synenia.media.reader.screens.startpage.effects;

/**
 * Asks the user whether to transfer favourite titles: how many there are.
 */
public class ShowFavoritesEffect {

    private final int newFavoritesCount;

    public ShowFavoritesEffect(int newFavoritesCount) {
        this.newFavoritesCount = newFavoritesCount;
    }

    public int getNewFavoritesCount() {
        return newFavoritesCount;
    }
}
