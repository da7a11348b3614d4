/*
 * Holds two static helpers: a connectivity check and a builder that turns an order into a
 * plain-text receipt. The receipt centres the merchant name, then lists the cashier (read from
 * PreferenceUtils under "username"), the guest, the table and the current time. One padded line
 * follows for each dish, then the summed total, indented by its size, and a thanks line. Alignment
 * uses full-width ideographic spaces (U+3000) so that padding matches the width of Chinese
 * characters.
 */
package com.ht.server.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Tools {
	
	/**
	 * Returns true only when an active network exists and reports itself connected; a missing
	 * ConnectivityManager or no active network gives false.
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager != null) {
			NetworkInfo networkinfo = connectManager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 组装打印的数据
	 */
	public static String printTxt(OrderBean orderBean) {
		
		// Runs of one to nine full-width spaces, picked by count below; title_10 to title_12 are
		// eight, nine or eleven of them plus four ASCII spaces.
		String title_1 = "\u3000";
		String title_2 = "\u3000\u3000";
		String title_3 = "\u3000\u3000\u3000";
		String title_4 = "\u3000\u3000\u3000\u3000";
		String title_5 = "\u3000\u3000\u3000\u3000\u3000";
		String title_6 = "\u3000\u3000\u3000\u3000\u3000\u3000";
		String title_7 = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		String title_8 = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		String title_9 = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		// 消费金额前的缩进
		String title_10 = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000    ";
		String title_11 = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000    ";
		String title_12 = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000    ";
		
		StringBuffer sb = new StringBuffer();
		
		String merno_name= orderBean.getMerno_name();
		// Centres the name on a 16-character line by putting half the leftover width in front,
		// e.g. a 6-character name leaves 10, so temp is 5 and five full-width spaces go first;
		// names of 15 characters or more get no indent, and a null name throws here.
		int title_sp = 16 - merno_name.length();
		int temp = title_sp/2;
		if (temp == 1) {
			merno_name = title_1 + merno_name + "\n";
		}else if(temp == 2){
			merno_name = title_2 + merno_name + "\n";
		}else if(temp == 3){
			merno_name = title_3 + merno_name + "\n";
		}else if(temp == 4){
			merno_name = title_4 + merno_name + "\n";
		}else if(temp == 5){
			merno_name = title_5 + merno_name + "\n";
		}else if(temp == 6){
			merno_name = title_6 + merno_name + "\n";
		}else if(temp == 7){
			merno_name = title_7 + merno_name + "\n";
		}else if(temp == 8){
			merno_name = title_8 + merno_name + "\n";
		}else if(temp == 9){
			merno_name = title_9 + merno_name + "\n";
		}else{
			merno_name = merno_name + "\n";
		}
		sb.append(merno_name);
		
		// Two blank lines separate the title from the header fields.
		sb.append("\n");
		sb.append("\n");
		
		String username = "收银员:" + PreferenceUtils.getString("username")+"\n";
		sb.append(username);
		
		String dName = "客户名:"+orderBean.getGuest_id() + "\n";
		sb.append(dName);
		
		String tableNo = "台号:"+orderBean.getTable_no()+"\n";
		sb.append(tableNo);
		
		// The timestamp is taken when the text is built, in the device's default time zone.
		SimpleDateFormat    sdf   =   new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );      
		String    time    =    sdf.format( new  Date())+"\n";
		time = "打印时间:"+time;
		sb.append(time);
		
		String classify="菜名                份量    价格\n";
		sb.append(classify);
		sb.append("--------------------------------\n");
		int foodNameLong = 10;
		List<FoodBean> foodBeans = orderBean.getFoodBeans();
		BigDecimal totle = BigDecimal.ZERO;
		for (int i = 0; i < foodBeans.size(); i++) {
			String food_name = foodBeans.get(i).getFood_name();
			int length = food_name.length();
			// Names shorter than 10 are padded with full-width spaces up to 10 characters, so a
			// 4-character name gets 6 spaces. Names of 10 or more are cut to their first 10
			// characters.
			if (length < foodNameLong) {
				if ((foodNameLong - length) == 1) {
					food_name = food_name + title_1;
				}else if ((foodNameLong - length) == 2) {
					food_name = food_name + title_2;
				}else if ((foodNameLong - length) == 3) {
					food_name = food_name + title_3;
				}else if ((foodNameLong - length) == 4) {
					food_name = food_name + title_4;
				}else if ((foodNameLong - length) == 5) {
					food_name = food_name + title_5;
				}else if ((foodNameLong - length) == 6) {
					food_name = food_name + title_6;
				}else if ((foodNameLong - length) == 7) {
					food_name = food_name + title_7;
				}else if ((foodNameLong - length) == 8) {
					food_name = food_name + title_8;
				}else if ((foodNameLong - length) == 9) {
					food_name = food_name + title_9;
				}
			}else{
				food_name = food_name.substring(0, foodNameLong);
			}
			
			BigDecimal foodPrice = new BigDecimal(foodBeans.get(i).getPrice());
			int foodNum = foodBeans.get(i).getFoodNum();
			
			// The line total is price times quantity, e.g. price 12.5 and quantity 3 add 37.5 to
			// totle.
			totle = totle.add(foodPrice.multiply(BigDecimal.valueOf(foodNum)));
			
			
			// The row shows the quantity and unit price, not the line total.
			String foodDize = food_name+"  "+foodBeans.get(i).getFoodNum()+"      "+foodBeans.get(i).getPrice()+"\n";
			
			sb.append(foodDize);
		}
		sb.append("--------------------------------");
		
		String totalPrice="消费:"+totle+"\n";
		// Ends the dashed rule, which was appended without a newline.
		sb.append("\n");
		// Smaller totals get longer indents so the total sits further right: under 10 uses
		// title_12, under 100 title_11, under 1000 title_10; 1000 or more gets no indent and no
		// extra blank line.
		if (totle.compareTo(BigDecimal.valueOf(10)) < 0) {
			totalPrice = title_12 + totalPrice +"\n";
		}else if (totle.compareTo(BigDecimal.valueOf(100)) < 0) {
			totalPrice = title_11 + totalPrice +"\n";
		}else if (totle.compareTo(BigDecimal.valueOf(1000)) < 0) {
			totalPrice = title_10 + totalPrice +"\n";
		}
		
		sb.append(totalPrice);
		// Six full-width spaces put the thanks line near the centre, and four blank lines close
		// the receipt.
		String thanks = title_6 + "谢谢惠顾\n";
		sb.append(thanks);
		sb.append("\n\n\n\n");
		
		return sb.toString();
	}

}
