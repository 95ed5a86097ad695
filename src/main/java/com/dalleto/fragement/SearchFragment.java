/*
 * Builds a search screen with a search box, a result list and a back icon, and hands every user
 * action to a SearchFragmentListener. The names given to setData fill the list adapter when the
 * view is created. Query submit and text changes pass the query together with that adapter, so the
 * listener can change the results shown. Row taps and the back icon are forwarded as well.
 */
package com.dalleto.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.baidu.mapapi.SDKInitializer;
import com.example.hlzj.R;
import com.dalleto.adapter.SearchFragmentAdapter;
import com.dalleto.listener.SearchFragmentListener;

@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment {

	private ListView lv_list;
	private ImageView iv_back;
	private View view;
	private Context mContext;
	private SearchView sv_search;
	private String[] mName;
	private SearchFragmentAdapter mAdapter;
	private SearchFragmentListener mListener;

	public SearchFragment() {// 系统重建时使用，context取自所在的Activity
	}

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public SearchFragment(Context context) {
		this.mContext = context;
	}

	/**
	 * 数据
	 * 
	 * @param name
	 */
	public void setData(String[] name) {
		// Must be called before the view is created, because onCreateView builds the adapter from
		// these names.
		this.mName = name;
	}

	/**
	 * 回调接口
	 * 
	 * @param listener
	 */
	public void setOnSearchListener(SearchFragmentListener listener) {
		// Must be set before the user types, taps a row or presses back, because each of those
		// events calls it without a null check.
		this.mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The Baidu map SDK is initialized with the application context every time this view is
		// created.
		SDKInitializer.initialize(mContext.getApplicationContext());
		view = inflater.inflate(R.layout.fragment_search, null);
		initialize();
		// Runs after initialize, because it and initListener use the views that initialize looks
		// up.
		initSetting();
		initListener();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initialize() {
		sv_search = (SearchView) view.findViewById(R.id.sv_search);
		lv_list = (ListView) view.findViewById(R.id.lv_list);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
	}

	/**
	 * 初始化设置
	 */
	private void initSetting() {
		mAdapter = new SearchFragmentAdapter(mContext, mName);
		lv_list.setAdapter(mAdapter);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		sv_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Clearing focus before the callback takes the cursor out of the search box once a
				// search is submitted.
				sv_search.clearFocus();
				mListener.onSearchFor(query, mAdapter);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				mListener.onQueryTextChange(newText, mAdapter);
				return true;
			}
		});
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mListener.onItemClick(position);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onBack();
			}
		});
	}
}
