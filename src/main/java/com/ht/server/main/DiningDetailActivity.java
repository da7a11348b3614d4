/*
 * Shows the dishes of one order. A list of FoodBean arrives in the launching Intent under "item",
 * and MyAdapter turns each entry into a row with name, unit, quantity and line total.
 */
package com.ht.server.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.bean.FoodBean;
import com.ht.server.main.base.BaseTitleActivity;

import java.math.BigDecimal;
import java.util.List;

public class DiningDetailActivity extends BaseTitleActivity {
	private ListView listView;
	private List<FoodBean> fList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_diningdetail);
		bindView();
	}

	private void bindView() {
		setTitle("菜品详情");
		fList = (List<FoodBean>) getIntent().getSerializableExtra("item");
		listView = (ListView) findViewById(R.id.listview);
		// Resource id 0 is passed because getView below inflates its own row layout, so
		// ArrayAdapter's default text-view binding is never used.
		MyAdapter adapter = new MyAdapter(this, 0, fList);
		listView.setAdapter(adapter);
	}

	class MyAdapter extends ArrayAdapter<FoodBean> {

		public MyAdapter(Context context, int textViewResourceId, List<FoodBean> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a layout is inflated only when convertView is null, and its four
			// TextViews are cached in a ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.listview_item_orderfooddetail, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(getItem(position).getFood_name());
			holder.tvUnit.setText(getItem(position).getUnit());
			int num = getItem(position).getFoodNum();
			holder.tvAmount.setText(num + "");
			// The price column shows the line total, not the unit price: unit price times
			// quantity, computed in BigDecimal, so a price of 12.5 with 3 servings shows 37.5.
			BigDecimal price = new BigDecimal(getItem(position).getPrice());
			holder.tvPrice.setText(price.multiply(BigDecimal.valueOf(num)) + "");
			return convertView;
		}

		class ViewHolder {
			TextView tvName, tvUnit, tvAmount, tvPrice;
		}
	}
}
