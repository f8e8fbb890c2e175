package huawei.ilearning.apps.trainingplan.widget.calendar;

import java.util.Date;

/**
 * Hook for changing a single cell's view for the date it shows.
 */
public interface CalendarCellDecorator {

	/**
	 * Decorate the date cell view.
	 */
	public void decorate(CalendarCellView cellView, Date date);

}
