/*
 * Builds a dialog with a title, one editable text field and an optional confirm button, and lets
 * the caller read the typed text back through the same Builder. The Builder inflates
 * R.layout.dialog_edit_text up front, and its setters write straight into the views. create() only
 * decides whether the button shows, wires its click and attaches the layout. The Builder wires no
 * close control of its own.
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hlzj.R;

public class EditTextDialog extends Dialog {

    public EditTextDialog(Context context) {
        super(context);
    }

    public EditTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public EditTextDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        DialogInterface.OnClickListener mListener;
        private View layout;
        private TextView tv_title;
        private EditText et_one;

        private LinearLayout lin_one;
        private Button b_positive;


        public Builder(Context context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_edit_text, null);
            // 初始化控件
            tv_title = (TextView) layout.findViewById(R.id.tv_title);
            et_one = (EditText) layout.findViewById(R.id.et_one);

            lin_one = (LinearLayout) layout.findViewById(R.id.lin_one);
            b_positive = (Button) layout.findViewById(R.id.b_positive);
        }

        public Builder setTitle(String title) {
            tv_title.setText(title);
            return this;
        }

        /**
         * visibility is a View constant applied to the row holding the field, so View.GONE removes
         * the whole row. Text and hint are set even when the row is hidden.
         */
        public Builder setOne(int visibility, String text, String hint) {
            lin_one.setVisibility(visibility);
            et_one.setText(text);
            et_one.setHint(hint);

            return this;
        }

        /**
         * Reads the field live and trims surrounding whitespace, so "  42 " gives "42". It works
         * after create() as well.
         */
        public String getOne() {
            return et_one.getText().toString().trim();
        }

        public Builder setPositiveButton(String text,
                                         DialogInterface.OnClickListener onClickListener) {
            b_positive.setText(text);
            mListener = onClickListener;
            return this;
        }

        public EditTextDialog create() {
            final EditTextDialog dialog = new EditTextDialog(context, R.style.MyDialogStyle);
            // Only an exactly empty label hides the button; a label of a single space still shows
            // it.
            if(b_positive.getText().toString().equals("")){
                b_positive.setVisibility(View.GONE);
            }else{
                b_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the click without dismissing; the listener gets the dialog and
                        // may read getOne() before closing it.
                        mListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
