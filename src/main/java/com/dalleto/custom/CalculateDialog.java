/*
 * Builds a titled dialog that shows up to six read-only text lines, a labelled confirm button and
 * an image button that closes it. The Builder inflates R.layout.dialog_calculate once in its
 * constructor, and its setters write straight into the found views, so the view tree itself holds
 * what will be shown. create() then reads that text back to hide empty lines and an unlabelled
 * button, wires the click handlers and attaches the layout. Every setter meant to affect what is
 * visible must therefore run before create().
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hlzj.R;

public class CalculateDialog extends Dialog {

    public CalculateDialog(Context context) {
        super(context);
    }

    public CalculateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fluent builder: each setter returns the same Builder so calls can be chained, and each
     * getter returns whatever text the matching view holds at that moment.
     */
    public static class Builder {
        private Context context;
        /**
         * Kept until create() wires it; the positive click passes this listener the dialog and
         * DialogInterface.BUTTON_POSITIVE.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;

        private TextView tv_title;
        private TextView tv_one;
        private TextView tv_two;
        private TextView tv_thr;
        private TextView tv_fou;
        private TextView tv_fiv;
        private TextView tv_six;

        private Button positiveButton;

        private ImageButton cancelButton;

        private View layout;

        public Builder(Context context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent so it can later be handed to setContentView; every
            // findViewById below searches this one tree.
            layout = inflater.inflate(R.layout.dialog_calculate, null);
            // 初始化控件
            tv_title = (TextView) layout.findViewById(R.id.tv_title);
            tv_one = (TextView) layout.findViewById(R.id.tv_one);
            tv_two = (TextView) layout.findViewById(R.id.tv_two);
            tv_thr = (TextView) layout.findViewById(R.id.tv_thr);
            tv_fou = (TextView) layout.findViewById(R.id.tv_fou);
            tv_fiv = (TextView) layout.findViewById(R.id.tv_fiv);
            tv_six = (TextView) layout.findViewById(R.id.tv_six);

            positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            cancelButton = (ImageButton) layout.findViewById(R.id.cancelButton);

        }

        public Builder setTitle(String title) {
            tv_title.setText(title);
            return this;
        }

        public Builder setOne(String one) {
            tv_one.setText(one);
            return this;
        }

        public String getOne() {
            return tv_one.getText().toString();
        }

        public Builder setTwo(String two) {
            tv_two.setText(two);
            return this;
        }

        public String getTwo() {
            return tv_two.getText().toString();
        }

        public Builder setThr(String thr) {
            tv_thr.setText(thr);
            return this;
        }

        public String getThr() {
            return tv_thr.getText().toString();
        }

        public Builder setFou(String fou) {
            tv_fou.setText(fou);
            return this;
        }

        public String getFou() {
            return tv_fou.getText().toString();
        }

        public Builder setFiv(String fiv) {
            tv_fiv.setText(fiv);
            return this;
        }

        public String getFiv() {
            return tv_fiv.getText().toString();
        }

        public Builder setSix(String six) {
            tv_six.setText(six);
            return this;
        }

        public String getSix() {
            return tv_six.getText().toString();
        }

        /**
         * Label and listener are stored now but only take effect in create(): an empty label there
         * hides the button, and the listener is then never attached.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            positiveButton.setText(positiveButtonText);
            this.positiveButtonClickListener = listener;

            return this;
        }

        // 创建dialog对象
        public CalculateDialog create() {
            // Created first so the click handlers below can capture it as the final dialog they
            // report or dismiss.
            final CalculateDialog dialog = new CalculateDialog(context,
                    R.style.Dialog);

            // A line whose text is empty is set to GONE so it takes no space. For example, if only
            // setOne("a") was called and the layout gives line two no text, line two is hidden.
            // Hiding is one-way: setting text after create() does not show the line again.
            if (this.getOne() == null || this.getOne().equals("")) {
                tv_one.setVisibility(View.GONE);
            }

            if (this.getTwo() == null || this.getTwo().equals("")) {
                tv_two.setVisibility(View.GONE);
            }

            if (this.getThr() == null || this.getThr().equals("")) {
                tv_thr.setVisibility(View.GONE);
            }

            if (this.getFou() == null || this.getFou().equals("")) {
                tv_fou.setVisibility(View.GONE);
            }

            if (this.getFiv() == null || this.getFiv().equals("")) {
                tv_fiv.setVisibility(View.GONE);
            }
            if (this.getSix() == null || this.getSix().equals("")) {
                tv_six.setVisibility(View.GONE);
            }

            // 设置positiveButton
            if (positiveButton.getText().toString() != null
                    && !positiveButton.getText().toString().equals("")) {
                // The click only forwards to the stored listener and does not dismiss, so the
                // listener must close the dialog itself if it should close.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                // Without a label the button is removed from the layout and no click handler is
                // set.
                positiveButton.setVisibility(View.GONE);
            }

            // 设置cancelButton
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image button closes the dialog without calling the positive listener.
                    dialog.dismiss();
                }
            });


            // The layout is attached last, after visibility and listeners are settled.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
