package com.galsaza.model;

/** A row of the main screen's slide menu: a music source, an input mode or a separator. */
public class MenuItem {

    public enum MenuItemType {
        TYPE_CONTENT_GROUP, TYPE_PLM_SWITCHMODE_GROUP, TYPE_SEPERATOR_GROUP, TYPE_PLM_COMING_SOON
    }

    /** The row's identifier ("favorite", "plm_bluetooth", ...); name holds the same value. */
    public String key;
    public String name;
    public String title;
    public int iconRes = -1;
    public MenuItemType type;

    public MenuItem(String key, String title, int iconRes, MenuItemType type) {
        this.key = this.name = key;
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }
}
