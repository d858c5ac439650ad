/*
 * Shows a countdown for the current parking session taken from storage, lets the user extend or
 * leave it, and sets how many minutes before the end a reminder fires. The start methods launch it
 * with a message and cancel flag or with an AlarmAction, which onCreate and onStart match and
 * clear. onStart calls initView, which derives mEndTime, mRemindTimeMin and mPostPayMode from the
 * stored PaymentStateEntity and posts a TimeUpdater on mUpdater that repaints every 500 ms until
 * time runs out. Leaving sends a CancelOrderRequest whose result comes back to this class as
 * RequestListener, except in post-pay mode, where stored state is cleared at once. Reminder
 * offsets go to ReminderActivity and return through onActivityResult into updateRemind, which
 * saves the new remind time and reschedules the alarm.
 */
package ru.yandex.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yandex.metrica.YandexMetrica;

import java.util.concurrent.TimeUnit;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.CancelEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.RefundEntity;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.CancelOrderRequest;
import ru.yandex.parking.service.GeofencingParkingService;
import ru.yandex.parking.service.ScreenStateChangeDetectorService;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ActionBar;
import ru.yandex.parking.view.ProgressView;
import ru.yandex.parking.view.TinyActionBar;

/**
 * Is also the listener for the cancel-order request, so the refund result and any failure arrive
 * in onRequestSuccess and onRequestFailure below.
 */
public class AlarmActivity extends BaseActivity implements View.OnClickListener, RequestListener<RefundEntity> {

    public static final String TAG = "AlarmActivity";

    /**
     * Holds text that onCreate shows in a standard alert; start(ctx, message, modal) puts it only
     * when the message is non-empty.
     */
    public static final String MESSAGE_EXTRA = "message_extra_key";
    /**
     * When true, onCreate cancels both the alarm and the remind and hides the action-bar option,
     * and needSyncParkingState skips the sync if time has also run out.
     */
    public static final String CANCEL_ALARM_EXTRA = "cancel_alarm_key";
    /**
     * Names an event that onCreate reports to the metrics library when the extra is present and
     * non-empty.
     */
    public static final String METRICA_EVENT_EXTRA = "metrica_event_extra_key";

    /**
     * With this many minutes left or fewer, initView shows a fixed REMIND_MIN reminder and
     * disables the reminder control.
     */
    public static final int FIXED_REMIND_THRESHOLD_MIN = 20;

    /**
     * Also the step that initView rounds the remaining minutes down to, for example 37 becomes 30.
     */
    public static final int REMIND_MIN = 15;
    /**
     * Upper bound that initView applies to mRemindTimeMin after deriving it from the stored remind
     * time.
     */
    public static final int REMIND_MAX_MIN = 55;

    /**
     * Positive button on this dialog runs leaveFromParking; the other two codes are handled on the
     * negative button.
     */
    public static final int DIALOG_CODE_PROCEED = 34816;
    public static final int DIALOG_CODE_TIME_RAN_OUT = 34817;
    public static final int DIALOG_CODE_REFUND = 34818;

    /**
     * Sent as the intent action by start(ctx, action) and compared by name() in onCreate and
     * onStart; DEFAULT matches no branch there, so only the normal screen opens.
     */
    public static enum AlarmAction {
        DEFAULT, EXTEND, LEAVE, LEAVE_WITH_CONFIRMATION
    }

    /**
     * A modal start adds FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP |
     * FLAG_ACTIVITY_CLEAR_TASK.
     *
     * @param ctx
     * @param modal
     */
    public static void start(Context ctx, String message, boolean modal) {
        Intent intent = new Intent(ctx, AlarmActivity.class);
        if (modal) {
            // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK, which this
            // start adds too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Marks a modal start so onCreate cancels the pending alarm and remind.
            intent.putExtra(CANCEL_ALARM_EXTRA, true);
        } else {
            // A non-modal start clears only the activities above an existing instance in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        if (!Strs.isNullOrEmpty(message)) {
            intent.putExtra(MESSAGE_EXTRA, message);
        }
        ctx.startActivity(intent);
        // Every call of this method reports the event, whether modal or not.
        YandexMetrica.reportEvent("timer");
    }

    public static void start(Context ctx, AlarmAction alarmAction) {
        Intent intent = new Intent(ctx, AlarmActivity.class);
        // Enum toString returns the constant name here, which is the same string that the name()
        // checks in onCreate and onStart compare against.
        intent.setAction(alarmAction.toString());
        ctx.startActivity(intent);
    }

