/*
 * Builds a dialog from the dialog_searchview layout that lists a string array, optionally with a
 * search box above it. The Builder only records settings. create() applies them, fills the list
 * through SearchViewDialogAdapter and forwards item clicks and query events to one
 * SearchViewListener, passing along the dialog or the adapter so the caller can act on them. The
 * close button only dismisses.
 */
package com.dalleto.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.hlzj.R;
import com.dalleto.adapter.SearchViewDialogAdapter;
import com.dalleto.listener.SearchViewListener;

public class SearchViewDialog extends Dialog{

	public SearchViewDialog(Context context) {
		super(context);
	}

	public SearchViewDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private String TAG = "SearchViewDialog";
		private Context context;
		private TextView tv_title;
		private Button cancelButton;
		private View convertView;
		SearchView sv_search;// 搜索框
		private ListView lv_list;
		private String[] name;
		/**
		 * Index used both to mark the chosen row in the adapter and to scroll the list to it;
		 * defaults to 0.
		 */
		private int selectedName;
		/**
		 * Defaults to true, so the search box shows unless isShowSearch(false) is called.
		 */
		private boolean isShowing=true;
		private String mDefaultSearch;//搜索框默认值
		public Builder(Context context) {
			super();
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dialog_searchview, null);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			sv_search = (SearchView) convertView.findViewById(R.id.sv_search);
			lv_list = (ListView) convertView.findViewById(R.id.lv_list);
			cancelButton = (Button) convertView.findViewById(R.id.cancelButton);
		}

		public Builder setTitle(String title) {
			tv_title.setText(title);
			return this;
		}

		public Builder setName(String[] name) {
			this.name=name;
			return this;
		}
		public Builder setSelectedName(int selectedName) {
			this.selectedName=selectedName;
			return this;
		}
		public Builder isShowSearch(boolean isShowing) {
			this.isShowing=isShowing;
			return this;
		}
		public Builder setSearchDefault(String str){
			this.mDefaultSearch=str;
			return this;
		}
		SearchViewListener searchViewListener;
		public Builder setOnClickListener(SearchViewListener searchViewListener) {
			this.searchViewListener=searchViewListener;
			return this;
		}

		public SearchViewDialog create() {
				//判断搜索框是否显示，显示则判断是否设置默认值
				if(isShowing){
					sv_search.setVisibility(View.VISIBLE);
					// setQuery with submit false only fills the box; the query listener is
					// attached later in create(), so the default value reaches neither listener
					// method.
					if(mDefaultSearch!=null){
						Log.d(TAG, "搜索框默认值："+mDefaultSearch);
						sv_search.setQuery(mDefaultSearch, false);//设置默认值
					}
				}else{
					sv_search.setVisibility(View.GONE);
				}
			final SearchViewDialog dialog = new SearchViewDialog(context,
					R.style.MyDialogStyleNoAnim);
			if(name!=null){
				// Example: isShowSearch(false) with 3 names makes the list wrap its content; with
				// 6 names, or with the search box shown, the list keeps the layout's own size.
				if(!isShowing&&name.length<=5){//没有搜索框时listviwWrap，少数据
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lv_list.setLayoutParams(layoutParams);
				}
				final SearchViewDialogAdapter adapter=new SearchViewDialogAdapter(context, name,selectedName);
				lv_list.setAdapter(adapter);
				lv_list.setSelection(selectedName);
				// Item and query listeners are installed only when both a name array and a
				// listener were given; otherwise rows and typing do nothing beyond the widgets'
				// defaults.
				if(searchViewListener!=null){
					//ListView itemClick
					lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							searchViewListener.onItemClick(dialog, position);
					}
					});
					//搜索键监听
					sv_search.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
						@Override
						public boolean onQueryTextSubmit(String name) {
							// Dropping focus ends editing in the search box before the caller
							// handles the query.
							sv_search.clearFocus();
							//自定义监听搜索
							searchViewListener.onSearchFor(name, adapter);
							// Returning true tells SearchView the submit was handled, so it takes
							// no default action.
							return true;
						}
						@Override
						public boolean onQueryTextChange(String name) {
							//自定义监听变化
							searchViewListener.onQueryTextChange(name, adapter);
							return true;
						}
					});		
				}

			}
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(convertView);
			return dialog;
		}
	}
}
