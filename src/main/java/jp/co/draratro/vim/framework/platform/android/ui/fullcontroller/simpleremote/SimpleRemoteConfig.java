/*
 * Maps a movement vector in screen coordinates, where y grows downward, to one of four D-pad
 * directions by its atan2 angle.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

class SimpleRemoteConfig {
    public enum FiveWay {
        UP, DOWN, LEFT, RIGHT, ENTER
    }
    /** 動き判定で使うラジアンπ1/4 の定数 */
    private static final double QUARTER_PI = Math.PI / 4.0;
    /** 動き判定で使うラジアンπ3/4 の定数 */
    private static final double THREE_QUARTER_PI = 3.0 * Math.PI / 4.0;

    public SimpleRemoteConfig() {
    }

    /**
     * ベクトルから方向への変換
     *
     * @param x X方向ベクトル
     * @param y Y方向ベクトル
     * @return FiveWay enum
     */
    public static FiveWay computeDirection(double x, double y) {
        // Examples: (0, -10) gives -π/2, below -π/4 but not below -3π/4, so UP; (-10, 0) gives π,
        // so LEFT; (0, 0) gives 0, so RIGHT. Exactly π/4 counts as DOWN and exactly -π/4 as RIGHT,
        // and ENTER is never returned.
        double atan2 = Math.atan2(y, x);
        if (atan2 < -QUARTER_PI) {
            // atan2-PI/4未満の場合
            if (atan2 < -THREE_QUARTER_PI) {
                return FiveWay.LEFT;
            }
            return FiveWay.UP;
        } else if (QUARTER_PI <= atan2) {
            // atan2PI/4以上の場合
            if (atan2 < THREE_QUARTER_PI) {
                return FiveWay.DOWN;
            }
            return FiveWay.LEFT;
        } else {
            return FiveWay.RIGHT;
        }
    }
}
