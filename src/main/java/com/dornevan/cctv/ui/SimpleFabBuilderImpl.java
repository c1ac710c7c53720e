package com.dornevan.cctv.ui;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * 悬浮菜单构建: adds the quick-entry buttons to the floating menu. The menu button starts hidden;
 * the screens show it when the "isShowFab" setting is on.
 */
public class SimpleFabBuilderImpl {

    private final FloatingActionMenu fabMenu;

    public SimpleFabBuilderImpl(FloatingActionMenu fabMenu) {
        this.fabMenu = fabMenu;
        fabMenu.hideMenuButton(false);
    }

    public SimpleFabBuilderImpl addButton(FloatingActionButton button) {
        fabMenu.addMenuButton(button);
        return this;
    }

    public FloatingActionMenu getParentView() {
        return fabMenu;
    }
}
