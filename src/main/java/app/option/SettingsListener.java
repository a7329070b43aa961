package app.option;

/**
 * Told of a tap on a settings row: the state the row asks for and the capability key it stands for.
 */
public interface SettingsListener {
    void onItemSelected(int state, String key);
}
