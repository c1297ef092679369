/*
 * Fills test_final_item grid squares from TestInfo items, each showing a title, the correct and
 * incorrect counts, and a square background that reflects the result. getView goes through
 * configViewHolder, which inflates only when no row is recycled and caches child views in a
 * ViewHolder tag. setData then picks the title, the active or purchase style, and the counts. The
 * enabled flag given to the constructor switches the title between a numbered exam label and the
 * item's title, and it also changes which squares stay active without a license.
 */
package com.teldanor.orange.autoescuelas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.TestNet;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.entity.TestInfo;

import es.draritia.testnetapp.R;

import java.util.ArrayList;

/**************************************************************************
 * 
 * Custom adapter that allows the implementation of the score grid with 
 * the correct answers by entering the questions of the exam.
 * 
 **************************************************************************/


public class TestFinalAdapter extends ArrayAdapter<TestInfo> {

	private static final int ITEM_VIEW = R.layout.test_final_item;
	private LayoutInflater mInflater;
	
	private boolean enabled = false;  // when true, the item's own title is shown

	public TestFinalAdapter(Context context, ArrayList<TestInfo> objects, boolean state) {
		super(context, ITEM_VIEW, objects);
		// The inflater is created once and reused for every square that needs inflating.
		mInflater = LayoutInflater.from(getContext());
		this.enabled = state;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = configViewHolder(convertView, position);
		return view;
	}

	private View configViewHolder(View view, int position) {
		ViewHolder holder;
		
		// A new square is inflated only when the grid offers no view to recycle.
		if (view == null) {
			view = inflateView();
		}

		// Child views are looked up once per inflated square and cached in its tag for later
		// reuse.
		if (view.getTag() == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Rebinds on every call, because a recycled square still carries the previous item's
		// title, colours and icons.
		setData(position, holder);
		
		return view;
	}

	private View inflateView() {
		View view;
		view = mInflater.inflate(ITEM_VIEW, null);
		return view;
	}

	private void setData(int position, ViewHolder holder) {

		TestInfo testInfo = getItem(position);
		
		// With enabled false, position 0 shows the exam string followed by 1 and position 4 by 5;
		// with enabled true the numbering is dropped.
		if(!enabled) 
			holder.titleTest.setText(getContext().getString(R.string.exam) + " "+ (position + 1));
		else {
			holder.titleTest.setText(testInfo.getTitle());
		}


		// Licensed means every square is active. Unlicensed with enabled false leaves only
		// position 0 active, since positions start at 0. Unlicensed with enabled true gives every
		// square the purchase style.
		if (Constants.LICENSE_ENABLED == true) {
			squareValid(testInfo, holder);
		} else if(position <= 0 && !enabled) {
			squareValid(testInfo, holder);
		} else {
			squarePurchase(testInfo, holder);
		}

		// Counts are written after styling and do not depend on it, so locked squares still show
		// their stored numbers.
		holder.correct.setText(testInfo.getCorrect()+"");
		holder.incorrect.setText(testInfo.getIncorrect()+"");
	}

	/**************************************************************
	 * squareValid - Changes the Square to gray or green or red
	 **************************************************************/
	private void squareValid(TestInfo testInfo, ViewHolder holder) {
		// Unlike the title colour in the list adapters, this white title is not changed
		// afterwards; the result is shown by the square background instead.
		holder.titleTest.setTextColor(Color.WHITE);
		// The unanswered check runs before the pass check, so a 0 and 0 test stays grey. Otherwise
		// reaching TestNet.NUM_ANSWERS_CORRECT gives green, and anything else, such as 0 correct
		// with 1 incorrect, gives red.
		if (testInfo.getCorrect() == 0 && testInfo.getIncorrect() == 0) {
			holder.linSquareGrid.setBackgroundResource(R.drawable.ic_square_grey); 
		
		} else if (testInfo.getCorrect() >= TestNet.NUM_ANSWERS_CORRECT) {
			holder.linSquareGrid.setBackgroundResource(R.drawable.ic_square_green); 
		
		} else {
			holder.linSquareGrid.setBackgroundResource(R.drawable.ic_square_red);
		}
		
		holder.correct.setTextColor(Color.GRAY);
		holder.incorrect.setTextColor(Color.GRAY);
		
		holder.failed_icon.setImageResource(R.drawable.ic_fail);
		holder.correct_icon.setImageResource(R.drawable.ic_ok);
		
		// Hiding the purchase image undoes a locked look left on a recycled square.
		holder.imgPurchase.setVisibility(View.GONE);
	}
	
	/**************************************************
	 * squarePurchase - Changes the Square to the inactive white style
	 **************************************************/
	private void squarePurchase(TestInfo testInfo, ViewHolder holder) {
		holder.titleTest.setTextColor(Color.GRAY);
		// Locked squares always get the white background, whatever the stored counts.
		holder.linSquareGrid.setBackgroundResource(R.drawable.ic_square_white);
		
		holder.correct.setTextColor(Color.GRAY);
		holder.incorrect.setTextColor(Color.GRAY);
		
		holder.failed_icon.setImageResource(R.drawable.ic_fail_inactive);
		holder.correct_icon.setImageResource(R.drawable.ic_ok_inactive);
		
		holder.imgPurchase.setVisibility(View.VISIBLE);	
	}
	
	/**********************************************************************************
	 * Contains each View for each role of the button that simulates the grid
	 **********************************************************************************/
	private class ViewHolder {
		TextView titleTest;
		TextView correct;
		TextView incorrect;
		LinearLayout linSquareGrid;
		ImageView failed_icon;
		ImageView correct_icon;
		ImageView imgPurchase;

		public ViewHolder(View view) {
			titleTest = (TextView) view.findViewById(R.id.titleTest);
			correct = (TextView) view.findViewById(R.id.correct);
			// In this layout the incorrect counter is looked up by the id incorrect.
			incorrect = (TextView) view.findViewById(R.id.incorrect);
			linSquareGrid = (LinearLayout) view.findViewById(R.id.linSquareGrid);
			failed_icon = (ImageView) view.findViewById(R.id.failed_icon);
			correct_icon = (ImageView) view.findViewById(R.id.correct_icon);
			imgPurchase = (ImageView) view.findViewById(R.id.imgPurchase);
		}
	}

}
