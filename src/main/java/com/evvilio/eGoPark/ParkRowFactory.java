/*
 * Builds one row per parking lot for the park list: name, address, free over total spaces and
 * distance. The free count and the distance number are drawn in red through HTML. A coupon icon
 * shows only when hasCoupon is set. The coupon, book and navigate buttons all report to the list
 * fragment.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.eGoPark.ParkData.ParkingLot;
import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.HtmlUtils;

class ParkRowFactory implements CustomArrayAdapter.ViewProvider {
	final ParkListFragment fragment;
	ParkRowFactory(ParkListFragment fragment){
		this.fragment = fragment;
	}
	@Override public View provideView(ArrayAdapter adapter, int pos, View convert, ViewGroup parent){
		View row = LayoutInflater.from(fragment.activity).inflate( R.layout.park_row2, null);
		ParkingLot pi = (ParkingLot)adapter.getItem(pos);
		((TextView)row.findViewById(R.id.tv_pi_name)).setText(pi.name);
		((TextView)row.findViewById(R.id.tv_pi_free)).setText(
				Html.fromHtml(HtmlUtils.colorFont(" "+pi.available, AppUtil.getColor(R.color.RED)) +"/"+ pi.capacity));
		((TextView)row.findViewById(R.id.tv_pi_addr)).setText(pi.address);
		((TextView)row.findViewById(R.id.tv_pi_dist)).setText(
				Html.fromHtml(HtmlUtils.colorFont(String.format(" %d", (int)pi.distance), 
						AppUtil.getColor(R.color.RED)) +"m"));
		
		ImageView couponIcon = (ImageView)row.findViewById(R.id.iv_park_coupon);
		couponIcon.setVisibility(View.INVISIBLE);
		couponIcon.setVisibility(pi.hasCoupon? View.VISIBLE : View.INVISIBLE);
		
		// One Bundle holding the row position as pid is the tag of all three buttons, so the
		// fragment learns the lot from the tag and the action from the view id.
		Bundle b = new Bundle();
		b.putInt("pid", pos);
		
		ImageButton couponButton = (ImageButton)row.findViewById(R.id.bn_coupon);
		couponButton.setOnClickListener(fragment);
		couponButton.setTag(b);
		
		ImageButton bookButton = (ImageButton)row.findViewById(R.id.bn_book);
		bookButton.setOnClickListener(fragment);
		bookButton.setTag(b);
		
		ImageButton naviButton = (ImageButton)row.findViewById(R.id.bn_navi);
		naviButton.setOnClickListener(fragment);
		naviButton.setTag(b);
		
	    return row;
	}
}
