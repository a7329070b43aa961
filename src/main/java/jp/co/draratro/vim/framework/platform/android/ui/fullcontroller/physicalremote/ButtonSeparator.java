/*
 * Maps each kind of border between neighbouring remote buttons to a background resource ID. Every
 * constant except NONE looks the ID up from an R.attr attribute through ResourceUtil.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

/**
 * 隣接するボタン間の領域を示す列挙型
 */
public enum ButtonSeparator {
    /**
     * なし
     */
    NONE {
        @Override
        public int getResId() {
            // Zero means no background resource; Android never issues 0 as a valid resource ID, so
            // callers can test for it.
            return 0;
        }
    },
    /**
     * 下境界線あり
     */
    BOTTOM {
        @Override
        public int getResId() {
            return ResourceUtil.getResourceId(R.attr.bg_remote_btn_separator_bottom);
        }
    },
    /**
     * 右境界線、下境界線あり
     */
    RIGHT_BOTTOM {
        @Override
        public int getResId() {
            return ResourceUtil.getResourceId(R.attr.bg_remote_btn_separator_rightbottom);
        }
    },
    /**
     * 右境界線あり
     */
    RIGHT {
        @Override
        public int getResId() {
            return ResourceUtil.getResourceId(R.attr.bg_remote_btn_separator_right);
        }
    };

    /**
     * Each constant supplies its own ID; only NONE skips the lookup and answers 0.
     */
    public abstract int getResId();
}
