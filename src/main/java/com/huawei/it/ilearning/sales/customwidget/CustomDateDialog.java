/*
 * A dialog fragment that builds its date picker, 24-hour time picker and confirm button in code.
 * They are seeded from the time given to setTime. On click it formats the picked values into one
 * string and passes it to the listener. Callers set the text, the time and the listener before the
 * dialog is created, because onCreateDialog reads those fields then.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.huawei.it.ilearning.sales.util.DateUtil;

import java.util.Calendar;

/**
 * Date and time picker. The positive button hands the picked time, as "yyyy/MM/dd HH:mm", to the
 * listener, which closes the dialog once it accepts the time.
 */
public class CustomDateDialog extends DialogFragment {
	private String positiveText;
	private String time;
	private OnCustomListener listener;

	public interface OnCustomListener {
		void onClick(String date);
	}

	/**
	 * Returns this so calls such as setPositiveText and setTime can be chained.
	 */
	public CustomDateDialog setPositiveText(String text) {
		positiveText = text;
		return this;
	}

	/** The time shown first, as "yyyy/MM/dd HH:mm"; now when it does not parse. */
	public CustomDateDialog setTime(String time) {
		this.time = time;
		return this;
	}

	/**
	 * Returns void, unlike the other setters, so it has to come last in a chain.
	 */
	public void onPositiveListener(OnCustomListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// The parsed time seeds one Calendar, and every picker field is read from it.
		c.setTime(DateUtil.timeFormatDate(time));
		final DatePicker datePicker = new DatePicker(getActivity());
		// Calendar months and DatePicker months are both zero-based, so the month passes through
		// unchanged here; the +1 is added only when the time is formatted.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(getActivity());
		// With the 24-hour view, the HOUR_OF_DAY value from 0 to 23 fits the picker and the %02d
		// hour field directly.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		Button positive = new Button(getActivity());
		positive.setText(positiveText);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener a click does nothing, and the dialog stays open because nothing
				// here dismisses it. For example, picker month 2, day 5, hour 9 and minute 7
				// format as "/03/05 09:07" after the year.
				if (listener != null) {
					listener.onClick(String.format("%04d/%02d/%02d %02d:%02d", datePicker.getYear(),
							datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
							timePicker.getCurrentMinute()));
				}
			}
		});
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(datePicker);
		content.addView(timePicker);
		content.addView(positive);
		// A plain Dialog holding the code-built layout; no title or window settings are applied.
		Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(content);
		return dialog;
	}
}
