/*
 * Keeps the logbook input page's field layout, the entries shown in it, and the app-wide options,
 * all as static fields shared by the whole app. InputPosition holds an ordered list of
 * PositionData (Position_Map) plus a map from database column to a signed position
 * (ColumnPosition), where the absolute value is meant to be the list index and the sign marks
 * visibility. Reihenfolge_auslesen fills both from a text file or a raw resource; the getters and
 * setters then read and change them, and Reihenfolge_speichern writes the order back in the same
 * format. LoadDataFromCursor and the SetEntry methods fill each field's Entry text. Options
 * supplies display, calculation and theme defaults, some of which the entry formatting here reads.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;

import europe.de.ftdevelop.aviation.logbook.Eintrag_Item;
import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Backup;
import europe.de.ftdevelop.aviation.logbook.LogBook_InputPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.PositionData;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class Setting
	{	
		/**
		 * Every member is static, so the same layout and entries are seen from every screen until
		 * Reihenfolge_auslesen reloads them.
		 */
		public static class InputPosition
			{
				
				
				public static enum Visibilty
					{
						Visible,
						Invisible
					}
				
				public static enum FieldType
					{
						Normal,
						Date,
						FlightTime,
						Time,
						Number
					}
				
			    /**
			     * The file name is relative to the app's private storage.
			     * Reihenfolge_auslesen(Context) reads it and Reihenfolge_speichern writes it.
			     */
			    private static String Dateiname_Reihenfolge="Reihe.txt";
			    
			    /**
			     * List index is the field's place on the input page. Lookups by column take
			     * Math.abs of the ColumnPosition value and use it as the index here, so both
			     * structures must stay in step.
			     */
			    public static ArrayList<PositionData> Position_Map = new ArrayList<PositionData>();
			    //misst die Position des Views, und gibt gleichzeitig an ob Visible oder Invisible
			    //positiv ist visible negative Invisible.
			    public static HashMap<String, Integer> ColumnPosition = new HashMap<String, Integer>();
			    
			    /**
			     * Empties each field's entry text but keeps columns, labels, types and positions,
			     * so the page can be reused for a new record.
			     */
			    public static void ClearValues() 
					{
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				Position_Map.get(i).Entry="";
			    			}
					}
			    
			    /**
			     * Loads one row by its row id and copies each column listed in Position_Map into
			     * that field's Entry, converted to display form by SIP_Daten_schreiben. A row id
			     * of -1 means no record and leaves the entries untouched.
			     */
			    public static void LoadDataFromCursor(long Lfg_NR) 
			    	{
			    		if(Lfg_NR==-1)return;
			    		
			    		SQLiteDatabase db=DB.open();
			    		if(DB_Tool.DatabaseIsNotOpen(db))return;
			    		
			    		// The row id is numeric, so it is inserted into the SQL text directly.
			    		String sql="Select * from "+DB.Tablename+" where ("+DB.ROW_ID+"="+String.valueOf(Lfg_NR)+")";
			    		Cursor c=null;
			    		try
			    			{
			    				c = db.rawQuery(sql, null);
			    				// With no row found, the loop is skipped and every Entry keeps its
			    				// earlier value.
			    				if(!DB_Tool.CursorIsNullOrEmpty(c))
			    				
			    				for(int i=0;i<Position_Map.size();i++)
			    					{
			    						final String DB_Column=Position_Map.get(i).Column_Name;
			    						String value=DB_Tool.getString(c, DB_Column);
			    						value=SIP_Daten_schreiben(DB_Column, value);
			    						Position_Map.get(i).Entry=value;
			    					}
			    			}
			    		catch(Exception ex){}
			    		// These run after the try block even when reading a column throws, because
			    		// the exception is swallowed.
			    		DB_Tool.CloseCursor(c);
			    		DB_Tool.CloseDatabase(db);
			    	}		    
			    /**********
			     * Zeit Indication
			     * 
			     * 
			     */
			    private static String SIP_Daten_schreiben(String db_column, String wert)
				{
					// Dates are stored as a long. A value that does not parse becomes 0 before
					// formatting with the date style chosen in Options.
					if (db_column.equals(DB.DATE_ARR)||db_column.equals(DB.DATE_DEP))wert=Tool.Date_from_long_((Tools.ParseLong(wert, 0)),Options.Datum_anzeige);
				    				
					// All of these duration columns go through the same flight-time formatting.
					if (db_column.equals(DB.FLIGHT_TIME_DAY)||db_column.equals(DB.FLIGHT_TIME_NIGHT)||db_column.equals(DB.FLIGHT_TIME_TOTAL)
						||db_column.equals(DB.IFR_TIME_DAY)||db_column.equals(DB.IFR_TIME_NIGHT)||db_column.equals(DB.IFR_TIME_TOTAL)
						||db_column.equals(DB.BLOCK_TIME)||db_column.equals(DB.SIMULATOR_TIME)||db_column.equals(DB.CUSTOM_FT_1))
						{
							wert=Tool.getFlightTime(wert);
						}
					
					// Clock times for off-block, take-off, landing and on-block follow the time
					// display option in Options.
					if (db_column.equals(DB.OFFBLOCK)||db_column.equals(DB.TAKEOFF_TIME)||db_column.equals(DB.LANDING_TIME)||db_column.equals(DB.ONBLOCK))
						{
							wert=Tool.Zeit_Indication(wert,Options.Zeit_anzeige);
						}
					
					
					// The pilot-flying flag is compared without regard to case. Only "true"
					// becomes "PF"; any other value is passed on as stored.
					if (db_column.equals(DB.PILOTFYING))
						{
							if (wert.toUpperCase(Tool.GetLocale()).equals("TRUE"))wert="PF";
						}
					
					
				return wert;
				} //end
			    
			    /**
			     * Overwrites a field's entry by column name, whatever its visibility, because of
			     * Math.abs. An unknown column returns null from the map, and unboxing it throws,
			     * so the call then does nothing.
			     */
			    public static void SetEntry(String col,String val)
			    	{
			    		try
			    			{
			    				int pos=ColumnPosition.get(col);
				    			pos=Math.abs(pos);
			    				Position_Map.get(pos).Entry=val;
			    			}
			    		catch(Exception ex){}
			    	}		   
			    
			    /*********
			     * Wenn der Eintrag noch nicht vorhanden ist
			     * nur dann soll er gesetzt werden
			     * 
			     */
			    public static void SetEntryCheck(String col,String val)
		    	{
		    		try
		    			{
		    				int pos=ColumnPosition.get(col);
			    			pos=Math.abs(pos);
			    			String entry=Position_Map.get(pos).Entry;
		    				if(entry.length()==0)
		    				Position_Map.get(pos).Entry=val;
		    			}
		    		catch(Exception ex){}
		    	}		   
			    
			    
			    
			    /**
			     * Zero durations and zero counts come back as "", so "0:00" and "0" read the same
			     * as an empty field. An unknown column also yields "".
			     */
			    public static String GetEntry(String col)
			    	{
			    		String res="";
			    		try
			    			{
			    				int pos=ColumnPosition.get(col);
				    			pos=Math.abs(pos);
				    			String entry=Position_Map.get(pos).Entry;
				    			if(!entry.equals("0:00")&&!entry.equals("0"))res=entry;
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * Same as the column version but indexes Position_Map directly. An index out of
			     * range yields "".
			     */
			    public static String GetEntry(int pos)
			    	{
			    		String res="";
			    		try
			    			{
				    			String entry=Position_Map.get(pos).Entry;
				    			if(!entry.equals("0:00")&&!entry.equals("0"))res=entry;
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * Returns "" when the column is not in ColumnPosition.
			     */
			    public static String GetLabel(String col)
			    	{
			    		String res="";
			    		try
			    			{
			    				int pos=ColumnPosition.get(col);
				    			pos=Math.abs(pos);
				    			res=Position_Map.get(pos).Label;
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    public static String GetLabel(int pos)
			    	{
			    		String res="";
			    		try
			    			{
			    			res=Position_Map.get(pos).Label;
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}		   			    
			    
			    public static String GetDBColumn(int pos)
			    	{
			    		String res="";
			    		try
			    			{
			    				res=Position_Map.get(pos).Column_Name;
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /****************
			     * Gibt den gespeicherten Positionswert
			     * des Elementes zurück,
			     * negativ, wenn es nicht sichtbar ist
			     */
			    
			    public static int GetColumnPosAbs(String col)
			    	{
			    		int res=-1;
			    		try
			    			{
			    				res=ColumnPosition.get(col);
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * Drops the sign to get the list index. An unknown column throws before Math.abs
			     * runs, so the result stays -1.
			     */
			    public static int GetColumnPos(String col)
		    	{
		    		int res=-1;
		    		try
		    			{
		    			res=ColumnPosition.get(col);
		    			res=Math.abs(res);
		    			}
		    		catch(Exception ex){}
		    		return res;
		    	}
			    
			    /**
			     * Any stored value of zero or below gives Invisible. An unknown column gives
			     * Visible, the default.
			     */
			    public static Visibilty getVisibility(String col)
			    	{
			    		Visibilty res=Visibilty.Visible;
			    		try
			    			{
			    				int i=ColumnPosition.get(col);
			    				if(i<=0)res=Visibilty.Invisible;
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * Rebuilds the sign from the absolute value so that both the PositionData and the
			     * map get the same value. For example, a stored 5 becomes -5 for Invisible and 5
			     * for Visible. A value of 0 has no sign, so it stays 0 either way.
			     */
			    public static void setVisibility(String col,Visibilty visibility)
			    	{
			    		try
			    			{
			    				int i=ColumnPosition.get(col);
			    				i=Math.abs(i);
			    				if(visibility==Visibilty.Invisible)i=i*-1;
			    				Position_Map.get(Math.abs(i)).setPosition(i);
			    				ColumnPosition.put(col, i);
			    			}
			    		catch(Exception ex){}
			    	}
			    
			    /**
			     * Finds the column name at list index pos, then does the same sign update as the
			     * column version.
			     */
			    public static void setVisibility(int pos,Visibilty visibility)
		    	{
		    		try
		    			{
		    				String col=Position_Map.get(pos).Column_Name;
		    				int i=ColumnPosition.get(col);
		    				i=Math.abs(i);
		    				if(visibility==Visibilty.Invisible)i=i*-1;
		    				Position_Map.get(Math.abs(i)).setPosition(i);
		    				ColumnPosition.put(col, i);
		    			}
		    		catch(Exception ex){}
		    	}
			    
			    /**
			     * Falls back to Normal when the column is unknown.
			     */
			    public static FieldType GetTyp(String col)
		    	{
		    		FieldType res=FieldType.Normal;
		    		try
		    			{
		    				int pos=ColumnPosition.get(col);
			    			pos=Math.abs(pos);
			    			res=Position_Map.get(pos).Type;
		    			}
		    		catch(Exception ex){}
		    		return res;
		    	}
			    
			    public static FieldType GetTyp(int pos)
			    	{
			    		FieldType res=FieldType.Normal;
			    		try
			    			{
			    				res=Position_Map.get(pos).Type;
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * Scans Position_Map instead of ColumnPosition, so the answer depends only on the
			     * loaded list.
			     */
			    public static boolean ColumnExits(String col)
			    	{
			    		boolean res=false;
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				if(Position_Map.get(i).Column_Name.equals(col)){res=true;break;}
			    			}
			    		return res;
			    	}
			    
			    /**
			     * Moves focus to the next field after list index pos, skipping fields whose stored
			     * position is below zero. For each candidate it tries the text field, the
			     * multi-value field, the checkbox and the spinner button in that order, and stops
			     * at the first visible one that accepts focus. Eingabe_Felder_Liste must be
			     * indexed the same as Position_Map; an index past its end is caught and gives
			     * false.
			     */
			    public static boolean setNextFocus(int pos)
			    	{
			    		boolean res=false;
			    		try
			    			{
			    				for(int i=(pos+1);i<Position_Map.size();i++)
			    					{
			    						if(Position_Map.get(i).getPosition()>-1)
			    							{
			    								if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).EingabeFeld!=null)
			    									{
				    									if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).EingabeFeld.getVisibility()==View.VISIBLE)
				    										{
							    							if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).EingabeFeld.requestFocus())
							    								{
							    									res=true;
							    									break; //Focus gefunden
							    								}
				    										}
			    									}
			    								if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).MultipleEingabeFeld!=null)
			    									{
			    										if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).MultipleEingabeFeld.getVisibility()==View.VISIBLE)
			    											{
								    							if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).MultipleEingabeFeld.requestFocus())
								    								{
								    									res=true;
								    									break; //Focus gefunden
								    								}
			    											}
			    									}
			    								if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).checkbox!=null)
			    									{
			    										if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).checkbox.getVisibility()==View.VISIBLE)
			    											{
								    							if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).checkbox.requestFocus())
								    								{
								    									res=true;
								    									break; //Focus gefunden
								    								}
			    											}					    									
			    									}
			    								if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).spinner_button!=null)
		    									{
		    										if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).spinner_button.getVisibility()==View.VISIBLE)
		    											{
							    							if(LogBook_InputPage.Eingabe_Felder_Liste.get(i).spinner_button.requestFocus())
							    								{
							    									res=true;
							    									break; //Focus gefunden
							    								}
		    											}					    									
		    									}
			    								
				    							
			    							}
			    					}
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * Enum.valueOf needs the exact constant name, such as "FlightTime". Any other text
			     * throws, and the caller catches that and skips the line.
			     */
			    private static FieldType Fieldtype_parsen(String typ)
			    	{
			    		return Enum.valueOf(FieldType.class, typ );
			    	}
			    
			    /**
			     * Returns false when any stored position is at or past the list size. For example,
			     * a position of 20 in a list of 20 fails. Negative values are not checked here.
			     */
			    public static boolean Reihenfolge_pruefen()
			    	{
			    		boolean res=true;
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				int pos=Position_Map.get(i).getPosition();
			    				if(pos>=Position_Map.size())
			    					{
			    						res=false;
			    						break;
			    					}
			    			}
			    		
			    		return res;
			    	}
			    
			    
			    /**
			     * Each line has the form "column;position;label;type". A line with fewer than four
			     * parts, or an unknown type, throws inside the try and is skipped, so the
			     * remaining lines still load. A position that does not parse becomes -1.
			     */
			    private static void Reihenfolge_auslesen_Daten_splitten(ArrayList<String> reh,boolean make_Entries_visible)
			    	{
			    		for(int i=0;i<reh.size();i++)
			    			{
			    				try
			    					{
			    						PositionData data=new PositionData();
			    						String[]t=reh.get(i).split(";");
			    						String col=t[0];
			    						data.Column_Name=col;
			    						int pos=Tools.ParseInt(t[1], -1);
			    						if(make_Entries_visible)
			    							{
			    								// With make_Entries_visible, the PositionData gets
			    								// the absolute value, so the field is shown. The map
			    								// entry below still gets the value as read.
			    								data.setPosition(Math.abs(pos));
			    							}
			    						else
			    							{
				    							data.setPosition(pos);
			    							}
			    						
			    						String label=t[2];
			    						// Labels read from storage are rewritten at load time by
			    						// these two substring replacements before they are shown.
			    						label=label.replace("epature", "eparture");
			    						label=label.replace("Departure Destination", "Destination Name");
			    						
			    						data.Label=label;
			    						data.Type=Fieldtype_parsen(t[3]);
			    						data.Entry="";
			    						Position_Map.add(data);
			    						// If a column appears twice, the later line's position
			    						// wins here, while both lines are kept in Position_Map.
			    						ColumnPosition.put(col, pos);
			    					}
			    				catch(Exception ex){}
			    			}
			    	}
			   
			    /**
			     * Clears the list and reloads it from the saved order file. It returns false and
			     * leaves the list empty when the file yields no lines. ColumnPosition is not
			     * cleared; each column read overwrites its own key.
			     */
			    public static boolean Reihenfolge_auslesen(Context ct)
			    	{
			    		Position_Map.clear();
			    		ArrayList<String> reh=DiskTool.Textdatei_lesen(ct, Dateiname_Reihenfolge, false);
			    		if(reh.size()==0)return false; 
			    		Reihenfolge_auslesen_Daten_splitten(reh,false);
			    		return true;
			    	}
			    
			    /**
			     * Same loading, but from a raw resource, for example a default layout. Passing
			     * true for make_Entries_visible shows every field.
			     */
			    public static boolean Reihenfolge_auslesen(Context ct,int res_id,boolean make_Entries_visible)
			    	{
			    		Position_Map.clear();
			    		ArrayList<String> reh=DiskTool.Textdatei_lesen_Raw(ct, res_id);
			    		if(reh.size()==0)return false; 
			    		Reihenfolge_auslesen_Daten_splitten(reh,make_Entries_visible);
			    		return true;
			    	}
			    /***********
			     * Nummeriert die Positionen neu nach ihrer Listenposition;
			     * unsichtbare Einträge behalten ein negatives Vorzeichen
			     */
			    
			    public static void Positionen_neuschreiben(ArrayList<PositionData> ausgewaehlt_Daten,HashMap<String, Integer> Position)
			    	{
			    		Position.clear();
		    			for(int i=0;i<ausgewaehlt_Daten.size();i++)
		    				{
			    				String label=ausgewaehlt_Daten.get(i).Column_Name;
			    				int newPos;
			    				if(ausgewaehlt_Daten.get(i).getPosition()>=0){newPos=i;}
			    				else newPos=-1*i;
			    				ausgewaehlt_Daten.get(i).setPosition(newPos);
			    				Position.put(label, newPos);
		    				}
			    	}
			    
			    
			    /*******************
			     * Verschiebt die gewünschte Zeile
			     * und schreibt die Positionswerte neu
			     * 
			     */
			    public static boolean Reihenfolge_aendern(int start,int ende,ArrayList<PositionData> ausgewaehlt_Daten,HashMap<String, Integer> Position)
			    	{
			    		 boolean res=false;
			    		 if(ende<0)return res;
			    		 if(start>=ausgewaehlt_Daten.size())return res;
			    		 if(ende>=ausgewaehlt_Daten.size())return res;
			    		
	    				 PositionData t_start=ausgewaehlt_Daten.get(start);
	    				 if(ende<start)
				    		 {
				    		 	//Von 2 auf 0 setzen
	    						//0,1,2,3
	    						//2,0,1,3
		    					ausgewaehlt_Daten.remove(start);
				    			ausgewaehlt_Daten.add(ende, t_start);
				    			Positionen_neuschreiben(ausgewaehlt_Daten,Position);
				    			res=true;
				    		 }
	    				 else if(ende>start)
	    				 	{
	    						//Von 2 auf 3
		    					ausgewaehlt_Daten.remove(start);
			    				// start+(ende-start)-1 is ende-1, because removing the element
			    				// shifts the later ones down. For example, [a,b,c,d] with start 1
			    				// and ende 3 becomes [a,c,b,d], placing b just before the element
			    				// that was at ende.
			    				ausgewaehlt_Daten.add(start+(ende-start)-1, t_start);
			    				Positionen_neuschreiben(ausgewaehlt_Daten,Position);
			    				res=true;
	    				 	 }
			    		return res;
				  }


			    /**
			     * Returns the signed value, so callers can read both index and visibility. Returns
			     * -1 for an unknown column.
			     */
			    public static int getView_Position(String col)
			    	{
			    		int res=-1;
			    		try
			    			{
			    				res=ColumnPosition.get(col);
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * Writes to the given view list at the field's absolute position. This assumes
			     * that list is ordered like Position_Map.
			     */
			    public static void setView_Entry(ArrayList<Eintrag_Item> eintragliste,String col,String wert)
			    	{
			    		try
			    			{
			    				int pos=ColumnPosition.get(col);
			    				pos=Math.abs(pos);
			    				eintragliste.get(pos).SetText(wert);
			    			}
			    		catch(Exception ex){}
			    	}	    					    
			    
			    /**
			     * Reads the text from the view list at the field's absolute position. Returns ""
			     * when the column is unknown or the index is out of range.
			     */
			    public static String getView_Entry(ArrayList<Eintrag_Item> eintragliste,String col)
			    	{
			    		String res="";
			    		try
			    			{
			    				int pos=ColumnPosition.get(col);
			    				pos=Math.abs(pos);
			    				return eintragliste.get(pos).GetText();
			    			}
			    		catch(Exception ex){}
			    		return res;
			    	}
			    
			    /**
			     * The first label match wins, and its signed stored position is returned. Returns
			     * -1 when no label matches.
			     */
			    public static int getView_Position_by_Label(String label)
			    	{
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				if(Position_Map.get(i).Label.equals(label))
			    					{
			    						return Position_Map.get(i).getPosition();
			    					}
			    			}
			    		return -1;
			    	}
			    
			    /**
			     * Searches the given view items themselves rather than the shared map and returns
			     * the item's own Position. Returns -1 when none matches.
			     */
			    public static int getView_Position(ArrayList<Eintrag_Item> eintragliste,String db_Spaltenname)
		    		{
						for(int i=0;i<eintragliste.size();i++)
							{
								if(eintragliste.get(i).DB_COLUMN.equals(db_Spaltenname))
									{
										return eintragliste.get(i).Position;
									}
							}
		    			return -1;
		    		} 
			    
			    /**
			     * Label to column, first match. Returns "" when nothing matches.
			     */
			    public static String getView_DBColumn(String label)
			    	{
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				if(Position_Map.get(i).Label.equals(label))
			    					{
			    						return Position_Map.get(i).Column_Name;
			    					}
			    			}
			    		return "";
			    	}
			    
			    /**
			     * Column to label, first match. Returns "" when nothing matches.
			     */
			    public static String getView_Label(String DB_Spalte)
			    	{
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				if(Position_Map.get(i).Column_Name.equals(DB_Spalte))
			    					{
			    						return Position_Map.get(i).Label;
			    					}
			    			}
			    		return "";
			    	}
			    
			    /**
			     * Linear search of the list. Returns Normal for an unknown column.
			     */
			    public static FieldType getField_Type(String column)
			    	{
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				if(Position_Map.get(i).Column_Name.equals(column))
			    					{
			    						return Position_Map.get(i).Type;
			    					}
			    			}
			    		return FieldType.Normal;
			    	}
			    
			    /**
			     * True only for Time and FlightTime fields. An unknown column gives false.
			     */
			    public static boolean isTimeFieldOrFlighTime(String column)
			    	{
			    		for(int i=0;i<Position_Map.size();i++)
			    			{
			    				if(Position_Map.get(i).Column_Name.equals(column))
			    					{
			    						return ((Position_Map.get(i).Type == FieldType.Time) || (Position_Map.get(i).Type == FieldType.FlightTime));
			    					}
			    			}
			    		return false;
			    	}
			   
			    /******* 
			     * Speichert die Reihenfolge in der Datei
			     */
			    public static void Reihenfolge_speichern(Context ct,ArrayList<PositionData> Positionen)
			    	{
			    		ArrayList<String> reihe=new ArrayList<String>();
			    		for(int i=0;i<Positionen.size();i++)
			    			{
			    				String neu_Reihe=Positionen.get(i).Column_Name+";"+
			    								String.valueOf(Positionen.get(i).getPosition())+";"+
			    								Positionen.get(i).Label+";"+
			    								Positionen.get(i).Type;
			    				reihe.add(neu_Reihe);
			    			}
			    		ct.deleteFile("Reihe.txt");
			    		DiskTool.Textdatei_schreiben(ct, Dateiname_Reihenfolge, reihe);
			    	}		    			    	
			    
			    /**
			     * Labels in list order, including hidden fields.
			     */
			    public static ArrayList<String> getLabelsAsListe()
			    	{
			    	    ArrayList<String> res=new ArrayList<String>();
			    	    for(int i=0;i<Position_Map.size();i++)
			    	   	    {
			    	   		    res.add(Position_Map.get(i).Label);
			    	   	    }
			    	    return res;
			    	}
			    
			    /**
			     * Same order as getLabelsAsListe, as an array.
			     */
			    public static String[] getLabelsAsArray()
			    	{
			    	    return getLabelsAsListe().toArray(new String[0]);
			    	}
			   
			    /**
			     * Column names in list order, including hidden fields.
			     */
			    public static ArrayList<String> getColumnsAsListe()
		    	{
		    	    ArrayList<String> res=new ArrayList<String>();
		    	    for(int i=0;i<Position_Map.size();i++)
		    	   	    {
		    	   		    res.add(Position_Map.get(i).Column_Name);
		    	   	    }
		    	    return res;
		    	}
		    
		    /**
		     * Same order as getColumnsAsListe, as an array.
		     */
		    public static String[] getColumnsAsArray()
		    	{
		    	    return getColumnsAsListe().toArray(new String[0]);
		    	}
			    
		}
		
		/**
		 * These fields are static but not final, so any code can reassign them at run time.
		 */
		public static class InputFields
		{
			public static int ICAO_DEP=8;
			public static int DATE_DE=0;
		    public static int DATE_ARR=-1;
		    public static int AC_TYPE = -4; 
		    public static int PIC = 2;
		    public static int REGISTRATION = 3;
		    public static int FLIGHT_NUMBER = 5;
		    public static int IATA_DEP = 6;    
		    public static int IATA_DEST = 7;
		    public static int ICAO_DEST = 9;
		    public static int RWY_DEP = 10;
		    public static int RWY_DEST = 11;
		    public static int OFF_BLOCK = 12;
		    public static int TAKE_OFF_TIME = 13;
		    public static int LANDING_TIME = 14;
		    public static int ON_BLOCK = 15;
		    public static int FLIGHT_TIME = 16;
		    public static int BLOCK_TIME = 17;
		    public static int COMMENT = 18;
		    public static int PAX = 19;
		    public static int CABIN_CREW = 20;
		    public static int PIC_COMMENT = 21;
		    public static int SIC_COMMENT = 22;
		    public static int JUMP_COMMENT = 23;
		    public static int SQUAWK = 24;
		}
		
		/**
		 * Static fields with their default values, read and changed across the app. Datum_anzeige
		 * and Zeit_anzeige drive the date and time formatting in SIP_Daten_schreiben.
		 */
		public static class Options
			{				

				public static enum ListViewItem
					{
						Airline_Small, 				
						Airline_Middle_PIC,
						Airline_Middle_SIC,
						Private,
						Custom
					}
				

				public static enum ThemeTyp
				{
					None,
					Holo,
					HoloLight,
					HoloLightDarkActionBar,
					HoloLightWithOutBar,
				}
				
				public static enum FLIGH_TIME_CALCULATION
				{
					TO_LDG,
					DAY_AND_NIGHT,
					NONE,
				}
				
				public static enum NIGHT_TIME_CALCULATION
				{
					ON,
					OFF,
				}
				
				public static enum FD_DATE_INDICATION
				{
					Default,
					DDMMYY
				}
				
				public static enum KeyboardType
				{
					Normal,
					Number,
					Phone
				}
				
				public static enum TO_LDG_CALCULATION
				{
					IF_PF,
					ALWAYS,
					NONE,
				}
				
				public static enum INPUTPAGE_TYPE
				{
					SinglePage,
					Query,
					TabPage,
					TabletPage,
				}
				
				public static enum LISTCODE
				{
					ICAO,
					IATA,
				}
				public static ThemeTyp mThemeTyp=ThemeTyp.HoloLight;
				
				public static boolean NachAirportDBGefragt=false; //Besagt, dass irgendwan bereits geantwortet wurde
				public static boolean AskForInputPage=false;
				public static boolean AskForTabletPage=true;
				public static boolean AC_Type_Completion=true;
				public static boolean FlightNumber_Completion=true;
				public static boolean ShowActivityMessage=true;
				public static FLIGH_TIME_CALCULATION Auto_Fligh_Time=FLIGH_TIME_CALCULATION.TO_LDG;
				public static NIGHT_TIME_CALCULATION Auto_Night_Time=NIGHT_TIME_CALCULATION.ON;
				public static boolean Auto_Block_Time=true;
				public static boolean Auto_IFR_Time=true;
				public static boolean SpaceDelimiterForPrefix=true;
				public static boolean Only_Valid_Column=true;
				public static boolean BlockTimeIsIFRTiume=true;
				public static boolean Next_Button=false;
				public static boolean PhotoDetection=false;
				public static boolean Statistic_Page_Small_Indication=false;
				public static boolean Runway_PhonePad=false;
				public static boolean SingleInput_ListView=true;
				public static boolean TabInputPage_ICAOInput=true;
				public static boolean ACTypeViewTempVisible=false;
				public static boolean SDStorage=true;
				public static String CivilTwilightTime="";
				public static String SDExternalPath="";
				public static long FD_Setting_CI_Time=60;
				public static long FD_Setting_CO_Time=30;
				public static long FD_Setting_Time_Intervall=30;
				public static boolean FD_Setting_Schedule_Checkin=false;
				public static String FD_Schedule_OffBlockColumn=DB.CUSTOM_STRING_1;
				public static String FlightNumber_Prefix="";
				public static String FavDropboxFolder_DB="";
				/**
				 * Built from LogBook_MainPage.MainDirectory when the class is first initialised. A
				 * later change to that directory does not update this value.
				 */
				public static String FavDropboxFolder_Pref=LogBook_MainPage.MainDirectory+"Backup_Pref/";
				public static LogBook_Backup.FolderTargetTyp FavDropboxFolderTyp=LogBook_Backup.FolderTargetTyp.Default;
				public static KeyboardType FlightNumber_Keyboard=KeyboardType.Normal;
				public static INPUTPAGE_TYPE Inputpage=INPUTPAGE_TYPE.SinglePage;
				public static FD_DATE_INDICATION FD_Date_Indication=FD_DATE_INDICATION.Default;
				public static String Default_Export_Mail="";
				public static TO_LDG_CALCULATION TO_LDG_CALC=TO_LDG_CALCULATION.IF_PF;
				public static Tool.DATE_TYP Datum_anzeige=Tool.DATE_TYP.European;
				public static Tool.TIME_TYP Zeit_anzeige=Tool.TIME_TYP.HHMM;
				public static Tool.FLIGHTTIME_TYP FlighTimeIndication=Tool.FLIGHTTIME_TYP.HourMinute;
				public static boolean isPrivatePilot=false;
				public static ListViewItem listViewItem=ListViewItem.Airline_Middle_PIC;
				public static String Custom_ListView_Dateiname="";
				public static LISTCODE ListCodeIndication=LISTCODE.ICAO;
				public static int ReturnFlightAddValue=1; 
				public static int InputThreshold=1; 
				public static int InputWidthLayout=350; 
				public static int TextColor=0; 
				public static int BackgroundColor=0; 
				public static ColorStateList colorstatelist=null;
				public static int BackgroundSelector=0; 
				public static Drawable BackgroundSelector2=null;
				public static boolean Layout_Vertical=true;
				public static boolean Layout_ShowDivider=false;
				public static boolean Layout_ShowHints=true;
				public static boolean AutosaveDialog=false;
				public static boolean Notification_Check_Licence=false; 
				public static boolean Notification_Check_LDG=false;

				
				
				/**
				 * Maps each list layout choice to its string constant in LogBook_Setting_Options.
				 * A null value gives "".
				 */
				public static String getListViewItem_String(ListViewItem viewitem)
					{
						if(viewitem==ListViewItem.Airline_Small)return LogBook_Setting_Options.List_Airlne_Small;
						if(viewitem==ListViewItem.Airline_Middle_PIC)return LogBook_Setting_Options.List_Airlne_Middle_PIC;
						if(viewitem==ListViewItem.Airline_Middle_SIC)return LogBook_Setting_Options.List_Airlne_Middle_SIC;
						if(viewitem==ListViewItem.Private)return LogBook_Setting_Options.List_Private;
						if(viewitem==ListViewItem.Custom)return LogBook_Setting_Options.List_Custom;
						return "";
					}
				
				/**
				 * False only when no theme is chosen.
				 */
				public static boolean ShowTheme() 
					{
						return (mThemeTyp!=ThemeTyp.None);
					}
				
				/**
				 * Starts from the platform base theme, which is kept for None. Holo maps to the
				 * app's own style, and the three light variants map to platform Holo Light styles.
				 */
				public static int GetTheme()
				{
					 int Theme = android.R.style.Theme;
					 try
					 	{
						    if (mThemeTyp==ThemeTyp.Holo) {Theme = R.style.MyHolo;}
						    if (mThemeTyp==ThemeTyp.HoloLight) {Theme = android.R.style.Theme_Holo_Light;}
						    if (mThemeTyp==ThemeTyp.HoloLightWithOutBar) {Theme = android.R.style.Theme_Holo_Light_NoActionBar;}
						    if (mThemeTyp==ThemeTyp.HoloLightDarkActionBar) {Theme = android.R.style.Theme_Holo_Light_DarkActionBar;}
					 	}
					 catch(Exception ex){}
				    return Theme;
				}
				
			}
	} //End Setting
