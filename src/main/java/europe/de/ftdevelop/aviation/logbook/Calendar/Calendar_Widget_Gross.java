package europe.de.ftdevelop.aviation.logbook.Calendar;

/**
 * The big calendar widget (four rows and the duty plan button, R.xml.calendar_widget_gross).
 * LogBook_CalendarWidget_Config tells it from the small one by its class name.
 */
public class Calendar_Widget_Gross extends Calendar_Widget
{
}
