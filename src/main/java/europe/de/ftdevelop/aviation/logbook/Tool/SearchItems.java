/*
 * Holds one logbook filter criterion (column, search text, value, table text, search type and
 * field type). It also offers a combined key string and an ordering by column name.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Filter_Page;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;

import java.util.Comparator;

public class SearchItems
	{
		public String Column;
		public String SuchString;
		public String TableString;
		public String Value;
		public LogBook_Filter_Page.SearchTyp searchTyp;
		public Setting.InputPosition.FieldType mFieldTyp;
		
		public SearchItems(String pColumn, String pSuchString, String pValue, String pTabelString, LogBook_Filter_Page.SearchTyp pSearchTyp)
		{
			Column = pColumn;
			SuchString =pSuchString; 
			TableString = pTabelString;
			Value = pValue;
			searchTyp = pSearchTyp;
			// Criteria built without a field type default to Normal.
			mFieldTyp = Setting.InputPosition.FieldType.Normal;
		}
		
		public SearchItems(String pColumn, String pSuchString, String pValue, String pTabelString, LogBook_Filter_Page.SearchTyp pSearchTyp, Setting.InputPosition.FieldType pFieldTyp)
		{
			Column = pColumn;
			SuchString =pSuchString; 
			TableString = pTabelString;
			Value = pValue;
			searchTyp = pSearchTyp;
			mFieldTyp = pFieldTyp;
		}
		
		/**
		 * Ein String mit dem SuchTyp getrennt durch &&&
		 * @return
		 */
		public String GetColumnSearch()
		{
			// E.g. Column "Pilot" gives "Pilot&&&" followed by the enum constant's name.
			return Column + "&&&" + searchTyp.toString();
		}
		
		/**
		 * Orders by Column with String.compareTo, which is case-sensitive: "Zulu" sorts before
		 * "alpha". A null Column in the first item throws.
		 */
		public static Comparator<SearchItems> mSortieren = new Comparator<SearchItems>() 
		{
			public int compare(SearchItems pItem1, SearchItems pItem2) 
			{
	          return pItem1.Column.compareTo(pItem2.Column);
	      }
		};
	}
