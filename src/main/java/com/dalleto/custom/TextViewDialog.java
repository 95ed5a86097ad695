/*
 * Builds a simple message dialog from the dialog_textview layout with a title, a message, one
 * optional action button and a close button. Builder setters write into the widgets at once, and
 * create() reads the button label to decide whether to show it, so setters must come first.
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hlzj.R;

public class TextViewDialog extends Dialog{

	public TextViewDialog(Context context) {
		super(context);
	}

	public TextViewDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private TextView tv_title,tv_message;
		private Button positiveButton;
		private ImageButton cancelButton;
		private View layout;

		public Builder(Context context) {
			super();
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_textview, null);
			tv_title = (TextView) layout.findViewById(R.id.tv_title);
			tv_message = (TextView) layout.findViewById(R.id.tv_message);
			positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			cancelButton = (ImageButton) layout.findViewById(R.id.cancelButton);
		}
		public Builder setTitle(String title){
			tv_title.setText(title);
			return this;
		}
		public Builder setMessage(String message){
			tv_message.setText(message);
			// ScrollingMovementMethod lets a message taller than the view scroll inside the
			// TextView itself instead of being cut off.
			tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
			return this;
		}
		public String getMessage(){
			return tv_message.getText().toString();
		}
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveButton.setText(positiveButtonText);
			positiveButtonClickListener = listener;
			return this;
		}
		/**
		 * Read when the button is clicked; the handler passes the dialog and BUTTON_POSITIVE and
		 * does not dismiss it.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;

		public TextViewDialog create() {
			final TextViewDialog dialog = new TextViewDialog(context,
					R.style.Dialog);
			// An unset or empty label hides the button, leaving only the close button in the
			// dialog.
			if (positiveButton.getText().toString() != null&&!positiveButton.getText().toString().equals("")) {
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			// The close button dismisses without calling the positive listener.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
