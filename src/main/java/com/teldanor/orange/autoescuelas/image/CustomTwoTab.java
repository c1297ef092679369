package com.teldanor.orange.autoescuelas.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.draritia.testnetapp.R;

/**
 * Builds a two-tab widget the same way as the three-tab one. It inflates labels, two LinearLayout
 * containers and a ViewFlipper, and lets callers set the labels and inflate one content layout
 * into each container. Tapping a label flips to child 0 or 1 and swaps the orange and dark gray
 * backgrounds. Setup depends on the two-argument constructor, and the getters are null until
 * setTabViews has run.
 */
public class CustomTwoTab extends LinearLayout implements android.view.View.OnClickListener{
	private TextView leftTab, rightTab;
	private View view;
	private ViewFlipper viewFlipper;
	
	private View tabViewLeft, tabViewRight;
	
	private LinearLayout tab1, tab2;
	
	private LayoutInflater inflater;
	
	/**
	 * Does no inflation, so only the two-argument constructor produces usable tabs.
	 */
	public CustomTwoTab(Context context) {
		super(context);
	}

	public CustomTwoTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflater = LayoutInflater.from(context);
		setView();
	}

	private void setView(){
		view = inflater.inflate(R.layout.custom_two_tab, null);
		addView(view);
		
		findViews();
		setListeners();
	}
	
	private void findViews(){
		// Searching from this widget also finds the flipper, since view is already a child.
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper1);
		leftTab = (TextView) view.findViewById(R.id.leftTab);
		rightTab = (TextView) view.findViewById(R.id.rightTab);
		
		tab1 = (LinearLayout) view.findViewById(R.id.tab1);
		tab2 = (LinearLayout) view.findViewById(R.id.tab2);
	}
	
	private void setListeners(){
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
	}
	
	public void setTabNames(int left, int right){
		leftTab.setText(left);
		rightTab.setText(right);
	}
	
	/**
	 * Takes layout resource ids. Repeated calls add more children to each container rather than
	 * replacing them.
	 */
	public void setTabViews(int left, int right){
		tabViewLeft = inflater.inflate(left, null);
		tabViewRight = inflater.inflate(right, null);
		
		tab1.addView(tabViewLeft);
		tab2.addView(tabViewRight);
	}

	public View getTabViewLeft() {
		return tabViewLeft;
	}

	public View getTabViewRight() {
		return tabViewRight;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftTab:
			// Shows the first flipper child and gives both labels fresh colors, so only the tapped
			// one appears selected.
			viewFlipper.setDisplayedChild(0);
			leftTab.setBackgroundColor(getContext().getResources().getColor(R.color.orange));
			rightTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			break;
			
		case R.id.rightTab:
			viewFlipper.setDisplayedChild(1);
			leftTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			rightTab.setBackgroundColor(getContext().getResources().getColor(R.color.orange));
			break;

		default:
			break;
		}
	}
}
