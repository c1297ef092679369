/*
 * Binds each TestInfo in the list to a recycled test_item row. Each row shows a numbered theme
 * title, the correct and incorrect counts, and a remaining count derived from getBlank(). getView
 * delegates to configViewHolder, which inflates a row only when none is given and caches its child
 * views in a ViewHolderChapter stored as the row's tag. setData then fills the text, applies
 * either the active or the purchase styling, and finally colours the title by result. When
 * Constants.LICENSE_ENABLED is false, only the first three positions get the active style.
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

public class TestByChapterAdapter extends ArrayAdapter<TestInfo> {

	private static final int ITEM_VIEW = R.layout.test_item;
	private LayoutInflater mInflater;
	/**
	 * Context kept to resolve the theme string and the colour resources used in setData and both
	 * styling helpers.
	 */
	private Context con = null;

	public TestByChapterAdapter(Context context, ArrayList<TestInfo> objects) {
		super(context, ITEM_VIEW, objects);
		this.con = context;
		// The inflater is created once per adapter and reused for every new row.
		mInflater = LayoutInflater.from(getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = configViewHolder(convertView, position);
		return view;
	}

	private View configViewHolder(View view, int position) {
		ViewHolderChapter holder;
		// A null convertView means the list has no row to recycle, so a fresh one is inflated.
		if (view == null) {
			view = inflateView();
		}

		// The tag links a row to its holder, so findViewById runs only once per inflated row;
		// recycled rows return the holder set on first use.
		if (view.getTag() == null) {
			holder = new ViewHolderChapter(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolderChapter) view.getTag();
		}
		
		// Runs for both new and recycled rows, so every view it touches must be set on each call,
		// or values from the row's previous item remain visible.
		setData(position, holder);
		
		return view;
	}

	private View inflateView() {
		View view;
		view = mInflater.inflate(ITEM_VIEW, null);
		return view;
	}

	private void setData(int position, ViewHolderChapter holder) {
		
		TestInfo testInfo = getItem(position);
		
		// The title is numbered from the position, not from the item: position 0 shows the theme
		// string followed by 1, and position 3 is followed by 4.
		holder.titleTest.setText(con.getString(R.string.theme) + " " + (position +1));
		
		holder.correct.setText(testInfo.getCorrect() + "");
		
		holder.incorrect.setText(testInfo.getIncorrect() + "");
		
		// The remaining count is getBlank() minus both answered counts; for example 30 with 25
		// correct and 3 incorrect shows 2. No lower bound is applied.
		holder.total.setText((testInfo.getBlank() - testInfo.getCorrect() - testInfo.getIncorrect())+"");
		
		// Without a license, positions 0 to 2 keep the active look and positions 3 and up get the
		// purchase look; with a license every row is active.
		if (!Constants.LICENSE_ENABLED && position < 3) {

			squareValid(testInfo, holder);

		} else if (!Constants.LICENSE_ENABLED && position > 2) {

			squarePurchase(testInfo, holder);
			
		} else {

			squareValid(testInfo, holder);

		}
		
		//Set textcolor and background color
		if (testInfo.getCorrect() >= TestNet.NUM_ANSWERS_CORRECT) {			
			// Every branch of this result check sets the title text colour again, so the title
			// colour chosen by squareValid or squarePurchase is always replaced. Green applies
			// whenever correct reaches TestNet.NUM_ANSWERS_CORRECT, whatever the incorrect count.
			holder.titleTest.setBackgroundResource(R.drawable.round_square_green);
			holder.titleTest.setTextColor(Color.WHITE);
			
		} else if (testInfo.getCorrect() == 0 && testInfo.getIncorrect() == 0) { 
			// Reached only when nothing has been answered; the title then stays grey on locked
			// rows (position above 2 without a license) and black otherwise.
			holder.titleTest.setBackgroundResource(R.drawable.round_square_white);
			
			if(!Constants.LICENSE_ENABLED && position > 2) {
				holder.titleTest.setTextColor(con.getResources().getColor(R.color.disabledGray));				
			} else {
				holder.titleTest.setTextColor(Color.BLACK);
			}
			
		} else {
			// Any answered test below the pass count, including one with only incorrect answers,
			// gets the red title.
			holder.titleTest.setBackgroundResource(R.drawable.round_square_red);
			holder.titleTest.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Sets every styled view, including hiding the purchase image, so a recycled row that was
	 * locked before shows as active again.
	 */
	private void squareValid(TestInfo testInfo, ViewHolderChapter holder) {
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
	 * Mirrors squareValid with grey text, inactive icons and the purchase image shown; both
	 * helpers must touch the same views so recycled rows never keep a mixed look.
	 */
	private void squarePurchase(TestInfo testInfo, ViewHolderChapter holder) {
		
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

	private class ViewHolderChapter {
		TextView titleTest;
		TextView correct;
		TextView incorrect;
		TextView total;
		ImageView imgPurchase;
		ImageView failed_icon;
		ImageView correct_icon;
		ImageView question_icon;
		ImageView arrow_icon;
		

		public ViewHolderChapter(View view) {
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
