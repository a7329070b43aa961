/*
 * Enumerates the button text sizes as eleven constants, named from 5L down to 4S, each returning
 * the ID of the matching common font size dimen. Unlike ButtonSeparator, these are fixed R.dimen
 * references and are not looked up at run time. The value is a resource ID, not a size, so a pixel
 * text size only comes from resolving it against Resources.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.platform.android.R;

/**
 * ボタンのテキストサイズを示す列挙型
 */
public enum ButtonTextSize {
    /**
     * フォントサイズ(5L)
     */
    TYPE_5L {
        @Override
        public int getResId() {
            // The constants differ only in the dimen they return, so adding a size means adding
            // both a dimen resource and a constant here.
            return R.dimen.ui_common_font_size_5L;
        }
    },
    /**
     * フォントサイズ(4L)
     */
    TYPE_4L {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_4L;
        }
    },
    /**
     * フォントサイズ(3L)
     */
    TYPE_3L {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_3L;
        }
    },
    /**
     * フォントサイズ(LL)
     */
    TYPE_LL {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_LL;
        }
    },
    /**
     * フォントサイズ(L)
     */
    TYPE_L {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_L;
        }
    },
    /**
     * フォントサイズ(M)
     */
    TYPE_M {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_M;
        }
    },
    /**
     * フォントサイズ(S)
     */
    TYPE_S {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_S;
        }
    },
    /**
     * フォントサイズ(SS)
     */
    TYPE_SS {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_SS;
        }
    },
    /**
     * フォントサイズ(2S)
     */
    TYPE_2S {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_2S;
        }
    },
    /**
     * フォントサイズ(3S)
     */
    TYPE_3S {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_3S;
        }
    },
    /**
     * フォントサイズ(4S)
     */
    TYPE_4S {
        @Override
        public int getResId() {
            return R.dimen.ui_common_font_size_4S;
        }
    };

    /**
     * Returns an R.dimen ID; a caller resolves it through Resources, for example with
     * getDimensionPixelSize, before applying it to a TextView.
     */
    public abstract int getResId();
}
