/*
 * Lets the user pick remark phrases for one dish and returns them to the caller as one string.
 * getData posts Q_MernoRemarks, and onResponse turns each returned group into a header in
 * childGoodList and its subitems into a parallel list in childExGoodList, then expands every
 * group. Taps on subitems toggle their selection and keep mList in step, and the title bar's
 * confirm button returns mList joined, with result code 10.
 */
package com.ht.server.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.ht.server.bean.RemarkOne;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.SearchTypeContentAdapter;
import com.ht.server.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkActivity extends BaseTitleActivity implements ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener {
	
	/**
	 * Group headers, one per returned group, each holding only rank_one.
	 */
	private List<RemarkOne> childGoodList = new ArrayList<RemarkOne>();
	/**
	 * Subitem lists, aligned by index with childGoodList.
	 */
	private List<List<RemarkOne>> childExGoodList = new ArrayList<List<RemarkOne>>();
	private ExpandableListView childExListView;
	private SearchTypeContentAdapter childExAdapter;
	/**
	 * Text of the selected subitems, in tap order.
	 */
	private List<String> mList = new ArrayList<String>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_remark);
		
		bindView();
		getData();
	}
	
	private void bindView(){
		setTitle("菜品备注");
		setDefineText("确定");
		
		childExListView = (ExpandableListView) findViewById(R.id.childExListView);
		childExListView.setGroupIndicator(null);	
		// The adapter gets these same list objects, so filling them in onResponse and notifying is
		// enough to show the data.
		childExAdapter = new SearchTypeContentAdapter(getApplicationContext(), childGoodList, childExGoodList);
		childExListView.setAdapter(childExAdapter);
		childExListView.setOnGroupClickListener(this);
		childExListView.setOnChildClickListener(this);
	}
	
	private void getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			String name =  PreferenceUtils.getString("dinnername");
			jsonObject.put("trxcode", "Q_MernoRemarks");
			jsonObject.put("merno_id", name);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		Log.e("response",response);
		try {
				JSONObject jsonObject = new JSONObject(response);
				// A code other than "0000" shows resMessage. Groups and their subitems are appended
				// in step so the two lists stay aligned.
				if (!jsonObject.getString("resCode").equals("0000")) {
					ToastUtil.show(this, jsonObject.getString("resMessage"));
					return;
				}
				JSONObject josnBody = jsonObject.getJSONObject("resBody");
				JSONArray jsonArray = josnBody.getJSONArray("datas");
				
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject jsonGroup = jsonArray.getJSONObject(i);
					String rank_one = jsonGroup.getString("rank_one");
					RemarkOne rOne = new RemarkOne();
					rOne.setRank_one(rank_one);
					childGoodList.add(rOne);
					
					JSONArray jsonChild = jsonGroup.getJSONArray("subitems");
					List<RemarkOne> childList = new ArrayList<RemarkOne>();
					for(int j=0;j<jsonChild.length();j++) {
						JSONObject jsonChildren = jsonChild.getJSONObject(j);
						RemarkOne remarkOne = new RemarkOne();
						String subitem = jsonChildren.getString("subitem");
						remarkOne.setSubitem(subitem);
						childList.add(remarkOne);
					}
					childExGoodList.add(childList);	
					
				}
				childExAdapter.notifyDataSetChanged();
				// Every group is expanded once data arrives, and since group clicks are consumed
				// below they stay open.
				for(int i = 0;i < childExAdapter.getGroupCount();i++){
					childExListView.expandGroup(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		
		// Toggles the tapped subitem: selecting appends its text to mList, and deselecting removes
		// the first equal string.
		boolean isSelect = childExGoodList.get(groupPosition).get(childPosition).isSelect();
		if(isSelect) {
			childExGoodList.get(groupPosition).get(childPosition).setSelect(false);
			mList.remove(childExGoodList.get(groupPosition).get(childPosition).getSubitem());
		} else {
			mList.add(childExGoodList.get(groupPosition).get(childPosition).getSubitem());
			childExGoodList.get(groupPosition).get(childPosition).setSelect(true);
		}

		childExAdapter.notifyDataSetChanged();
		
		// Returning false leaves the click to the list's default handling.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
		// Returning true marks group clicks as handled, so a tap does not collapse a group.
		return true;
	}


	@Override
	public void onDefineLisenter() {
		super.onDefineLisenter();
		
		// The brackets of mList's text form are dropped, so a list of "no ice" and "less salt"
		// becomes "no ice, less salt", and no selection gives an empty string.
		String value = mList.toString().replace("[", "").replace("]", "");
		Intent intent = new Intent();
		intent.putExtra("value", value);
		setResult(10, intent);
		finish();
	}
	
	
}
