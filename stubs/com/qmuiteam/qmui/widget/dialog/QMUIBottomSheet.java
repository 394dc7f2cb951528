// Stand-in for QMUI's QMUIBottomSheet with its BottomListSheetBuilder: a dialog at the bottom of the screen listing
// the added items (and a cancel row); tapping an item calls the item-click listener with the item's position and tag.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sheet as a plain untitled Dialog: build() lays each added item out as a text row in a
 * vertical list with a white background rounded only at its top two corners, adds an 8dp grey gap
 * and a cancel row that dismisses the sheet when asked, then pins the window to the bottom at full
 * width.
 */
public class QMUIBottomSheet extends Dialog {
    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class BottomListSheetBuilder {
        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag);
        }

        private final Context context;
        private final List<String[]> items = new ArrayList<>();
        private boolean gravityCenter, addCancelBtn;
        private String cancelText = "取消";
        private int radius;
        private OnSheetItemClickListener listener;

        public BottomListSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomListSheetBuilder addItem(String text, String tag) {
            items.add(new String[]{text, tag});
            return this;
        }

        public BottomListSheetBuilder setGravityCenter(boolean center) {
            gravityCenter = center;
            return this;
        }

        public BottomListSheetBuilder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public BottomListSheetBuilder setAddCancelBtn(boolean add) {
            addCancelBtn = add;
            return this;
        }

        /** Dragging the sheet down has no handle here; it closes by a tap outside, Back or the cancel row. */
        public BottomListSheetBuilder setAllowDrag(boolean allow) {
            return this;
        }

        /** Corner radius of the sheet's top corners, in px. */
        public BottomListSheetBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener l) {
            listener = l;
            return this;
        }

        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            list.setBackground(bg);
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final String tag = items.get(i)[1];
                list.addView(row(items.get(i)[0], v -> {
                    if (listener != null) listener.onClick(sheet, v, position, tag);
                }));
            }
            if (addCancelBtn) {
                View gap = new View(context);
                gap.setBackgroundColor(0xFFEEEEEE);
                list.addView(gap, ViewGroup.LayoutParams.MATCH_PARENT, dp(8));
                list.addView(row(cancelText, v -> sheet.dismiss()));
            }
            sheet.setContentView(list);
            Window w = sheet.getWindow();
            if (w != null) {
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                w.setGravity(Gravity.BOTTOM);
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return sheet;
        }

        private TextView row(String text, View.OnClickListener click) {
            TextView t = new TextView(context);
            t.setText(text);
            t.setTextSize(16);
            t.setTextColor(0xFF333333);
            t.setGravity(gravityCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
            t.setPadding(dp(16), 0, dp(16), 0);
            t.setMinHeight(dp(56));
            t.setOnClickListener(click);
            return t;
        }

        private int dp(int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
