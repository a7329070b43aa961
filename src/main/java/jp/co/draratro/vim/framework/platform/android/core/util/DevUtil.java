/*
 * Shows development-only toasts, each shown only when DevLog.isEnabled() and the context is
 * non-null. One overload wraps a caller-supplied View in a dark-gray layout after a "DevToast: "
 * label; the other shows long plain text prefixed by the caller's tag.
 */
package jp.co.draratro.vim.framework.platform.android.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.draratro.vim.framework.core.util.DevLog;

/**
 * 開発用Util
 */
public class DevUtil {

    /**
     * 開発ビルド時のみにToastで背景色付きViewを表示するメソッド
     *
     * @param context 呼び出し元のコンテキスト
     * @param view    表示対象のView
     */
    @SuppressLint("SetTextI18n")
    public static void toast(Context context, View view) {
        // When DevLog reports disabled, no views or toast objects are created at all.
        if (DevLog.isEnabled()) {
            if (context == null) {
                return;
            }

            Toast toast = new Toast(context);
            LinearLayout layout = new LinearLayout(context);
            // DevToast: を加えておく
            TextView text = new TextView(context);
            text.setText("DevToast: ");
            layout.addView(text);
            // The layout's default horizontal orientation puts the label left of the view; a view
            // that already has a parent makes addView throw.
            layout.addView(view);

            // 縦方向中央揃え
            layout.setVerticalGravity(Gravity.CENTER_VERTICAL);

            // 背景灰色
            layout.setBackgroundColor(Color.DKGRAY);
            // These padding values are raw pixels, not density-scaled units.
            layout.setPadding(7, 3, 7, 3);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * 開発ビルド時のみにToastで情報追加して表示するメソッド
     *
     * @param context 呼び出し元のコンテキスト
     * @param TAG     自クラスのTAG(SimpleName)
     * @param message 表示する内容(toString()不要)
     */
    public static void toast(Context context, String TAG, String message) {
        if (DevLog.isEnabled()) {
            if (context == null) {
                return;
            }

            // A tag of "Main" and message "done" shows "Main: done"; a null message appears as
            // "null".
            Toast.makeText(context, TAG + ": " + message, Toast.LENGTH_LONG).show();
        }
    }

}