    @InjectResource(R.string.minutes_short)
    private String mMinutesString;

    @InjectResource(R.string.parking)
    private String mParkingString;

    @InjectResource(R.string.time_ran_out)
    private String mRanOutString;

    @InjectResource(R.string.refound_complete)
    private String mRefundString;

    @InjectResource(R.color.grey)
    private int mGreyColor;

    @InjectResource(R.color.red)
    private int mRedColor;

    @InjectView(R.id.progress)
    private ProgressView mProgressBar;

    @InjectView(R.id.container)
    private View mContainer;

    @InjectView(R.id.time_notice)
    private TextView mTimeNotice;

    @InjectView(R.id.time_left_notice)
    private TextView mTimeLeft;

    @InjectView(R.id.watch)
    private ImageView mWatch;

    @InjectView(R.id.remind_container)
    private View mRemindContainer;

    @InjectView(R.id.remind_sign)
    private TextView mRemindSign;

    @InjectView(R.id.remind_sign_chevron)
    private View mRemindSignChevron;

    @InjectView(R.id.hours)
    private TextView mHours;

    @InjectView(R.id.minutes)
    private TextView mMinutes;

    @InjectView(R.id.colon)
    private TextView mColon;

    @InjectView(R.id.extend)
    private Button mExtend;

    @InjectView(R.id.leave)
    private Button mLeave;

    /**
     * Service token placed in the CancelEntity that leaveFromParking sends.
     */
    @Inject
    @Named("service_token")
    private String mServiceToken;

    /**
     * Replaced by a new request built from the current order each time leaveFromParking sends a
     * cancel.
     */
    @Inject
    private CancelOrderRequest mCancelRequest;

    /**
     * Runs the TimeUpdater loop; each caller removes all its callbacks before posting, so at most
     * one loop is queued from these calls.
     */
    @Inject
    private Handler mUpdater;

    @Inject
    private Alarms mAlarm;

    /**
     * Set in onResume and cleared in onPause; TimeUpdater shows the time-ran-out dialog only while
     * it is true.
     */
    private volatile boolean mVisible;

    /**
     * Epoch milliseconds of the timer end, computed as timer start plus duration; initView treats
     * 0 as having no timer.
     */
    private long mEndTime;

    /**
     * Minutes before the end at which the reminder fires, where 0 means no reminder.
     */
    private int mRemindTimeMin;

