/*
 * Builds a dialog from the dialog_order_high layout with a title, up to seven text lines, an
 * optional input box, two labelled buttons and a close button. Each Builder setter writes straight
 * into its widget, and create() decides what to hide by reading those widgets' text, so all
 * setters must run before create(). The getters read the widgets back, so they also work while the
 * dialog is open.
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hlzj.R;

public class OrderHighDialog extends Dialog{

	public OrderHighDialog(Context context) {
		super(context);
	}

	public OrderHighDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private TextView tv_title,tv_one,tv_two,tv_thr,tv_fou,tv_fiv,tv_six,tv_sev;
		private EditText et_content;
		private Button positiveButton,negativeButton;
		private ImageButton cancelButton;
		private View layout;
		/**
		 * Stays false until setContentHint is called; create() hides the input box while it is
		 * false.
		 */
		private boolean isShowEdit=false;

		/**
		 * Inflates with a null parent; the tree becomes the dialog's content only in create().
		 * Widget lookups happen here so that setters can be called right away.
		 */
		public Builder(Context context) {
			super();
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.dialog_order_high, null);
			tv_title = (TextView) layout.findViewById(R.id.tv_title);
			tv_one = (TextView) layout.findViewById(R.id.tv_one);
			tv_two = (TextView) layout.findViewById(R.id.tv_two);
			tv_thr = (TextView) layout.findViewById(R.id.tv_thr);
			tv_fou = (TextView) layout.findViewById(R.id.tv_fou);
			tv_fiv = (TextView) layout.findViewById(R.id.tv_fiv);
			tv_six = (TextView) layout.findViewById(R.id.tv_six);
			tv_sev = (TextView) layout.findViewById(R.id.tv_sev);
			et_content = (EditText) layout.findViewById(R.id.et_content);
			positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			cancelButton = (ImageButton) layout.findViewById(R.id.cancelButton);
		}
		public Builder setTitle(String title){
			tv_title.setText(title);
			return this;
		}
		public Builder setOne(String message){
			tv_one.setText(message);
			return this;
		}
		public String getOne(){
			return tv_one.getText().toString();
		}
		public Builder setTwo(String message){
			tv_two.setText(message);
			return this;
		}
		public String getTwo(){
			return tv_two.getText().toString();
		}
		public Builder setThr(String message){
			tv_thr.setText(message);
			return this;
		}
		public String getThr(){
			return tv_thr.getText().toString();
		}
		public Builder setFou(String message){
			tv_fou.setText(message);
			return this;
		}
		public String getFou(){
			return tv_fou.getText().toString();
		}
		public Builder setFiv(String message){
			tv_fiv.setText(message);
			return this;
		}
		public String getFiv(){
			return tv_fiv.getText().toString();
		}
		public Builder setSix(String message){
			tv_six.setText(message);
			return this;
		}
		public String getSix(){
			return tv_six.getText().toString();
		}
		public Builder setSev(String message){
			tv_sev.setText(message);
			return this;
		}
		public String getSev(){
			return tv_sev.getText().toString();
		}
		/**
		 * Setting any hint, even an empty one, is the only way to make the input box visible.
		 */
		public Builder setContentHint(String message){
			et_content.setHint(message);
			isShowEdit=true;
			return this;
		}
		public String getContent(){
			return et_content.getText().toString();
		}
		/**
		 * Only stores the listener; create() wires a click handler to the button only if this
		 * label is non-empty.
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			positiveButton.setText(positiveButtonText);
			positiveButtonClickListener = listener;
			return this;
		}
		/**
		 * Read at click time by the handlers set in create(); nothing dismisses the dialog on
		 * these clicks, so closing it is up to the listener.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			negativeButton.setText(negativeButtonText);
			negativeButtonClickListener = listener;
			return this;
		}

		public OrderHighDialog create() {
			final OrderHighDialog dialog = new OrderHighDialog(context,
					R.style.MyDialogStyle);
			// Example: if only setOne and setTwo were called and the layout leaves the other lines
			// blank, lines three to seven read "" and become GONE, so just two lines show.
			if(getOne()==null||getOne().equals(""))tv_one.setVisibility(View.GONE);
			if(getTwo()==null||getTwo().equals(""))tv_two.setVisibility(View.GONE);
			if(getThr()==null||getThr().equals(""))tv_thr.setVisibility(View.GONE);
			if(getFou()==null||getFou().equals(""))tv_fou.setVisibility(View.GONE);
			if(getFiv()==null||getFiv().equals(""))tv_fiv.setVisibility(View.GONE);
			if(getSix()==null||getSix().equals(""))tv_six.setVisibility(View.GONE);
			if(getSev()==null||getSev().equals(""))tv_sev.setVisibility(View.GONE);
			if(!isShowEdit){
				et_content.setVisibility(View.GONE);
			}
			//触摸EditText时不让父布局拦截事件，使其自身可以滑动
			et_content.setOnTouchListener(new View.OnTouchListener() {
		        // Interception stays blocked from DOWN through each MOVE and is released on UP, so
		        // the parent can scroll again on the next gesture.
		        public boolean onTouch(View v, MotionEvent event) {

		            if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
		                v.getParent().requestDisallowInterceptTouchEvent(true);
		            }
		            if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
		                v.getParent().requestDisallowInterceptTouchEvent(true);
		            }
		            if ((event.getAction() == MotionEvent.ACTION_UP)) {
		                v.getParent().requestDisallowInterceptTouchEvent(false);
		            }
		            // Returning false leaves the event unconsumed, so the EditText still handles
		            // it for cursor placement and scrolling.
		            return false;
		        }
		    });
			// A button whose label was never set, or was set to "", is hidden instead of wired, so
			// a dialog may have zero, one or two action buttons.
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
			if (negativeButton.getText().toString() != null&&!negativeButton.getText().toString().equals("")) {
				negativeButton
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Attaching the layout last puts every visibility change in place before the dialog is
			// shown.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
