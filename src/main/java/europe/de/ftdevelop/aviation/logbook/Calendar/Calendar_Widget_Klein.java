package europe.de.ftdevelop.aviation.logbook.Calendar;

/**
 * The small calendar widget (three rows, R.xml.calendar_widget). LogBook_CalendarWidget_Config
 * tells it from the big one by its class name.
 */
public class Calendar_Widget_Klein extends Calendar_Widget
{
}