    /**
     * Set from the stored payment state in initView, and true when there is no state at all.
     */
    private boolean mPostPayMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AlarmAction.EXTEND.name().equals(getIntent().getAction())) {
            // Clearing the action means the matching checks in onStart find null for this same
            // intent afterwards.
            getIntent().setAction(null);
            RootActivity.extendParking(this);
        } else if (AlarmAction.LEAVE.name().equals(getIntent().getAction())) {
            getIntent().setAction(null);
            RootActivity.leaveParking(this);
        } else if (AlarmAction.LEAVE_WITH_CONFIRMATION
                .name().equals(getIntent().getAction())) {
            getIntent().setAction(null);
            RootActivity.leaveParking(this);
        }

        RootActivity.start(this, true, true);
        finish();

        setContentView(R.layout.alarm_activity);
        // Turned off by a modal start so the action bar shows only the title.
        boolean showOptions = true;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String message = extras.getString(MESSAGE_EXTRA);
            String metricaEvent = extras.getString(METRICA_EVENT_EXTRA);

            if (!Strs.isNullOrEmpty(message)) {
                showStandardAlert(null, message);
            }
            if (extras.getBoolean(CANCEL_ALARM_EXTRA)) {
                mAlarm.cancelAlarm();
                mAlarm.cancelRemind();
                showOptions = false;
            }
            if(!Strs.isNullOrEmpty(metricaEvent)) {
                YandexMetrica.reportEvent(metricaEvent);
            }
        }

        // The option button's click is routed through onActionItemClick to onBackPressed.
        final TinyActionBar actionBar = getSupportActionBarImpl();
        if (showOptions) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_OPT);
            actionBar.getOpt().setText(R.string.hide_parking);
            actionBar.showSeparator();
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        }

        mExtend.setOnClickListener(this);
        mLeave.setOnClickListener(this);
        mRemindSign.setOnClickListener(this);
        mRemindSignChevron.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
        if (AlarmAction.EXTEND.name().equals(getIntent().getAction())) {
            getIntent().setAction(null);

            extendParking();
        } else if (AlarmAction.LEAVE.name().equals(getIntent().getAction())) {
            getIntent().setAction(null);

            leaveFromParking();
        } else if (AlarmAction.LEAVE_WITH_CONFIRMATION
                .name().equals(getIntent().getAction())) {
            getIntent().setAction(null);

            showLeaveFromParkingDialog();
        }

        // reset update timer
        mAlarm.cancelUpdateTimerAlarm(false);
        // Set after cancelling the old one, so only a single update-timer alarm is pending.
        mAlarm.setUpdateTimerAlarm();
        // The sync is skipped for an extended payment, and for a modal start whose time has run
        // out; its completion calls initView again through onParkingSyncComplete.
        if (needSyncParkingState()) {
            syncParkingState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores that the timer screen is showing, and onPause clears it.
        getStorage().setTimerVisible(true);
        mVisible = true;
        // Drops any loop left by initView in onStart before posting a new one, so a single
        // TimeUpdater keeps ticking.
        mUpdater.removeCallbacksAndMessages(null);
        mUpdater.post(new TimeUpdater());
    }

    @Override
    protected void onPause() {
        super.onPause();
        getStorage().setTimerVisible(false);
        mVisible = false;
        // Stops the TimeUpdater loop; onResume starts it again.
        mUpdater.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean showAlarmScreenRequired() {
        return false;
    }

    @Override
    public void onRequestFailure(SpiceException ex) {
        // Brings the content back before ResponseHelper shows the error; choosing retry in that
        // dialog brings the loading state back through onPositiveButtonClicked.
        setLoadingState(false);
        ResponseHelper.handleSpiceException(ex, this);
    }

    @Override
    public void onRequestSuccess(RefundEntity result) {
        Logs.log(TAG, "payment cancelled");

        // The refund text is formatted with the amount returned, and the dialog code makes its
        // negative button return to the root screen.
        String message = String.format(mRefundString, result.getDeltaAmount());
        showStandardError(message, DIALOG_CODE_REFUND);

        // After the refund, the payment state, all alarms and both services are torn down just as
        // for an expired timer.
        getStorage().setPaymentState(null);
        mAlarm.cancel();
        GeofencingParkingService.stop(this);
        ScreenStateChangeDetectorService.stop(this);

        YandexMetrica.reportEvent("payment.money-back");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leave: {
                // диалог не покажется, если времени нет
                YandexMetrica.reportEvent("timer.cancel");
                // An expired timer skips the confirmation dialog and clears the parking state
                // directly.
                if (mEndTime < System.currentTimeMillis()) {
                    Logs.log(TAG, "click leave. Timer is over. Just clear parking");

                    getStorage().setPaymentState(null);
                    mAlarm.cancel();
                    GeofencingParkingService.stop(this);
                    ScreenStateChangeDetectorService.stop(this);

                    RootActivity.start(this, true);
                } else {
                    showLeaveFromParkingDialog();
                }
            }
                break;
            case R.id.extend: {
                extendParking();
                YandexMetrica.reportEvent("timer.extend");
            }
                break;
            case R.id.remind_sign:
            case R.id.remind_sign_chevron:
                Intent intent = new Intent(this, ReminderActivity.class);
                // ReminderActivity receives the end time and the current offset; its answer comes
                // back under ReminderActivity.REMIND_IN_REQUEST.
                intent.putExtra("end_time", mEndTime);
                intent.putExtra("remind_in", mRemindTimeMin);
                startActivityForResult(intent, ReminderActivity.REMIND_IN_REQUEST);
                YandexMetrica.reportEvent("timer.reminder");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ReminderActivity.REMIND_IN_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A missing extra gives 0, which updateRemind treats as turning the reminder off
                // and cancelling it.
                int remindIn = data.getIntExtra("ru.yandex.parking.Extras.REMIND_IN", 0);
                updateRemind(remindIn);
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        if (DIALOG_CODE_PROCEED == requestCode) {
            leaveFromParking();
        }
        if (ResponseHelper.DIALOG_CODE_RETRY == requestCode) {
            // Shows the progress view again after the user chooses retry in the error dialog from
            // ResponseHelper.
            setLoadingState(true);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        super.onNegativeButtonClicked(requestCode);
        // Если юзер не захотел платить - удалить инфу о платеже (по парковке)
        // из хранилища только если это была постоплата
        if (DIALOG_CODE_TIME_RAN_OUT == requestCode ||
                DIALOG_CODE_REFUND == requestCode) {
            PaymentStateEntity paymentState = getStorage().getPaymentState();
            if (paymentState != null && paymentState.isPostPayMode()) {
                getStorage().setPaymentState(null);
            }
            // Either dialog returns to the root screen, whatever the payment mode.
            RootActivity.start(this, true);
        }
    }

    @Override
    public void onParkingSyncComplete(String message) {
        super.onParkingSyncComplete(message);
        initView();
    }

    private void leaveFromParking() {
        // Hides the option button so it cannot be used while leaving.
        showStatusBarWithoutHideButton();

        PaymentStateEntity paymentState = getStorage().getPaymentState();
        // Does nothing when no payment state is stored.
        if (paymentState != null) {

            //if post pay mode we have no order so just clean up state
            if(!mPostPayMode) {
                // The content stays hidden until onRequestSuccess or onRequestFailure arrives.
                setLoadingState(true);
                CancelEntity entity = new CancelEntity(
                        mServiceToken, paymentState.getOrderId(),
                        "1");
                mCancelRequest = new CancelOrderRequest(this, entity);
                execute(mCancelRequest, this);

            } else {
                Logs.log(TAG, "leaveFromParking. PostPayMode. Just clear payment");

                getStorage().setPaymentState(null);
                mAlarm.cancel();
                ScreenStateChangeDetectorService.stop(this);
                GeofencingParkingService.stop(this);

                RootActivity.start(this, true);
            }
        }
    }

    private void extendParking() {
        YandexMetrica.reportEvent("timer.extend-time-select");
        PaymentStateEntity paymentState = getStorage().getPaymentState();
        // Requires a stored payment state; with no timer the screen just closes.
        PaymentStateEntity.StateTimer stateTimer = paymentState.getTimer();
        if (null == stateTimer) {
            finish();
            return;
        }

        mEndTime = stateTimer.getTime() + stateTimer.getDuration();
        // For an expired timer a new entity is saved that copies only the name, id, address,
        // payment id and timer from the old one.
        if (mEndTime < System.currentTimeMillis()) {
            PaymentStateEntity newPaymentState = new PaymentStateEntity();
            newPaymentState.setParkingName(paymentState.getParkingName());
            newPaymentState.setParkingId(paymentState.getParkingId());
            newPaymentState.setParkingAddress(paymentState.getParkingAddress());
            newPaymentState.setPaymentId(paymentState.getPaymentId());
            newPaymentState.setTimer(stateTimer);
            getStorage().setPaymentState(newPaymentState);
            paymentState = newPaymentState;
        }
        // Marking it extended makes needSyncParkingState return false on later starts.
        paymentState.setExtended(true);
        PaymentActivity.start(this, null, paymentState);
        YandexMetrica.reportEvent("payment.payment-method-selector");
    }

    @Override
    public void onActionItemClick(int position, View view) {
        switch (view.getId()) {
            case R.id.action_bar_option:
            case R.id.action_bar_home:
                onBackPressed();
                break;
            default:
                super.onActionItemClick(position, view);
        }
    }

    @Override
    public void onBackPressed() {
        RootActivity.start(this, true, true);
        YandexMetrica.reportEvent("timer.close");
    }

    private class TimeUpdater implements Runnable {

        @Override
        public void run() {
            // Milliseconds remaining, which is zero or negative once the end has passed.
            long end = mEndTime - System.currentTimeMillis();
            Storage storage = getStorage();
            PaymentStateEntity paymentState = storage.getPaymentState();

            // Returning without reposting ends the loop.
            if (paymentState == null) {
                return;
            }
            PaymentStateEntity.StateTimer stateTimer = paymentState.getTimer();
            // At or past the end the display reads zero, Extend becomes Pay, and no new tick is
            // posted, so the time-ran-out dialog appears at most once per loop.
            if (0L >= end) {
                mHours.setText(Strs.formatHours(0L));
                mMinutes.setText(Strs.formatMinutesForTimer(0L));

                mExtend.setText(R.string.pay);
                Views.setInvisible(mRemindContainer);
                showStatusBarWithoutHideButton();

                if (paymentState != null && paymentState.isPostPayMode()) {
                    if (mVisible) {
                        showStandardError(mRanOutString, DIALOG_CODE_TIME_RAN_OUT);
                    }
                }

                if (mRedColor != mHours.getCurrentTextColor()) {
                    mHours.setTextColor(mRedColor);
                    mColon.setTextColor(mRedColor);
                    mMinutes.setTextColor(mRedColor);
                }
            } else {
                // A reminder time that has already passed turns the digits red before the end;
                // otherwise they are grey.
                if (stateTimer != null && stateTimer.getRemind() != 0 &&
                        stateTimer.getRemind() < System.currentTimeMillis()) {
                    if (mRedColor != mHours.getCurrentTextColor()) {
                        mHours.setTextColor(mRedColor);
                        mColon.setTextColor(mRedColor);
                        mMinutes.setTextColor(mRedColor);
                    }
                } else {
                    if (mGreyColor != mHours.getCurrentTextColor()) {
                        mHours.setTextColor(mGreyColor);
                        mColon.setTextColor(mGreyColor);
                        mMinutes.setTextColor(mGreyColor);
                    }
                }

                // blink the colon every tick
                if (mColon.getVisibility() == View.VISIBLE) Views.setInvisible(mColon);
                else Views.setVisible(mColon);
                mHours.setText(Strs.formatHours(end));
                mMinutes.setText(Strs.formatMinutesForTimer(end));

                // Ticks every half second, so the colon blinks once per second.
                mUpdater.postDelayed(this, 500L);
            }
        }
    }

    private void initView() {
        PaymentStateEntity.StateTimer stateTimer = null;
        PaymentStateEntity paymentState = getStorage().getPaymentState();
        // Only a timer that has started counts; otherwise the screen closes and opens the root
        // screen, while the rest of this method still runs with stateTimer null.
        if (paymentState != null && paymentState.getTimer() != null && paymentState.getTimer().isStarted()) {
            getSupportActionBar().setTitle(paymentState.getParkingName());
            stateTimer = paymentState.getTimer();
        } else {
            //если таймер не стартовал и мы дернули AlarmActivity - то мы просто выходим из активити
            //нет никакой необходимости оставаться в этой Aktivity - так как такой парковки и таймера нет
            Log.i(TAG, "AlarmActivity started but app not in payment state");
            finish();
            RootActivity.start(this, true);
        }

        if (stateTimer == null) {
            Log.i(TAG, "AlarmActivity started but app has no timer");
        } else {
            mEndTime = stateTimer.getTime() + stateTimer.getDuration();

            long remind = stateTimer.getRemind();
            if (0L == remind) {
                mRemindTimeMin = 0;
            } else {
                long oneSecond = 1000;
                // toMinutes truncates, and the added second keeps a difference just under a whole
                // minute from losing it, for example 14 min 59.9 s plus 1 s gives 15.
                mRemindTimeMin = (int) TimeUnit.MILLISECONDS
                        .toMinutes((mEndTime + oneSecond) - stateTimer.getRemind());
            }
        }
        if (mRemindTimeMin > REMIND_MAX_MIN) {
            mRemindTimeMin = REMIND_MAX_MIN;
        }

        // With no stored state, the screen is set up in post-pay mode.
        if (paymentState != null) {
            mPostPayMode = paymentState.isPostPayMode();
        } else {
            mPostPayMode = true;
        }

        // Post-pay mode hides Extend, the time-left text and the reminder, and shows the watch
        // icon.
        if (mPostPayMode) {
            Views.setGone(mExtend, mTimeLeft);
            Views.setInvisible(mRemindContainer);
            Views.setVisible(mWatch);
            mTimeNotice.setText(R.string.leave_parking_time);
            mLeave.setText(R.string.already_left);
            mLeave.setBackgroundResource(R.drawable.action_button_selector);
        }

        mUpdater.removeCallbacksAndMessages(null);
        mUpdater.post(new TimeUpdater());

        // An end time of 0 means no timer was read, so the reminder sign is hidden.
        if (0L == mEndTime) {
            Views.setInvisible(mRemindSign);
            mExtend.setText(R.string.pay);
        } else {
            // Remaining minutes are truncated, for example 20 min 59 s gives 20, which takes the
            // fixed-reminder branch.
            long timeline = (mEndTime - System.currentTimeMillis());
            int minutes = (int) TimeUnit.MILLISECONDS
                    .toMinutes(timeline);

            if (FIXED_REMIND_THRESHOLD_MIN >= minutes) {
                updateRemindText(REMIND_MIN);

                Views.setDisabled(mRemindSign);
            } else {
                // Only 21 to 54 minutes can reach here; an offset larger than the time left is cut
                // to the rounded value and saved, for example 37 min left and an offset of 45
                // becomes 30, with the reminder set 30 min before the end.
                if (minutes < 55 && minutes > 15) {
                    int roundedMinutes = (minutes / REMIND_MIN) * REMIND_MIN;
                    if (mRemindTimeMin > minutes) {
                        mRemindTimeMin = roundedMinutes;

                        long millis = TimeUnit.MINUTES.toMillis(mRemindTimeMin);
                        long newRemind = stateTimer.getTime()
                                + stateTimer.getDuration() - millis;
                        stateTimer.setRemind(newRemind);

                        paymentState.setTimer(stateTimer);
                        mAlarm.setRemind(newRemind);

                        paymentState.setRemindChangedManually(true);
                        getStorage().setPaymentState(paymentState);
                    }
                }
                updateRemindText(mRemindTimeMin);
            }

        }
    }

    protected void updateRemindText(int remindTimeMin) {
        // Zero shows the do-not-remind label instead of a minute count.
        if (remindTimeMin == 0) {
            mRemindSign.setText(getString(R.string.do_not_remind_lbl));
        } else {
            mRemindSign.setText(getString(R.string.remind_in_lbl, remindTimeMin));
        }
    }

    protected void updateRemind(int remindTimeMin) {
        updateRemindText(remindTimeMin);

        long millis = TimeUnit.MINUTES.toMillis(remindTimeMin);
        Storage storage = getStorage();
        PaymentStateEntity entity = storage.getPaymentState();
        PaymentStateEntity.StateTimer stateTimer = entity.getTimer();
        // The reminder time is the end minus the offset, for example an end at 10:00 and 15
        // minutes gives 9:45; an offset of 0 gives the end itself.
        long newRemind = stateTimer.getTime()
                + stateTimer.getDuration() - millis;
        stateTimer.setRemind(newRemind);
        entity.setTimer(stateTimer);

        // Zero cancels the alarm, while a non-zero offset is scheduled and flagged only if its
        // time has not passed; otherwise just the timer's remind value changes.
        if (remindTimeMin == 0) {

            entity.setRemindChangedManually(true);
            entity.setRemindTime(millis);

            mAlarm.cancelRemind();
        } else if (newRemind >= System.currentTimeMillis()) {
            entity.setRemindChangedManually(true);
            entity.setRemindTime(millis);

            mAlarm.setRemind(newRemind);
        }

        // Saves the entity in every case, including a past reminder that was not scheduled.
        storage.setPaymentState(entity);
    }

    protected void setLoadingState(boolean loading) {
        // Shows either the progress view or the content, never both.
        if (loading) {
            Views.setVisible(mProgressBar);
            Views.setGone(mContainer);
        } else {
            Views.setGone(mProgressBar);
            Views.setVisible(mContainer);
        }
    }

    protected void showStatusBarWithoutHideButton() {
        final TinyActionBar actionBar = getSupportActionBarImpl();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
    }

    protected boolean needSyncParkingState() {
        boolean needCancelAlarm = getIntent().getExtras() != null && getIntent().getExtras().getBoolean(CANCEL_ALARM_EXTRA);
        PaymentStateEntity paymentState = getStorage().getPaymentState();
        boolean timeRanOut = paymentState != null && paymentState.isTimeRanOut();
        boolean extended = paymentState != null && paymentState.isExtended();
        // Syncs unless extended, or unless a modal start arrived after time ran out; with no
        // payment state it returns true.
        return !extended && !(needCancelAlarm && timeRanOut);
    }

    private void showLeaveFromParkingDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
                .createBuilder(this, supportFragmentManager);
        // The message depends on the payment mode, and the positive button returns
        // DIALOG_CODE_PROCEED to onPositiveButtonClicked.
        if(mPostPayMode) {
            builder.setMessage(R.string.leave_parking_alert);
            // in account pay mode
        }   else {
            builder.setMessage(R.string.leave_parking_alert_for_account);
        }
        builder.setPositiveButtonText(R.string.leave)
                .setNegativeButtonText(R.string.abort)
                .setRequestCode(DIALOG_CODE_PROCEED).show();
    }

}
