/*
 * Watches its own text. When that text holds twenty characters once dashes and outer spaces are
 * removed, it keeps the first five and gives the next three groups of five to the fields passed to
 * setAllEditText.
 */
package com.teldanor.orange.autoescuelas.image;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * First coupon field: a whole code pasted or typed into it ("AAAAA-BBBBB-CCCCC-DDDDD") is spread
 * over the four fields.
 */
public class MyEditText extends EditText {

	private static final int PART = 5;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAllEditText(final EditText e2, final EditText e3, final EditText e4) {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, "AAAAA-BBBBB-CCCCC-DDDDD" becomes a 20-character code, so e2 gets
				// BBBBB, e3 CCCCC and e4 DDDDD.
				String code = s.toString().replace("-", "").trim();
				if (code.length() == 4 * PART) {
					e2.setText(code.substring(PART, 2 * PART));
					e3.setText(code.substring(2 * PART, 3 * PART));
					e4.setText(code.substring(3 * PART));
					// setText fires this watcher again, but the five characters left fail the
					// length check, so the update ends there.
					setText(code.substring(0, PART));
				}
			}
		});
	}
}
