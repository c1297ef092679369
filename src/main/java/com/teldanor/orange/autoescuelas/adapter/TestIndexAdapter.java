/*
 * Builds one list row per QuestionText, each showing the question text and a badge with the row
 * number. getView reuses a recycled row when one is passed in, takes or attaches a ViewHolder in
 * the row's tag, and then setData picks the badge background. The background shows unanswered,
 * answered, or right and wrong when showResult is set. setShowResult only changes the flag; rows
 * keep their look until the list asks for them again.
 */
package com.teldanor.orange.autoescuelas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.entity.QuestionText;

import es.draritia.testnetapp.R;

import java.util.ArrayList;

public class TestIndexAdapter extends ArrayAdapter<QuestionText> {
    private static final int ITEM_VIEW = R.layout.test_index_item;
    private LayoutInflater mInflater;
    private boolean showResult = false;

    public TestIndexAdapter(Context context, ArrayList<QuestionText> items, boolean showResult) {
        super(context, ITEM_VIEW, items);
        mInflater = LayoutInflater.from(getContext());
        this.showResult = showResult;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = configViewHolder(v, position);
        return view;
    }

    private View configViewHolder(View v, int position) {
        ViewHolder vh;
        // A null view means no recycled row is available, so a new one is inflated.
        if (v == null) {
            v = inflateView();
        }

        // A freshly inflated row has no tag yet; recycled rows keep their holder, which saves the
        // findViewById lookups.
        if (v.getTag() == null) {
            vh = new ViewHolder(v);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        setData(position, vh);
        return v;
    }

    private View inflateView() {
        // Inflated with no parent; the list attaches the returned row itself.
        View v = mInflater.inflate(ITEM_VIEW, null);
        return v;
    }

    private void setData(int position, ViewHolder vh) {
        final QuestionText item = getItem(position);
        vh.titleTest.setText(item.getQuestionText());
        // Position 0 shows badge "1".
        vh.iconStatus.setText(""+(position+1));
        // A selection of 0 means unanswered. It is checked before showResult, so unanswered rows
        // never show right or wrong.
        if (item.getSelected() == 0) {
            vh.iconStatus.setBackgroundResource(R.drawable.ic_answer_reply_no);
        } else if (showResult) {
            // Only this branch sets visibility; the other branches leave it as the recycled row
            // had it.
            vh.iconStatus.setVisibility(View.VISIBLE);
            // Correctness comes from the question's own isOK, not from the individual answers.
            if (item.isOK()) {
                vh.iconStatus.setBackgroundResource(R.drawable.ic_answer_reply_ok);
            } else {
                vh.iconStatus.setBackgroundResource(R.drawable.ic_answer_reply_nok);
            }
        } else {
            vh.iconStatus.setBackgroundResource(R.drawable.ic_answer_reply);
        }
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    private static class ViewHolder {
        TextView titleTest, iconStatus;

        public ViewHolder(View v) {
            titleTest = (TextView) v.findViewById(R.id.titleTest);
            iconStatus = (TextView) v.findViewById(R.id.iconStatus);
        }
    }
}
