/*
 * Loads the layout and wires each listed view once: inputs report typing, other views report
 * clicks and close the dialog, both to a single listener that can be set any time.
 */
package cn.belmemex.chat.kit.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.belmemex.chat.R;

/** A dialog from a layout that reports clicks on, and typing in, the views it listens to. */
public class ConsentRefuseDialog extends Dialog implements View.OnClickListener {
    /**
     * Read on each event, not at wiring time, so events before it is set are dropped and a later
     * setter still takes effect.
     */
    private OnCenterItemClickListener listener;

    public ConsentRefuseDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        for (int id : listenedItems) {
            // Every listed id must name a view in the layout; a missing one leaves view null and
            // the constructor fails with a NullPointerException.
            View view = findViewById(id);
            if (view instanceof EditText) {
                ((EditText) view).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (listener != null) {
                            listener.OnCenterTextChanged(ConsentRefuseDialog.this, s, start, before, count);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else {
                // Only non-EditText views get the click listener, so clicks on an input are never
                // reported.
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener runs, so a listener that wants it open must show
        // it again.
        dismiss();
        if (listener != null) {
            listener.OnCenterItemClick(this, view);
        }
    }

    public void showItemView(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
    }

    public void hideItemView(int id) {
        findViewById(id).setVisibility(View.GONE);
    }

    /**
     * Needs a TextView with id tv_content in the layout.
     */
    public void setContentText(String text) {
        ((TextView) findViewById(R.id.tv_content)).setText(text);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(ConsentRefuseDialog dialog, View view);

        void OnCenterTextChanged(ConsentRefuseDialog dialog, CharSequence s, int start, int before, int count);
    }
}
