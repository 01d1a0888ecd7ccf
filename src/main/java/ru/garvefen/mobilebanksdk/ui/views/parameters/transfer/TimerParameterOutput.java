/*
 * Countdown view. setParameter reads the human value as a number of seconds and starts an RxJava
 * interval that emits once a second on the Android main thread. onTick shows the remaining time as
 * mm:ss and runs the callback when it reaches zero. handleOutput restarts the count when a
 * TimerOutput with the same id arrives. Saved state keeps the remaining seconds with a wall-clock
 * timestamp, so a restore subtracts the time away and either restarts or fires the callback.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.form.field2.TimerOutput;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

/**
 * View of parameter with countdown timer
 */
public class TimerParameterOutput extends BaseTransferView  {
	private TextView timerView;
	private ParameterItem.HumanValue parameter;
	/**
	 * The running countdown; cancelled before a new one starts and on detach.
	 */
	private rx.Subscription timerSubscription = null;
    private ActionCallback callback = null;
    /**
     * -1 until the first tick, which onRestoreInstanceState reads as nothing to resume.
     */
    private int remainingSeconds = -1;

    public TimerParameterOutput(Context context, boolean hasFrame) {
        super(context, hasFrame);
        LayoutInflater.from(getContext()).inflate(LayoutIds2.timerParameterOutput, this);
        timerView = (TextView) this.findViewById(ViewIds.valueText);

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The chained constructor already starts a countdown before callback is set. The call at the
     * end cancels it and starts again.
     */
    public TimerParameterOutput(Context context, String label, String value, String id, boolean hasFrame, ActionCallback callback) {
        this(context, new ParameterItem.HumanValue(label, value, id, TimerParameterOutput.class), hasFrame);
        this.callback = callback;

        // Ids come from hashes of the given id, so a view rebuilt with the same id gets the same
        // ids, which Android uses to match saved state.
        setId(("timer" + id).hashCode());
        setTitleId(("title" + id).hashCode());
        setMainParentId(("parent" + id).hashCode());

        setParameter(parameter);
    }

    public TimerParameterOutput(Context context, ParameterItem.HumanValue parameter, boolean hasFrame) {
        this(context, hasFrame);

        setParameter(parameter);
    }

    private void onTick(int totalSeconds, Long tick) {
        // The tick value is shifted by one. With totalSeconds = 60 and tick = 0, the view shows 59
        // remaining.
        int currentTimer = (int)((long)tick + 1);

        // With totalSeconds = 60, ticks 0 to 59 give 59 down to 0. The last tick is the one that
        // runs the callback.
        this.remainingSeconds = totalSeconds - currentTimer;

        String r = "Elapsed: " + this.remainingSeconds;

        this.timerView.setText(formatTime(remainingSeconds));

        if (this.remainingSeconds == 0 && this.callback != null) {
            this.callback.run();
        }
    }
	
	private static String formatTime(long seconds) {
		// Seconds become milliseconds from the epoch, formatted in UTC so no zone offset is added.
		// 125 shows "02:05". The minutes field holds only minutes within an hour.
		Date date = new Date((int)seconds * 1000);
		SimpleDateFormat df = new SimpleDateFormat("mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(date);
	}

	
	/**
	 * Initialize view from parameter.
	 */
	@Override
	public void setParameter(ParameterItem.HumanValue parameter) {
		if (parameter.getOutputClass() != TimerParameterOutput.class)
			throw new IllegalStateException("It is not my parameter.");
		// Only one countdown runs at a time.
		if (timerSubscription != null){
			timerSubscription.unsubscribe();
			timerSubscription = null;
		}
		this.parameter = parameter;

		setTitle(parameter.title);

		// The value must be a decimal string, or parseInt throws. With 0, take emits nothing, so
		// neither the text nor the callback changes.
		final int totalSeconds = Integer.parseInt((String) parameter.value);
		// Count down once per second for the given number of seconds
		timerSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .take(totalSeconds)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(time -> onTick(totalSeconds, time));
	}

	/**
	 * Handle arrived output
	 * @return true if output is processed
	 */
	@Override
	public boolean handleOutput(OperationDetail parameter) {
		// Only a TimerOutput whose id matches the current parameter restarts the count, from the
		// new value.
		if (parameter instanceof TimerOutput && this.parameter != null) {
			if (this.parameter.id.equals(parameter.getId())) {
				setParameter(new ParameterItem.HumanValue(parameter.getLabel(), ((TimerOutput)parameter).getValue(), parameter.getId(), TimerParameterOutput.class));
				return true;
			}
		}
		return false;
	}
	
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks after the view leaves the window; nothing restarts them on reattach.
        if (timerSubscription != null)
        	timerSubscription.unsubscribe();
        timerSubscription = null;
    }

    /**
     * Carries the countdown across view recreation: seconds left, when they were saved, and the
     * parameter to restart from.
     */
    static class SavedState extends BaseSavedState {
        int remainingSeconds;
        long savedAt;
        ParameterItem.HumanValue parameter;

        private static String PARAMETER_KEY = "parameter";
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            this.remainingSeconds = in.readInt();
            this.savedAt = in.readLong();

            // The parameter travels in a bundle as a Serializable under PARAMETER_KEY, mirroring
            // writeToParcel.
            Bundle bundle = in.readBundle(this.getClass().getClassLoader());
            this.parameter = (ParameterItem.HumanValue)bundle.getSerializable(PARAMETER_KEY);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.remainingSeconds);
            dest.writeLong(this.savedAt);

            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAMETER_KEY, this.parameter);

            dest.writeBundle(bundle);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState)state;

        super.onRestoreInstanceState(savedState.getSuperState());

        // If no tick had happened before saving (-1) or the count had already ended (0), nothing is
        // restarted.
        if (savedState.remainingSeconds > 0) {
            // Wall-clock seconds since saving, truncated by the cast. With 30 left and 12.7
            // seconds gone, the count restarts at 18.
            double elapsed = (System.currentTimeMillis() - savedState.savedAt) / 1000.0;

            if ((int)elapsed < savedState.remainingSeconds) {
                // Writes the shortened count into the restored parameter before restarting from
                // it.
                savedState.parameter.value = Integer.toString(savedState.remainingSeconds - (int)elapsed);
                this.setParameter(savedState.parameter);
            }
            else {
                // The time ran out while the view was gone; callback is set only by the
                // six-argument constructor.
                if (this.callback != null)
                    this.callback.run();
            }
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState= new SavedState(superState);

        savedState.remainingSeconds = this.remainingSeconds;
        // Wall-clock time, compared against currentTimeMillis on restore.
        savedState.savedAt = System.currentTimeMillis();
        savedState.parameter = this.parameter;

        return savedState;
    }
}
