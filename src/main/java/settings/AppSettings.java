package settings;

/**
 * Process-wide settings shared by the screens.
 */
public class AppSettings {
    private static int storageMode = 1;
    private static String selectedCategory = "1";

    /** 1: saved documents are found by name in files/saveddocuments; otherwise by their full path. */
    public static int getStorageMode() {
        return storageMode;
    }

    public static void setStorageMode(int mode) {
        storageMode = mode;
    }

    /** The article category picked for the feeds. */
    public static String getSelectedCategory() {
        return selectedCategory;
    }
}
