/*
 * Header for the home screen: it inflates the custom_header layout into itself, sets its title and
 * subtitle texts, and opens RegisterActivity without animation when the settings icon is tapped.
 * Only the constructor that takes attributes, the one used when inflating from XML, keeps the
 * context and builds the inner views.
 */
package com.teldanor.orange.autoescuelas.image;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.RegisterActivity;

import es.draritia.testnetapp.R;

/**
 * Home header: school name, user name, the school's logo and the settings icon.
 */
public class CustomHeader extends LinearLayout implements android.view.View.OnClickListener{
	private TextView title, subtitle;
	private View view;
	private View setting;

	private Context context;

	public CustomHeader(Context context) {
		super(context);
	}

	public CustomHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setView();
	}

	private void setView(){
		// With a null parent the inflated root loses the layout parameters given in its XML; the
		// view is then added as a child of this layout.
		view = LayoutInflater.from(context).inflate(R.layout.custom_header, null);
		addView(view);

		title = (TextView) view.findViewById(R.id.title);
		subtitle = (TextView) view.findViewById(R.id.subtitle);
		setting = view.findViewById(R.id.setting);
		setting.setOnClickListener(this);
	}

	public void setTitleSubtitle(String title, String subtitle){
		this.title.setText(title);
		this.subtitle.setText(subtitle);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting) {
			Intent register = new Intent(context, RegisterActivity.class);
			register.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(register);
		}
	}
}
