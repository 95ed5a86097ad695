/*
 * A dialog built through its Builder, which inflates the progress layout, applies the Dialog
 * style, and stops touches outside from closing it; the back key can still cancel it.
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.hlzj.R;

/**
 * 类说明：加载进度对话框
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public ProgressDialog create() {
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
			ProgressDialog dialog = new ProgressDialog(context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
