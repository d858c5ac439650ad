/*
 * Shows a list of reminder delays in 15-minute steps, disables the ones that would fall after the
 * parking end time, checks the current choice, and returns the picked delay in minutes to the
 * caller with RESULT_OK.
 */
package ru.yandex.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.view.ActionBar;
import ru.yandex.parking.view.TinyActionBar;

public class ReminderActivity extends BaseActivity {
    public static final String REMIND_IN_EXTRA = "ru.yandex.parking.Extras.REMIND_IN";
    public static final int REMIND_IN_REQUEST = 1;
    public static final String TAG = "ReminderActivity";

    @InjectView(R.id.list)
    private ListView mList;
    /**
     * Defaults used without an end_time extra: an end 30 minutes from now, with the item at index
     * 2 checked.
     */
    private long mEndTime = System.currentTimeMillis() + 30 * 60000L;
    private int mRemindIn = 2;

    @Override
    protected void onCreate(Bundle savedInstatnceState) {
        super.onCreate(savedInstatnceState);
        setContentView(R.layout.reminder_activity);
        TinyActionBar actionBar = getSupportActionBarImpl();
        int flags = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
        actionBar.setDisplayOptions(flags);
        if (getIntent().hasExtra("end_time")) {
            mEndTime = getIntent().getLongExtra("end_time", 0);
            mRemindIn = getIntent().getIntExtra("remind_in", 1);
            // Converts minutes to a list index by integer division: 45 gives 3, 20 gives 1, and
            // the default of 1 gives 0.
            mRemindIn /= 15;
        }
        ReminderArrayAdapter adapter = new ReminderArrayAdapter(
                this, R.layout.item_remind, getResources().getStringArray(R.array.remind_in_array), mEndTime, mRemindIn);
        mList.setAdapter(adapter);
    }


    public class ReminderArrayAdapter extends ArrayAdapter<String> {
        private int mEnabledCount;
        private int mItemPosition;

        /**
         * With 40 minutes left, 2,400,000 / 900,000 truncates to 2, so mEnabledCount is 3 and
         * positions 0 to 2 are enabled; at 5 minutes past the end the division truncates to 0 and
         * position 0 stays enabled.
         */
        public ReminderArrayAdapter(Context context, int resource, String[] objects,
                                    long endTime, int itemPosition) {
            super(context, resource, R.id.text1, objects);
            // number of 15-minute slots left until the end time
            mEnabledCount = (int) ((endTime - System.currentTimeMillis()) / (15 * 60000L)) + 1;
            mItemPosition = itemPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView txt = (TextView) view.findViewById(R.id.text1);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.check_btn);
            txt.setEnabled(position < mEnabledCount);
            radioButton.setEnabled(position < mEnabledCount);
            view.setEnabled(position < mEnabledCount);
            // Both branches are needed because rows are recycled through convertView, so a reused
            // row may still carry an old check.
            if (position == mItemPosition) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            view.setOnClickListener(mOnClickListener);
            txt.setOnClickListener(mOnClickListener);
            radioButton.setOnClickListener(mOnClickListener);
            // The position stored as tag on all three views is what the shared click listener
            // reads.
            view.setTag(position);
            txt.setTag(position);
            radioButton.setTag(position);
            return view;
        }

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 3 gives 45 minutes; the index is multiplied back by the same 15 used to
                // build it.
                int remindInMinutes = ((Integer) view.getTag()) * 15;
                setResult(RESULT_OK, new Intent().putExtra(REMIND_IN_EXTRA, remindInMinutes));
                finish();
            }
        };
    }
}
