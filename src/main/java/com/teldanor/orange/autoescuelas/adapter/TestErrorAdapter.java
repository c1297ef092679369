/*
 * Binds TestInfo items to the test_item row layout, showing each item's own title, fixed zero
 * correct and incorrect counts, and getBlank() as the total. Rows are recycled through
 * configViewHolder, which inflates only when no row is given and keeps the looked-up child views
 * in a ViewHolderError tag. Styling depends only on Constants.LICENSE_ENABLED: every row is active
 * when it is true, and every row shows the purchase look when it is false. The title background is
 * then picked from the item's stored correct and incorrect counts, not from the zeros displayed.
 */
package com.teldanor.orange.autoescuelas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.TestNet;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.entity.TestInfo;

import es.draritia.testnetapp.R;

import java.util.ArrayList;

public class TestErrorAdapter extends ArrayAdapter<TestInfo> {

	private static final int ITEM_VIEW = R.layout.test_item;
	private LayoutInflater mInflater;
	/**
	 * Context used to resolve colour resources for the styling helpers.
	 */
	private Context con = null;

	public TestErrorAdapter(Context context, ArrayList<TestInfo> objects) {
		super(context, ITEM_VIEW, objects);
		this.con = context;
		mInflater = LayoutInflater.from(getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = configViewHolder(convertView, position);
		return view;
	}

	private View configViewHolder(View view, int position) {
		ViewHolderError   holder;
		
		// Inflation happens only when the list supplies no recycled row.
		if (view == null) {
			view = inflateView();
		}

		// Holder creation and tagging run once per inflated row; later calls reuse the cached
		// child views.
		if (view.getTag() == null) {
			holder = new ViewHolderError(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolderError) view.getTag();
		}
		
		// Always rebinds, since a recycled row still shows the previous item's text and colours.
		setData(position, holder);
		
		return view;
	}

	private View inflateView() {
		View view;
		view = mInflater.inflate(ITEM_VIEW, null);
		return view;
	}

	private void setData(int position, ViewHolderError holder) {
		TestInfo testInfo = getItem(position);

		holder.titleTest.setText(testInfo.getTitle());
		
		// Both counters are set to the literal "0" for every item, whatever getCorrect() and
		// getIncorrect() return.
		holder.correct.setText("0");
		
		holder.incorrect.setText("0");
		
		// Shows getBlank() directly, with nothing subtracted.
		holder.total.setText(testInfo.getBlank()+"");
		
		// The position plays no part here, so this one flag locks or unlocks the whole list.
		if (Constants.LICENSE_ENABLED == true) {

			squareValid(testInfo, holder);

		} else {

			squarePurchase(testInfo, holder);
			
		}
		
		//Set textcolor and background color
		if (testInfo.getCorrect() >= TestNet.NUM_ANSWERS_CORRECT) {			
			// All three branches set the title colour again, replacing the one from squareValid or
			// squarePurchase. For example, an item with 0 correct and 2 incorrect shows "0" and
			// "0" yet gets the red title.
			holder.titleTest.setBackgroundResource(R.drawable.round_square_green);
			holder.titleTest.setTextColor(Color.WHITE);
			
		} else if (testInfo.getCorrect() == 0 && testInfo.getIncorrect() == 0) { 
			holder.titleTest.setBackgroundResource(R.drawable.round_square_white);
			
			// An unanswered item gets a grey title without a license and a black one with a
			// license.
			if(!Constants.LICENSE_ENABLED ) {
				holder.titleTest.setTextColor(con.getResources().getColor(R.color.disabledGray));				
			} else {
				holder.titleTest.setTextColor(Color.BLACK);
			}
			
		} else {
			holder.titleTest.setBackgroundResource(R.drawable.round_square_red);
			holder.titleTest.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Resets every styled view, including hiding the purchase image, so recycled rows lose any
	 * earlier locked look.
	 */
	private void squareValid(TestInfo testInfo, ViewHolderError holder) {
		holder.titleTest.setTextColor(con.getResources().getColor(R.color.blackGuay));
		holder.correct.setTextColor(con.getResources().getColor(R.color.blackGuay));
		holder.incorrect.setTextColor(con.getResources().getColor(R.color.blackGuay));
		holder.total.setTextColor(con.getResources().getColor(R.color.blackGuay));
		
		holder.failed_icon.setImageResource(R.drawable.ic_fail);
		holder.correct_icon.setImageResource(R.drawable.ic_ok);
		holder.question_icon.setImageResource(R.drawable.ic_question);
		holder.arrow_icon.setImageResource(R.drawable.ic_arrow_left);
		
		holder.imgPurchase.setVisibility(View.GONE);
	}

	/**
	 * Covers the same views as squareValid, with grey text, inactive icons and the purchase image
	 * made visible.
	 */
	private void squarePurchase(TestInfo testInfo, ViewHolderError holder) {
		holder.titleTest.setTextColor(con.getResources().getColor(R.color.disabledGray));
		holder.correct.setTextColor(con.getResources().getColor(R.color.disabledGray));
		holder.incorrect.setTextColor(con.getResources().getColor(R.color.disabledGray));
		holder.total.setTextColor(con.getResources().getColor(R.color.disabledGray));
		
		holder.failed_icon.setImageResource(R.drawable.ic_fail_inactive);
		holder.correct_icon.setImageResource(R.drawable.ic_ok_inactive);
		holder.question_icon.setImageResource(R.drawable.ic_question_inactive);
		holder.arrow_icon.setImageResource(R.drawable.ic_arrow_left_inactive);
		
		holder.imgPurchase.setVisibility(View.VISIBLE);
	}

	private class ViewHolderError {
		TextView titleTest;
		TextView correct;
		TextView incorrect;
		TextView total;
		ImageView imgPurchase;
		ImageView failed_icon;
		ImageView correct_icon;
		ImageView question_icon;
		ImageView arrow_icon;
		
		public ViewHolderError(View view) {
			titleTest = (TextView) view.findViewById(R.id.titleTest);
			correct = (TextView) view.findViewById(R.id.correct);
			// The incorrect count is bound to the view with id failed.
			incorrect = (TextView) view.findViewById(R.id.failed);
			total = (TextView) view.findViewById(R.id.total);
			imgPurchase = (ImageView) view.findViewById(R.id.imgPurchase);
			
			failed_icon = (ImageView) view.findViewById(R.id.failed_icon);
			correct_icon = (ImageView) view.findViewById(R.id.correct_icon);
			question_icon = (ImageView) view.findViewById(R.id.question_icon);
			arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
			
		}
	}
}
