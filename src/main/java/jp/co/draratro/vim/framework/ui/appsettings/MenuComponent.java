/*
 * Describes one drawer-menu entry. Built-in entries are made from a Type, take that type's id and
 * have an empty title. Application entries carry their own id, which must be at least 100, and
 * their own title, and are typed CUSTOMER_MENU.
 */
package jp.co.draratro.vim.framework.ui.appsettings;

/**
 * Component of drawer menu
 */
public class MenuComponent {

    private static final int CUSTOMER_OFFSET = 100;
    private final Type mType;
    private final int mId;

    private String mTitle;

    public MenuComponent(int id, String title) {
        // Keeps custom ids clear of the built-in type ids 1 to 4; for example, 99 throws and 100
        // is accepted.
        if (id < CUSTOMER_OFFSET) {
            throw new IllegalArgumentException("Please set value more than 100.");
        }
        mId = id;
        mTitle = title;
        mType = Type.CUSTOMER_MENU;
    }

    /**
     * Get menu id
     *
     * @return menu id
     */
    public int getId() {
        return mId;
    }

    /**
     * Get menu title
     *
     * @return menu title
     */
    public String getTitle() {
        return mTitle;
    }

    public Type getType() {
        return mType;
    }

    public MenuComponent(Type type) {
        mId = type.mId;
        // Built-in entries get an empty title rather than null.
        mTitle = "";
        mType = type;
    }

    /**
     * Type of Drawer menu
     */
    public enum Type {
        APPLICATION_SETTINGS_MENU(1),
        ABOUT_THIS_APP_MENU(2),
        HELP_MENU(3),
        CUSTOMER_MENU(4);

        public final int mId;

        Type(int id) {
            mId = id;
        }

    }
}
