package jp.co.draratro.vim.framework.platform.android.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.draratro.vim.framework.core.settings.SettingsPreference;

/**
 * A class for settings preference in which user settings are stored.
 */
public class AndroidSettingsPreference implements SettingsPreference {
    /**
     * Every setting below lives in this one file. Renaming it makes an existing install look like
     * an initial launch, because isInitialLaunch only inspects this file.
     */
    private static final String PREF_NAME = "settings_preference";

    // version of preference format
    private static final int CURRENT_PREF_VERSION = 1;

    // version assumed when the key PREF_VERSION is missing
    private static final int PREF_VERSION_SRT1_0_OR_1_1 = 0;

    /**
     * These key strings are the stored format. Renaming one loses the value already written, and
     * renaming IS_EULA_ACCEPTED also changes how isInitialLaunch classifies an existing file.
     */
    private static final String IS_EULA_ACCEPTED = "is_eula_accepted";
    private static final String IS_PP_ACCEPTED = "is_pp_accepted";
    private static final String SWITCHED_HISTORY_LOG = "switched_history_log";
    private static final String WELCOME_DONT_SHOW_AGAIN = "welcome_dont_show_again";

    // key of the preference format version
    private static final String PREF_VERSION = "settings_preference_version";

    /**
     * Written as -1 whenever the matching boolean is stored as false, so a stored version only
     * means something while accepted is true.
     */
    private static final String EULA_ACCEPTED_VERSION = "eula_accepted_version";
    // EULA ver. = -1 means NOT ACCEPTED
    private static final int EULA_PP_VERSION_NOT_ACCEPTED = -1;
    private static final String PP_ACCEPTED_VERSION = "pp_accepted_version";
    /**
     * Read with a default of true. No setter in this class writes true; only writeToPreference
     * can, from SettingsData.
     */
    private static final String HISTORY_LOG_ON_AUTOMATICALLY = "history_log_on_automatically";

    private SharedPreferences sharedPreferences;

    /**
     * Constructor of AndroidSettingsPreference class.
     * @param context Application context.
     * @param migrationHandler Migration handler. To skip migration process, simply pass null.
     */
    public AndroidSettingsPreference(Context context, MigrationHandler migrationHandler) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Failing here means init and every getter can use sharedPreferences without null checks.
        if (sharedPreferences == null) {
            throw new NullPointerException("SharedPreference is null");
        }

