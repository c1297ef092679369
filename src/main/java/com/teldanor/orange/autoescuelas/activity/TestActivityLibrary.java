/*
 * Shows reference texts for one question: an image, a paged series of formatted texts and a
 * countdown in the header. The question id, image name, remaining time and a finished flag all
 * arrive as intent extras. onCreate binds the views and starts the timer, wires the back and
 * paging buttons, then loads the image and texts. The paging buttons and fillData share texts and
 * index, which choose the page shown and the "n / total" header. The inner timer writes the
 * remaining time into the header each second and shows a toast when it runs out.
 */
package com.teldanor.orange.autoescuelas.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanor.orange.autoescuelas.db.DataBaseHelper;
import com.teldanor.orange.autoescuelas.util.ReadImage;

import es.draritia.testnetapp.R;

public class TestActivityLibrary extends Activity {
	
	/**
	 * Intent extra keys that the launching activity must supply: an int question id, a boolean
	 * finished flag, an image name and a long remaining time in milliseconds.
	 */
	public final static String QUESTION_ID = "QUESTION_ID";
	public final static String ISFINISH = "ISFINISH";
	public final static String IMAGE = "IMAGE";
	public final static String TIMER = "TIMER";
	
	private ImageView imgQuestion = null;
	private TextView txtQuestion = null;
	private TextView headerTitle = null; 
	private TextView headerTimeLeft = null;
	private CountDownTimer countDownTimer = null;
	/**
	 * Tick period of one second, so the header clock changes once per second.
	 */
	private final long interval = 1 * 1000;
	/**
	 * Texts loaded for the question; null until fillData runs, and possibly null or empty if the
	 * database returns nothing.
	 */
	private String[] texts = null;
	/**
	 * Zero-based position in texts of the page now shown; the header shows it plus one.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_library);
		// findViews must run first because setListeners and fillData use the view fields it
		// assigns.
		findViews();
		setListeners();
		fillData();
	}

	private void findViews() {
		imgQuestion = (ImageView)findViewById(R.id.imgQuestion);
		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTimeLeft = (TextView) findViewById(R.id.headerTimeLeft);
		txtQuestion = (TextView)findViewById(R.id.txtQuestion);
		
		// The timer restarts from the time left that the caller passed, not from a fixed test
		// length.
		long timer = getIntent().getExtras().getLong(TIMER);

		countDownTimer = new MiCountDownTimer(timer, interval);
		
		// When the test is already finished the timer is built but never started, so the header
		// clock stays empty and no end-of-time toast appears.
		if (!getIntent().getExtras().getBoolean(ISFINISH)) 
			countDownTimer.start();

		findViewById(R.id.btnHome).setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling stops further ticks and the end-of-time toast while the activity is not
		// visible. start is only called from onCreate, so the countdown does not resume after
		// this.
		countDownTimer.cancel();
	}
	
	private void setListeners() {
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving back from page 0 is ignored. texts is only read when index is above 0,
				// which can only happen after texts was loaded.
				if (index - 1 >= 0) {
					index--;
					txtQuestion.setText(Html.fromHtml(parseText(texts[index])));
					headerTitle.setText((index + 1) + " / " + texts.length);
				}
			}
		});

		ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (texts != null && index + 1 < texts.length) {
					index++;
					txtQuestion.setText(Html.fromHtml(parseText(texts[index])));
					headerTitle.setText((index + 1) + " / " + texts.length);
				}
			}
		});
	}

	private void fillData() {
		// The image is read through ReadImage using the name passed in the IMAGE extra.
		imgQuestion.setImageBitmap(ReadImage.readImage(this, getIntent().getExtras().getString(IMAGE)));

		DataBaseHelper db = new DataBaseHelper(TestActivityLibrary.this);
		// The database helper is closed as soon as the texts are read. The array is then used
		// without the database.
		texts = db.getLibraryText(getIntent().getExtras().getInt(QUESTION_ID));
		db.close();

		// With no texts the placeholder string is shown and the header title is not set, so the
		// paging buttons do nothing.
		if (texts != null && texts.length > 0) {
			txtQuestion.setText(Html.fromHtml(parseText(texts[0])));
			headerTitle.setText("1 / " + texts.length);
		}else {
			txtQuestion.setText(R.string.noReferences);
		}
	}
	
	/**
	 * Turns the stored custom tags into HTML that Html.fromHtml can render. T1 becomes a heading,
	 * T2 becomes bold text followed by a line break, and PF becomes a line break plus bold text.
	 * For example, "<T2>Rule</T2>text" becomes "<b>Rule</b><br>text". String.replace changes every
	 * occurrence.
	 */
	private String parseText(String txt) {
		return txt.replace("<T1>", "<h1>").replace("</T1>", "</h1>").replace("<T2>", "<b>").replace("</T2>", "</b><br>").replace("<PF>", "<br><b>").replace("</PF>", "</b>");
	}
	
   
    public class MiCountDownTimer  extends CountDownTimer {
        public MiCountDownTimer(long starTime, long interval) {
            super(starTime, interval);
        }
        
        @Override
        public void onFinish() {
        	Toast.makeText(TestActivityLibrary.this, getString(R.string.endTimeOfTest), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            
            // Splits the remaining milliseconds into minutes and leftover seconds and pads each to
            // two digits. For example, 125000 ms gives 2 minutes, 5000 ms left and 5 seconds,
            // shown as "02:05". 605000 ms is shown as "10:05". More than 99 minutes would simply
            // print three digits.
            long minutes = (millisUntilFinished / 60000);
            if (minutes>0) { 
                millisUntilFinished -= minutes * 60000;
            }
            
            long seconds = (millisUntilFinished / 1000);
            
            String times = "";
            if (minutes > 9) {
            	times = minutes + ":";
            }else {
            	times = "0" + minutes + ":";
            }
            if (seconds > 9) {
            	times += seconds;
            }else {
            	times += "0" + seconds;
            }
            
            headerTimeLeft.setText(times);
        }

    }
	
	
}
