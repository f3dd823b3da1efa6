/*
 * Rebuilds the bottom bar's menu from a TabPagesModel each time setupTabBar runs, so it can be
 * called again when a new configuration arrives. Each item's id is its page index, and the
 * selection listener uses that index to look up the page and pass the page's id to the callback.
 */
package se.synenia.media.reader.screens.startpage;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.screens.startpage.model.TabPage;

/**
 * Fills the bottom tab bar with one item per tab page, in pager order, tinted with the
 * configuration's colour, and reports the id of the tab the user selects.
 */
public class StartPageTabsController {

    private final StartPageActivity activity;
    private final BottomNavigationView tabBar;
    private final Function1<String, Unit> onTabSelected;

    public StartPageTabsController(StartPageActivity activity, BottomNavigationView tabBar,
                                   Function1<String, Unit> onTabSelected) {
        this.activity = activity;
        this.tabBar = tabBar;
        this.onTabSelected = onTabSelected;
    }

    public void setupTabBar(StartPageModel.Success.TabPagesModel model) {
        List<TabPage> pages = model.getTabPages();
        Menu menu = tabBar.getMenu();
        menu.clear();
        // Pages past the bar's maximum item count get no item; e.g. with a cap of 5 and 7 pages,
        // indexes 5 and 6 cannot be selected from the bar.
        for (int i = 0; i < pages.size() && i < tabBar.getMaxItemCount(); i++) {
            menu.add(Menu.NONE, i, i, pages.get(i).getLabel()).setIcon(R.drawable.ic_tab);
        }
        int tint = activity.getTabBarTintColor();
        // The first matching state set wins: checked items take the tint, and the empty set
        // matches every other item, which turns gray.
        ColorStateList colors = new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_checked}, new int[0]},
                new int[] {tint, Color.GRAY});
        tabBar.setItemIconTintList(colors);
        tabBar.setItemTextColor(colors);
        tabBar.setOnNavigationItemSelectedListener(item -> {
            onTabSelected.invoke(pages.get(item.getItemId()).getId());
            return true;
        });
    }
}