        // Runs before any getter, so a file without the current PREF_VERSION is rewritten before
        // it is read.
        init(sharedPreferences, migrationHandler);
    }

    @Override
    public boolean isEulaAccepted() {
        return isEulaAccepted(sharedPreferences);
    }

    @Override
    public boolean dontShowAgainWelcome() {
        return welcomeDontShowAgain(sharedPreferences);
    }

    @Override
    public boolean isSwitchedHistoryLog() {
        return switchedHistoryLog(sharedPreferences);
    }

    @Override
    public int getAcceptedEulaVersion() {
        return eulaAcceptedVersion(sharedPreferences);
    }

    @Override
    public boolean isPpAccepted() {
        return isPpAccepted(sharedPreferences);
    }

    @Override
    public int getAcceptedPpVersion() {
        return ppAcceptedVersion(sharedPreferences);
    }

    @Override
    public void updateSwitchedHistoryLog(boolean switchedHistoryLog) {
        // The switch is stored first. The guard then clears the automatic flag only while it is
        // still true, because the setter throws IllegalStateException when the flag is already
        // false.
        sharedPreferences.edit().putBoolean(SWITCHED_HISTORY_LOG, switchedHistoryLog).apply();
        if (canHistoryLogOnAutomatically()) {
            setCanHistoryLogOnAutomatically(false);
        }
    }

    @Override
    public boolean canHistoryLogOnAutomatically() {
        return canHistoryLogOnAutomatically(sharedPreferences);
    }

    @Override
    public void setDontShowAgainWelcome(boolean isDontShowAgain) {
        sharedPreferences.edit().putBoolean(WELCOME_DONT_SHOW_AGAIN, isDontShowAgain).apply();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEulaAccepted(boolean isEulaAccepted, int acceptedVersion) {
        // Both keys go through one editor and are applied together. When not accepted,
        // acceptedVersion is ignored and -1 is stored.
        sharedPreferences.edit()
                .putBoolean(IS_EULA_ACCEPTED, isEulaAccepted)
                .putInt(EULA_ACCEPTED_VERSION, isEulaAccepted ? acceptedVersion : EULA_PP_VERSION_NOT_ACCEPTED)
                .apply();
    }

    @Override
    public void setPpAccepted(boolean isPPAccepted, int acceptedVersion) {
        sharedPreferences.edit()
                .putBoolean(IS_PP_ACCEPTED, isPPAccepted)
                .putInt(PP_ACCEPTED_VERSION, isPPAccepted ? acceptedVersion : EULA_PP_VERSION_NOT_ACCEPTED)
                .apply();
    }

    /**
     * Only a true-to-false change is accepted. Any other combination, including false with false,
     * throws IllegalStateException.
     */
    private void setCanHistoryLogOnAutomatically(boolean canHistoryLogOnAutomatically) {
        // Explain
        // Current canHistoryLogOnAutomatically = true.
        // The parameter canHistoryLogOnAutomatically = true.
        // Result is not changed meanwhile.
        //
        // Current canHistoryLogOnAutomatically = true.
        // The parameter canHistoryLogOnAutomatically = false.
        // Result is changed to false.
        //
        // Current canHistoryLogOnAutomatically = false.
        // The parameter canHistoryLogOnAutomatically = true.
        // Result is changed to true. Error will be raised.
        //
        // Current canHistoryLogOnAutomatically = false.
        // The parameter canHistoryLogOnAutomatically = false.
        // Result is not changed meanwhile.
        if (canHistoryLogOnAutomatically() && !canHistoryLogOnAutomatically) {
            sharedPreferences.edit().putBoolean(HISTORY_LOG_ON_AUTOMATICALLY, false).apply();
        } else {
            throw new IllegalStateException("CanHistoryLogOnAutomatically can only change true to false");
        }
    }

    /**
     * The class lock serializes the check and the rewrite across instances. apply() updates the
     * in-memory values at once, so a second init in the same process already sees PREF_VERSION.
     */
    private static synchronized void init(SharedPreferences sharedPreferences, MigrationHandler migrationHandler) {
        // Even an "initial" file may hold some keys. SettingsData reads those and uses the getter
        // defaults (false, -1, true) for the rest.
        if (isInitialLaunch(sharedPreferences)) {
            SettingsData settingsData = new SettingsData(sharedPreferences);
            if (migrationHandler != null) {
                // The returned object is written as is. A null return fails with
                // NullPointerException in writeToPreference.
                settingsData = migrationHandler.onMigrate(settingsData);
            }
            // Stamping PREF_VERSION here is what makes every later launch take the else branch.
            settingsData.writeToPreference(sharedPreferences);
        } else { // non initial launch
            // Rewriting the values just read writes every key explicitly. For example, a file
            // holding only is_eula_accepted=true gains eula_accepted_version=-1 and
            // history_log_on_automatically=true. Any stored version other than 1, higher ones
            // included, becomes 1.
            if (needUpgrade(sharedPreferences)) {
                SettingsData settingsData = new SettingsData(sharedPreferences);
                settingsData.writeToPreference(sharedPreferences);
            }
            // current version... nothing to do here.
        }
    }

    /**
     * A hint to detect if this is initial launch or not.
     *
     * this preference file stores every user setting. So if we have any key used by user, we can assume it is not initial launch.
     *
     * @return {@code true} if this is initial launch
     */
    private static boolean isInitialLaunch(SharedPreferences sharedPreferences) {
        // Initial launch does not use this file yet. So if we have this key in this file, it is not initial launch.
        if (sharedPreferences.contains(PREF_VERSION)) {
            return false;
        }

        // Check another setting as well, in case the key PREF_VERSION was never written.
        return !(sharedPreferences.contains(IS_EULA_ACCEPTED));
    }

    /**
     * Checks whether the stored preference has to be rewritten in the current format.
     *
     * @return {@code true} if the stored format version is missing or is not the current one
     */
    private static boolean needUpgrade(SharedPreferences sharedPreferences) {
        // Note that here we assume this function must be called for the initialized preference, that is,
        // isInitialLaunch(sharedPreferences) returns false;
        if (isInitialLaunch(sharedPreferences)) {
            throw new IllegalStateException("this function must be called for the initialized preference");
        }

        if (!sharedPreferences.contains(PREF_VERSION)) {
            return true;
        }

        // The default is never used here: a missing key has already returned true above.
        int prefVersion = sharedPreferences.getInt(PREF_VERSION, PREF_VERSION_SRT1_0_OR_1_1);
        return prefVersion != CURRENT_PREF_VERSION;
    }

    private static boolean isEulaAccepted(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(IS_EULA_ACCEPTED, false);
    }

    private static boolean switchedHistoryLog(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(SWITCHED_HISTORY_LOG, false);
    }

    private static boolean welcomeDontShowAgain(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(WELCOME_DONT_SHOW_AGAIN, false);
    }

    private static int eulaAcceptedVersion(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt(EULA_ACCEPTED_VERSION, EULA_PP_VERSION_NOT_ACCEPTED);
    }

    private static boolean isPpAccepted(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(IS_PP_ACCEPTED, false);
    }

    private static int ppAcceptedVersion(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt(PP_ACCEPTED_VERSION, EULA_PP_VERSION_NOT_ACCEPTED);
    }

    private static boolean canHistoryLogOnAutomatically(SharedPreferences sharedPreferences) {
        // Default true: a file without this key allows one automatic clear in
        // updateSwitchedHistoryLog.
        return sharedPreferences.getBoolean(HISTORY_LOG_ON_AUTOMATICALLY, true);
    }

    public interface MigrationHandler {
        /**
         * The method is called on initial launch, before the settings are written in the current format.
         *
         * @param prevSettings the setting values read from the preference
         * @return latest setting value
         */
        SettingsData onMigrate(SettingsData prevSettings);
    }

    /**
     * Snapshot of every stored setting. Its fields must match the keys in writeToPreference. The
     * public constructor lets a MigrationHandler supply values; the private one reads the file
     * using the getters' defaults.
     */
    public static class SettingsData {
        public final boolean isEulaAccepted;
        public final boolean isPpAccepted;
        public final boolean switchedHistoryLog;
        public final boolean welcomeDontShowAgain;
        public final int eulaAcceptedVersion;
        public final int ppAcceptedVersion;
        public final boolean canHistoryLogOnAutomatically;

        public SettingsData(boolean isEulaAccepted, boolean isPpAccepted, boolean switchedHistoryLog,
                boolean welcomeDontShowAgain, int eulaAcceptedVersion, int ppAcceptedVersion, boolean canHistoryLogOnAutomatically) {
            this.isEulaAccepted = isEulaAccepted;
            this.isPpAccepted = isPpAccepted;
            this.switchedHistoryLog = switchedHistoryLog;
            this.welcomeDontShowAgain = welcomeDontShowAgain;
            this.eulaAcceptedVersion = eulaAcceptedVersion;
            this.ppAcceptedVersion = ppAcceptedVersion;
            this.canHistoryLogOnAutomatically = canHistoryLogOnAutomatically;
        }

        private SettingsData(SharedPreferences sharedPreferences) {
            this.isEulaAccepted = AndroidSettingsPreference.isEulaAccepted(sharedPreferences);
            this.isPpAccepted = AndroidSettingsPreference.isPpAccepted(sharedPreferences);
            this.switchedHistoryLog = AndroidSettingsPreference.switchedHistoryLog(sharedPreferences);
            this.welcomeDontShowAgain = AndroidSettingsPreference.welcomeDontShowAgain(sharedPreferences);
            this.eulaAcceptedVersion = AndroidSettingsPreference.eulaAcceptedVersion(sharedPreferences);
            this.ppAcceptedVersion = AndroidSettingsPreference.ppAcceptedVersion(sharedPreferences);
            this.canHistoryLogOnAutomatically = AndroidSettingsPreference.canHistoryLogOnAutomatically(sharedPreferences);
        }

        /**
         * PREF_VERSION and all settings are put in one editor, so a single apply writes them
         * together.
         */
        private void writeToPreference(SharedPreferences sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(PREF_VERSION, CURRENT_PREF_VERSION);
            editor.putBoolean(IS_EULA_ACCEPTED, this.isEulaAccepted);
            editor.putBoolean(IS_PP_ACCEPTED, this.isPpAccepted);
            editor.putBoolean(SWITCHED_HISTORY_LOG, this.switchedHistoryLog);
            editor.putBoolean(WELCOME_DONT_SHOW_AGAIN, this.welcomeDontShowAgain);
            editor.putInt(EULA_ACCEPTED_VERSION, this.eulaAcceptedVersion);
            editor.putInt(PP_ACCEPTED_VERSION, this.ppAcceptedVersion);
            editor.putBoolean(HISTORY_LOG_ON_AUTOMATICALLY, canHistoryLogOnAutomatically);
            editor.apply();
        }
    }
}
