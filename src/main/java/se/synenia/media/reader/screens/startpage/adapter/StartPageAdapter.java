/*
 * Supplies the ViewPager2 pages for the start page, one per TabPage, choosing the fragment class
 * from the page's type. setTabPages replaces the whole list and tells the pager to rebuild, so
 * positions always follow the latest list. The lookup helpers map between positions, tab ids and
 * tab types on that same list.
 */
package se.synenia.media.reader.screens.startpage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.settings.SettingsFragment;
import se.synenia.media.reader.screens.startpage.StartPageFragment;
import se.synenia.media.reader.screens.startpage.TabLabelFragment;
import se.synenia.media.reader.screens.startpage.model.TabPage;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;

/**
 * The start page's pager pages, one fragment per configured tab.
 */
public class StartPageAdapter extends FragmentStateAdapter {

    /** Told the content's scroll position of the start page tab. */
    public interface OnStarPageFragmentContentScrolled {
        void onScrolled(int y);
    }

    private final OnStarPageFragmentContentScrolled onContentScrolled;
    /**
     * The adapter's own list: setTabPages copies the elements into it, so later changes to the
     * caller's list do not affect the pager.
     */
    private final List<TabPage> tabPages = new ArrayList<>();

    public StartPageAdapter(FragmentActivity activity, OnStarPageFragmentContentScrolled onContentScrolled) {
        super(activity);
        this.onContentScrolled = onContentScrolled;
    }

    public void setTabPages(List<TabPage> pages) {
        tabPages.clear();
        tabPages.addAll(pages);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        TabPage page = tabPages.get(position);
        switch (page.getType()) {
            case START_PAGE:
                StartPageFragment fragment = StartPageFragment.newInstance();
                // Only the start page tab gets the scroll listener; other tab types never report
                // scrolling.
                fragment.setOnContentScrolledListener(onContentScrolled);
                return fragment;
            case ARCHIVE:
                return ArchiveFragment.newInstance(page.getLabel());
            case TITLE_PAGE:
                return TitlesOverviewFragment.newInstance();
            case SETTINGS:
                return SettingsFragment.newInstance();
            case CUSTOM:
                return WebFragment.newInstance(page.getUrl());
            // MY_CONTENT, and any type without a case of its own, shows only its label.
            default:
                return TabLabelFragment.newInstance(page.getLabel());
        }
    }

    @Override
    public int getItemCount() {
        return tabPages.size();
    }

    public boolean isPositionACustomTab(int position) {
        // Out-of-range positions, including -1 from the lookups below, count as not custom.
        return position >= 0 && position < tabPages.size() && tabPages.get(position).getType() == TabPage.TabPageType.CUSTOM;
    }

    /** The number of custom tabs up to and including the position. */
    public int countCustomTabsToPosition(int position) {
        int count = 0;
        // The loop stops at the list's end, so a position past it counts every custom tab. For
        // example, types START_PAGE, CUSTOM, SETTINGS, CUSTOM give 0 at position 0, 1 at position
        // 2 and 2 at position 3, and a negative position gives 0.
        for (int i = 0; i <= position && i < tabPages.size(); i++) {
            if (isPositionACustomTab(i)) count++;
        }
        return count;
    }

    /** The position of the tab with that id, or -1. */
    public int getPositionFromId(String id) {
        for (int i = 0; i < tabPages.size(); i++) {
            // If two tabs share an id, the first one wins.
            if (tabPages.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    /** The position of the first tab of that type, or -1. */
    public int getPositionFromTabType(TabPage.TabPageType type) {
        for (int i = 0; i < tabPages.size(); i++) {
            if (tabPages.get(i).getType() == type) return i;
        }
        return -1;
    }
}
