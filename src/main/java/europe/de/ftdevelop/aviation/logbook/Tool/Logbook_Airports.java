/*
 * Declares an empty public class, Logbook_Airports, with no fields, constructors or methods.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

public class Logbook_Airports
{
}
