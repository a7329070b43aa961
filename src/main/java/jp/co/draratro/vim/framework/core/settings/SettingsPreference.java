package jp.co.draratro.vim.framework.core.settings;

/**
 * Interface for SRT setting preference.
 */
public interface SettingsPreference {
    /**
     * Get the state of "Don't show again" settings for the welcome screen.<br>
     *
     * @return "Don't show again" settings for the welcome screen.
     */
    public boolean dontShowAgainWelcome();

    /**
     * Sets the state of "Don't show again" the for welcome screen.<br>
     *
     * @param dontShowAgain the state of "Don't show again" settings.
     */
    public void setDontShowAgainWelcome(boolean dontShowAgain);

    /**
     * Get accepted Eula version.
     *
     * @return accepted Eula version.
     */
    public int getAcceptedEulaVersion();

    /**
     * Get accepted Privacy Policy version.
     *
     * @return accepted Privacy Policy version.
     */
    public int getAcceptedPpVersion();

    /**
     * Get the accepted status of Eula.
     *
     * @return true if user has accepted Eula.
     */
    public boolean isEulaAccepted();

    /**
     * Get the accepted status of Privacy Policy.
     *
     * @return true if user has accepted Privacy Policy.
     */
    public boolean isPpAccepted();

    /**
     * Set the accepted status of Eula.
     *
     * @param accepted has accepted Eula
     * @param versionCode the latest version if user has accepted
     */

    public void setEulaAccepted(boolean accepted, int versionCode);

    /**
     * Set the accepted status of Privacy Policy.
     *
     * @param accepted has accepted Privacy Policy
     * @param versionCode the latest version if user has accepted
     */
    public void setPpAccepted(boolean accepted, int versionCode);

    /**
     * Whether history log can be turned on automatically.<br/>
     *
     * @return true if history log on can be set automatically.
     */
    boolean canHistoryLogOnAutomatically();

    /**
     * Update the switched history log status.
     *
     * @param switched the history log status switched or not.
     */
    void updateSwitchedHistoryLog(boolean switched);

    /**
     * Returns whether the history log status has been switched.
     */
    boolean isSwitchedHistoryLog();
}
