/*
 * Shows the shared question list TestActivity.qs in a ViewPager, one inflated page per question
 * with its picture, its text and three option rows. Tapping an option stores 1, 2 or 3 as that
 * question's selection, redraws the page's option icons and then moves to the next page after half
 * a second. On the last page it offers to call the activity's rateTest, but only once every
 * question has an answer. The views array, indexed by position, lets later redraws reach pages
 * after they are built. The showResult flag switches icon drawing from selection marks to right
 * and wrong marks, and isFinish stops any further selections.
 */
package com.teldanor.orange.autoescuelas.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.TestActivity;
import com.teldanor.orange.autoescuelas.entity.Answer;
import com.teldanor.orange.autoescuelas.entity.QuestionText;
import com.teldanor.orange.autoescuelas.util.ReadImage;

import es.draritia.testnetapp.R;

public class TestGalleryAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Activity context;
    private ViewPager testPager;

    private boolean showResult = false;
    private boolean isFinish = false;

    private TextView headerTitle = null;
    /**
     * One page per question position, filled in by instantiateItem. The size is fixed from
     * getCount() in the constructor, and destroyItem never clears an entry, so fillQuestion can
     * still reach pages that have left the pager.
     */
    private View[] views;

    public TestGalleryAdapter(Activity contex, ViewPager testPager, TextView headerTitle) {
        // getCount() reads TestActivity.qs, so that list must already be filled when the adapter
        // is built.
        this.views = new View[getCount()];
        this.context = contex;
        this.testPager = testPager;
        this.headerTitle = headerTitle;
        // The header starts at page 1; onPageSelected keeps it current after that.
        this.headerTitle.setText("1 / " + getCount());
    }

    @Override
    public int getCount() {
        return TestActivity.qs.size();
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        // views[position] is the same object as view, so this detaches the page's own click
        // listener before it leaves the pager.
        views[position].setOnClickListener(null);
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // Options A to C read answers 0, 1 and 2, so each question needs at least three answers.
        final QuestionText test = TestActivity.qs.get(position);
        View v = View.inflate(this.context, R.layout.activity_test_swipe_item, null);

        ImageView imgQuestion = (ImageView) v.findViewById(R.id.imgQuestion);
        imgQuestion.setImageBitmap(ReadImage.readImage(context, test.getPicture()));

        LinearLayout containeroptionA = (LinearLayout) v.findViewById(R.id.containeroptionA);
        // All three rows share this adapter as their listener; onClick tells them apart by id and
        // takes the pager's current item as the question.
        containeroptionA.setOnClickListener(this);

        LinearLayout containeroptionB = (LinearLayout) v.findViewById(R.id.containeroptionB);
        containeroptionB.setOnClickListener(this);

        LinearLayout containeroptionC = (LinearLayout) v.findViewById(R.id.containeroptionC);
        containeroptionC.setOnClickListener(this);

        TextView optionA = (TextView) v.findViewById(R.id.optionA);
        optionA.setText(test.getAns().get(0).getText());

        TextView optionB = (TextView) v.findViewById(R.id.optionB);
        optionB.setText(test.getAns().get(1).getText());

        TextView optionC = (TextView) v.findViewById(R.id.optionC);
        optionC.setText(test.getAns().get(2).getText());

        TextView txtQuestionNumber = (TextView) v.findViewById(R.id.txtQuestionNumber);
        // Position 0 shows "1.".
        txtQuestionNumber.setText(String.valueOf(position+1) + ".");

        TextView txtQuestion = (TextView) v.findViewById(R.id.txtQuestion);
        txtQuestion.setText(test.getQuestionText());

        // This must be stored before fillQuestion, which finds the icons through views[position].
        views[position] = v;

        ((ViewPager) collection).addView(v, 0);

        // Draws the stored selection, so a page rebuilt after being destroyed shows earlier
        // answers.
        fillQuestion(position);

        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no state for this adapter, and restoreState ignores
        // what it is given.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void onClick(View v) {
        int position = testPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.containeroptionA:
                if (!isFinish) {
                    // checkIfShowResult runs before the new selection is stored. In result mode it
                    // clears an existing answer to 0 and redraws every built page, then the new
                    // value is stored and this page is drawn again.
                    checkIfShowResult(position);
                    TestActivity.qs.get(position).setSelected(1);
                    fillQuestion(position);
                }
                // Runs even when isFinish is set, so a tap still moves through the pages after the
                // test is finished.
                moveToRight();
                break;
            case R.id.containeroptionB:
                if (!isFinish) {
                    checkIfShowResult(position);
                    TestActivity.qs.get(position).setSelected(2);
                    fillQuestion(position);
                }
                moveToRight();
                break;
            case R.id.containeroptionC:
                if (!isFinish) {
                    checkIfShowResult(position);
                    TestActivity.qs.get(position).setSelected(3);
                    fillQuestion(position);
                }
                moveToRight();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 4 of 30 questions shows "5 / 30".
        this.headerTitle.setText((position + 1) + " / " + getCount());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void moveToRight() {
        // Captured now and kept final so the delayed runnable moves one page past the page that
        // was tapped, even if the pager changes in the meantime.
        final int position = testPager.getCurrentItem();

        if (position < (TestActivity.qs.size() - 1)) {
            // The 500 ms delay keeps the new mark visible before the page slides away. The Handler
            // posts to the looper of the thread that calls onClick, which here is the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    testPager.setCurrentItem(position + 1, true);
                }
            }, 500);
        } else {
            // The last page has no next page, so this may prompt for rating instead.
            isLastTest();
        }
    }

    private void fillQuestion(int pos) {
        // views[pos] must already be built, or this dereferences null.
        ImageView optionAIcon = (ImageView) views[pos].findViewById(R.id.optionAIcon);
        ImageView optionBIcon = (ImageView) views[pos].findViewById(R.id.optionBIcon);
        ImageView optionCIcon = (ImageView) views[pos].findViewById(R.id.optionCIcon);

        // A question with no answer always gets the plain letter icons, even in result mode.
        // Otherwise, with a selection of 2 outside result mode, A is plain, B is marked as
        // selected and C is plain.
        if (showResult && TestActivity.qs.get(pos).getSelected() != 0) {
            checkTest(pos);
        } else {
            if (TestActivity.qs.get(pos).getSelected() == 1) {
                optionAIcon.setImageResource(R.drawable.ic_option_a_selected);
            } else
                optionAIcon.setImageResource(R.drawable.ic_option_a);
            if (TestActivity.qs.get(pos).getSelected() == 2) {
                optionBIcon.setImageResource(R.drawable.ic_option_b_selected);
            } else {
                optionBIcon.setImageResource(R.drawable.ic_option_b);
            }
            if (TestActivity.qs.get(pos).getSelected() == 3) {
                optionCIcon.setImageResource(R.drawable.ic_option_c_selected);
            } else {
                optionCIcon.setImageResource(R.drawable.ic_option_c);
            }
        }
    }

    /**
     * Acts only on the current page, and only on the three option text views; the click listeners
     * sit on the container rows.
     */
    public void setEnabledOptions(boolean status) {
        int position = testPager.getCurrentItem();
        TextView optionA = (TextView) views[position].findViewById(R.id.optionA);
        TextView optionB = (TextView) views[position].findViewById(R.id.optionB);
        TextView optionC = (TextView) views[position].findViewById(R.id.optionC);
        optionA.setEnabled(status);
        optionB.setEnabled(status);
        optionC.setEnabled(status);
    }

    /**
     * A right choice sets only its own icon to ok and leaves the other two as they were. A wrong
     * choice gets fail, and every correct option gets ok; for example, selection 1 with answer 1
     * correct gives A fail, B ok and C unchanged. Any other selection value marks all three
     * options as ok or fail, though fillQuestion never calls this with 0.
     */
    public void checkTest(int pos) {
        ImageView optionAIcon = (ImageView) views[pos].findViewById(R.id.optionAIcon);
        ImageView optionBIcon = (ImageView) views[pos].findViewById(R.id.optionBIcon);
        ImageView optionCIcon = (ImageView) views[pos].findViewById(R.id.optionCIcon);
        if (TestActivity.qs.get(pos).getSelected() == 1) {
            if (TestActivity.qs.get(pos).getAns().get(0).isOK()) {
                optionAIcon.setImageResource(R.drawable.ic_ok);
            } else {
                optionAIcon.setImageResource(R.drawable.ic_fail);
                if (TestActivity.qs.get(pos).getAns().get(1).isOK()) {
                    optionBIcon.setImageResource(R.drawable.ic_ok);
                }
                if (TestActivity.qs.get(pos).getAns().get(2).isOK()) {
                    optionCIcon.setImageResource(R.drawable.ic_ok);
                }
            }
        } else if (TestActivity.qs.get(pos).getSelected() == 2) {
            if (TestActivity.qs.get(pos).getAns().get(1).isOK()) {
                optionBIcon.setImageResource(R.drawable.ic_ok);
            } else {
                optionBIcon.setImageResource(R.drawable.ic_fail);
                if (TestActivity.qs.get(pos).getAns().get(0).isOK()) {
                    optionAIcon.setImageResource(R.drawable.ic_ok);
                }
                if (TestActivity.qs.get(pos).getAns().get(2).isOK()) {
                    optionCIcon.setImageResource(R.drawable.ic_ok);
                }
            }
        } else if (TestActivity.qs.get(pos).getSelected() == 3) {
            if (TestActivity.qs.get(pos).getAns().get(2).isOK()) {
                optionCIcon.setImageResource(R.drawable.ic_ok);
            } else {
                optionCIcon.setImageResource(R.drawable.ic_fail);
                if (TestActivity.qs.get(pos).getAns().get(0).isOK()) {
                    optionAIcon.setImageResource(R.drawable.ic_ok);
                }
                if (TestActivity.qs.get(pos).getAns().get(1).isOK()) {
                    optionBIcon.setImageResource(R.drawable.ic_ok);
                }
            }
        } else {
            if (TestActivity.qs.get(pos).getAns().get(0).isOK()) {
                optionAIcon.setImageResource(R.drawable.ic_ok);
            } else {
                optionAIcon.setImageResource(R.drawable.ic_fail);
            }
            if (TestActivity.qs.get(pos).getAns().get(1).isOK()) {
                optionBIcon.setImageResource(R.drawable.ic_ok);
            } else {
                optionBIcon.setImageResource(R.drawable.ic_fail);
            }
            if (TestActivity.qs.get(pos).getAns().get(2).isOK()) {
                optionCIcon.setImageResource(R.drawable.ic_ok);
            } else {
                optionCIcon.setImageResource(R.drawable.ic_fail);
            }
        }
    }

    /**
     * Resets the current page to the plain letter icons, whatever its stored selection is.
     */
    public void unCheckTest() {
        int position = testPager.getCurrentItem();
        ImageView optionAIcon = (ImageView) views[position].findViewById(R.id.optionAIcon);
        ImageView optionBIcon = (ImageView) views[position].findViewById(R.id.optionBIcon);
        ImageView optionCIcon = (ImageView) views[position].findViewById(R.id.optionCIcon);
        optionAIcon.setImageResource(R.drawable.ic_option_a);
        optionBIcon.setImageResource(R.drawable.ic_option_b);
        optionCIcon.setImageResource(R.drawable.ic_option_c);
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. Yes casts context to
     * TestActivity, which means the adapter must be built with that activity.
     */
    private void isLastTest() {
        boolean isFull = true;

        // Stops at the first unanswered question, since one zero selection is enough to skip the
        // prompt.
        for (QuestionText q : TestActivity.qs) {
            if (q.getSelected() == 0) {
                isFull = false;
                break;
            }
        }

        if (isFull && !isFinish) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.full_answer));
            builder.setCancelable(false);

            // Nothing here sets isFinish, so the prompt appears again on each tap on the last page
            // until setFinish(true) is called.
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ((TestActivity) context).rateTest();
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Changes nothing on screen by itself; fillAllQuestion must run to redraw the pages.
     */
    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public void fillAllQuestion() {
        // Null entries are positions whose page has never been built.
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null)
                fillQuestion(i);
        }
    }

    private void checkIfShowResult(int position){
        // Has an effect only in result mode, and only when the question already has an answer.
        if (showResult && TestActivity.qs.get(position).getSelected() > 0) {
            TestActivity.qs.get(position).setSelected(0);
            fillAllQuestion();
        }
    }

    /**
     * Once true, taps no longer change selections, though pages still advance.
     */
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
