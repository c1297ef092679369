/*
 * Inflates a header layout with a title and two tappable views into itself when built from XML,
 * and routes taps on them. One tap finishes the hosting activity and the other opens
 * RegisterActivity without a transition animation. The title is filled in afterwards through
 * setTitle, which relies on the two-argument constructor having inflated and found the views.
 */
package com.teldanor.orange.autoescuelas.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.RegisterActivity;

import es.draritia.testnetapp.R;

public class CustomHeaderWithBack extends LinearLayout implements android.view.View.OnClickListener{
	private TextView headerTitle;
	private View view;
	private View back, setting;
	
	private Context context;
	
	/**
	 * Does no inflation and stores no context, so the header content and click handling come only
	 * from the two-argument constructor.
	 */
	public CustomHeaderWithBack(Context context) {
		super(context);
	}

	public CustomHeaderWithBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The context must be stored before setView, which inflates with it and later uses it to
		// finish or start activities.
		this.context = context;
		
		setView();
	}

	private void setView(){
		view = LayoutInflater.from(context).inflate(
				R.layout.custom_header_with_back, null);
		addView(view);
		
		// The order matters: findViews reads from the view just inflated, and setListeners
		// attaches to the fields findViews assigned.
		findViews();
		setListeners();
	}
	
	private void findViews(){
		headerTitle = (TextView) view.findViewById(R.id.headerTitle);
		back = view.findViewById(R.id.back);
		setting = view.findViewById(R.id.setting);
	}
	
	private void setListeners(){
		back.setOnClickListener(this);
		setting.setOnClickListener(this);
	}
	
	/**
	 * Set the text of the title
	 * @param title
	 */
	public void setTitle(int title){
		// Takes a string resource id, not literal text.
		headerTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Casts the stored context to Activity, so the header is expected to sit inside an
		// Activity.
		case R.id.back:
			((Activity) context).finish();
			
			break;
			
		case R.id.setting:
			Intent register = new Intent(context, RegisterActivity.class);
			
			// The flag makes the register screen open without a transition animation.
			register.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(register);
			break;
			
		default:
			break;
		}
	}
}
