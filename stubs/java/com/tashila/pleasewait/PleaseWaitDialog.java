// Stand-in for com.tashila.pleasewait.PleaseWaitDialog (not served): a small dialog with a
// progress circle and "Please wait", holding the members the vault screens call.
package com.tashila.pleasewait;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PleaseWaitDialog extends Dialog {
    private final ProgressBar progressBar;

    public PleaseWaitDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        TextView message = new TextView(context);
        message.setText("Please wait");
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    /** Sets whether the progress bar (the only one, index 0) spins without a value. */
    public void setIndeterminate(int progressBarIndex, boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }
}
