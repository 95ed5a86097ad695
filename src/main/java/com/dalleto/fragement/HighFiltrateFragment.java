/*
 * Filter panel where the user picks a status from a fixed four-entry grid and a start and end
 * date. The chosen values are handed to a registered listener when the user confirms. onCreateView
 * binds the views, defaults the dates to today and next week in yyyy-MM-dd form, and then wires
 * the listeners. Each date row opens a calendar dialog seeded with the date currently shown and
 * accepts a pick only if the order check passes. The confirm button passes the status text at
 * mPosition and both date strings to the listener. setOnPositiveClickListener must be called
 * before the button is pressed, and the root view consumes all touches.
 */
package com.dalleto.fragement;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.dalleto.adapter.FiltrateAdapter;
import com.dalleto.calendarDialog.CalendarDialog;
import com.dalleto.calendarDialog.CalendarInterface;
import com.dalleto.listener.HighFiltrateListener;
import com.dalleto.util.CalenderUtil;

import java.util.ArrayList;
import java.util.List;

public class HighFiltrateFragment extends Fragment implements View.OnTouchListener {

	private View view;
	private Context context;
	private GridView gv_state;
	private FiltrateAdapter mAdapter;
	private List<String> mData;
	private String[] mText;
	/**
	 * Index into mData of the last tapped status; it is 0, the first entry, until a tap.
	 */
	private int mPosition;
	private LinearLayout lin_start, lin_end,lin_box;
	private TextView tv_start, tv_end;
	private Button b_positive;
	private View v_box;
	private HighFiltrateListener mListener;
	private String TAG = "HighFiltrateFragment";

	public HighFiltrateFragment() {// 系统重建时使用，context取自所在的Activity
	}

	public HighFiltrateFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view=inflater.inflate(R.layout.fragment_filtrate, null);
		initialize();
		initSetting();
		initListener();
		return view;
	}
	
	private void initialize() {
		gv_state = (GridView)view. findViewById(R.id.gv_state);
		mData = new ArrayList<String>();
		mText = new String[] { "全部", "待确认", "预约成功", "预约退回" };
		for (int i = 0; i < mText.length; i++) {
			mData.add(mText[i]);
		}
		lin_start = (LinearLayout)view.findViewById(R.id.lin_start);
		tv_start = (TextView)view. findViewById(R.id.tv_start);
		lin_end = (LinearLayout)view. findViewById(R.id.lin_end);
		tv_end = (TextView)view. findViewById(R.id.tv_end);
		lin_box=(LinearLayout)view.findViewById(R.id.lin_box);
		v_box=view.findViewById(R.id.v_box);
		b_positive = (Button)view. findViewById(R.id.b_positive);
	}

	private void initSetting() {
		mAdapter = new FiltrateAdapter(mData, context);
		gv_state.setAdapter(mAdapter);
		tv_start.setText(CalenderUtil.getCurrentTime("yyyy-MM-dd"));
		tv_end.setText(CalenderUtil.getNextWeek("yyyy-MM-dd"));
		// The box row and its divider start hidden, and nothing in this class shows them again.
		lin_box.setVisibility(View.GONE);
		v_box.setVisibility(View.GONE);
	}

	private void initListener() {
		gv_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "position:" + position);
				// mPosition is updated on every tap, but the grid is redrawn only when the checked
				// item actually changes.
				mPosition = position;
				if (mAdapter.getCheckedItem() != position) {
					mAdapter.setCheckedItem(position);
					mAdapter.notifyDataSetChanged();	
				}
			}
		});

		lin_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseStartTime();
			}
		});

		lin_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseEndTime();
			}
		});

		b_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onPositiveClickListener(mData.get(mPosition), tv_start.getText().toString(),
						tv_end.getText().toString());
			}
		});
	}

	private void chooseStartTime() {
		// The text shown is parsed into year, month and day at indexes 0, 1 and 2, so the dialog
		// opens on the date already chosen.
		int[] date = CalenderUtil.calendarToInt(tv_start.getText().toString());
		CalendarDialog.Builder builder = new CalendarDialog.Builder(context);
		builder.setDefaultDate(date[0], date[1], date[2]);

		builder.setOnClickDateListener(new CalendarInterface() {

			@Override
			public void onClickDate(DialogInterface dialog, int selectYear, int selectMonth, int selectDay) {
				String time = CalenderUtil.formatDate(selectYear, selectMonth, selectDay);
				// The new start is accepted only when compareDate of it against the current end
				// returns -1. Any other result shows the toast and leaves the dialog open, because
				// dismiss runs only on success.
				if (CalenderUtil.compareDate(time, tv_end.getText().toString(), "yyyy-MM-dd") == -1) {
					tv_start.setText(time);
					dialog.dismiss();
				} else {
					Toast.makeText(context, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.create().show();
	}

	private void chooseEndTime() {
		int[] date = CalenderUtil.calendarToInt(tv_end.getText().toString());
		CalendarDialog.Builder builder = new CalendarDialog.Builder(context);
		builder.setDefaultDate(date[0], date[1], date[2]);
		builder.setOnClickDateListener(new CalendarInterface() {

			@Override
			public void onClickDate(DialogInterface dialog, int selectYear, int selectMonth, int selectDay) {
				String time = CalenderUtil.formatDate(selectYear, selectMonth, selectDay);
				// Uses the same argument order as the start check, with the current start first
				// and the picked end second, so both pickers enforce the same ordering of the
				// pair.
				if (CalenderUtil.compareDate(tv_start.getText().toString(), time, "yyyy-MM-dd") == -1) {
					tv_end.setText(time);
					dialog.dismiss();
				} else {
					Toast.makeText(context, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch that reaches the fragment's root, so it is not
		// passed on to views beneath the panel.
		return true;
	}
	
	/**
	 * Registers this fragment as the root view's touch listener once the view exists, which is
	 * what makes onTouch apply.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 设置该Fragment对触摸事件的处理方案
        view.setOnTouchListener(this);
	}
	
	/**
	 * Stores a single listener, and each call replaces the previous one.
	 */
	public void setOnPositiveClickListener(HighFiltrateListener listener) {
		mListener = listener;
	}
}
