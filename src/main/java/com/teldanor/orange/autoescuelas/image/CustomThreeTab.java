/*
 * Builds a three-tab widget from a layout that holds three tab labels, three LinearLayout
 * containers and a ViewFlipper. Callers set the labels with setTabNames and inflate one content
 * layout into each container with setTabViews, then reach widgets inside each tab through the
 * getters. Tapping a label flips to child 0, 1 or 2 and paints that label orange and the other two
 * dark gray. All of this relies on the two-argument constructor having inflated the layout, and
 * the getters return null until setTabViews has run.
 */
package com.teldanor.orange.autoescuelas.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.draritia.testnetapp.R;

public class CustomThreeTab extends LinearLayout implements android.view.View.OnClickListener{
	private TextView leftTab, centerTab, rightTab;
	private View view;
	private ViewFlipper viewFlipper;
	
	/**
	 * These hold the content roots inflated by setTabViews, so callers can look up widgets inside
	 * each tab.
	 */
	private View tabViewLeft, tabViewCenter, tabViewRight;
	
	private LinearLayout tab1, tab2, tab3;
	
	private LayoutInflater inflater;
	
	/**
	 * Does no inflation and leaves the inflater unset, so only the two-argument constructor yields
	 * a working widget.
	 */
	public CustomThreeTab(Context context) {
		super(context);
	}

	public CustomThreeTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflater is kept in a field because setTabViews uses it again after construction.
		inflater = LayoutInflater.from(context);
		setView();
	}

	private void setView(){
		view = inflater.inflate(R.layout.custom_three_tab, null);
		addView(view);
		
		findViews();
		setListeners();
	}
	
	private void findViews(){
		// The flipper is found from this widget rather than from the inflated view; both searches
		// reach it, because view has been added as a child.
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper1);
		leftTab = (TextView) view.findViewById(R.id.leftTab);
		centerTab = (TextView) view.findViewById(R.id.centerTab);
		rightTab = (TextView) view.findViewById(R.id.rightTab);
		
		tab1 = (LinearLayout) view.findViewById(R.id.tab1);
		tab2 = (LinearLayout) view.findViewById(R.id.tab2);
		tab3 = (LinearLayout) view.findViewById(R.id.tab3);
	}
	
	private void setListeners(){
		leftTab.setOnClickListener(this);
		centerTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
	}
	
	/**
	 * Takes three string resource ids in left, center, right order.
	 */
	public void setTabNames(int left, int center, int right){
		leftTab.setText(left);
		centerTab.setText(center);
		rightTab.setText(right);
	}
	
	/**
	 * Takes layout resource ids. Each call appends one more child to every container and replaces
	 * the stored roots, so calling it twice leaves two contents in each tab while the getters
	 * return only the newest.
	 */
	public void setTabViews(int left, int center, int right){
		tabViewLeft = inflater.inflate(left, null);
		tabViewCenter = inflater.inflate(center, null);
		tabViewRight = inflater.inflate(right, null);
		
		tab1.addView(tabViewLeft);
		tab2.addView(tabViewCenter);
		tab3.addView(tabViewRight);
	}
	
	public View getTabViewLeft() {
		return tabViewLeft;
	}

	public View getTabViewRight() {
		return tabViewRight;
	}

	public View getTabViewCenter() {
		return tabViewCenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftTab:
			// Shows flipper child 0 and resets all three label colors, so after any tap only the
			// tapped label is orange.
			viewFlipper.setDisplayedChild(0);
			leftTab.setBackgroundColor(getResources().getColor(R.color.orange));
			centerTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			rightTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			break;
			
		case R.id.centerTab:
			viewFlipper.setDisplayedChild(1);
			leftTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			centerTab.setBackgroundColor(getResources().getColor(R.color.orange));
			rightTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			break;
			
		case R.id.rightTab:
			viewFlipper.setDisplayedChild(2);
			leftTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			centerTab.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray));
			rightTab.setBackgroundColor(getResources().getColor(R.color.orange));
			break;

		default:
			break;
		}
	}
}
