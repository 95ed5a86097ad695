/*
 * Builds a dialog that lists rows from a list of maps through ListviewDialogAdapter, with a title,
 * an optional confirm button and an image button that closes it. The Builder inflates
 * R.layout.dialog_listview up front and holds the data until create(). create() sets the adapter,
 * decides whether the button shows, wires the clicks and attaches the view. The data and the
 * button label must therefore be set before create().
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hlzj.R;
import com.dalleto.adapter.ListviewDialogAdapter;

import java.util.List;
import java.util.Map;

public class ListViewDialog extends Dialog {
    public ListViewDialog(Context context) {
        super(context);
    }

    public ListViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        DialogInterface.OnClickListener positiveButtonClickListener;

        private ListView lv_list;
        private TextView tv_title;
        private Button positiveButton;
        private ImageButton cancelButton;

        private View convertView;
        /**
         * Stored by setData and read only in create(), which hands it to the adapter together with
         * the context.
         */
        private List<Map<String, Object>> data;

        public Builder(Context context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dialog_listview, null);
            // 初始化控件
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            lv_list = (ListView) convertView.findViewById(R.id.lv_list);
            positiveButton = (Button) convertView.findViewById(R.id.positiveButton);
            cancelButton = (ImageButton) convertView.findViewById(R.id.cancelButton);
        }

        public Builder setTitle(String title) {
            tv_title.setText(title);
            return this;
        }

        public Builder setData(List<Map<String, Object>> data) {
            this.data = data;
            return this;
        }

        /**
         * An empty label makes create() hide the button and never attach this listener.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            positiveButton.setText(positiveButtonText);
            this.positiveButtonClickListener = listener;

            return this;
        }

        // 创建dialog对象
        public ListViewDialog create() {
            // With null data the ListView gets no adapter, so it shows no rows.
            if (data != null) {
                lv_list.setAdapter(new ListviewDialogAdapter(data, context));
            }
            final ListViewDialog dialog = new ListViewDialog(context,
                    R.style.Dialog);
            // 设置positiveButton
            if (positiveButton.getText().toString() != null
                    && !positiveButton.getText().toString().equals("")) {
                // Forwards the click without dismissing; the listener is passed the dialog with
                // BUTTON_POSITIVE and closes it itself if needed.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            // 设置cancelButton
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without notifying the positive listener.
                    dialog.dismiss();
                }
            });


            // Attached last, once the adapter and click handlers are set.
            dialog.setContentView(convertView);
            return dialog;
        }
    }
}
