/*
 * Represents a named site with longitude and latitude, and keeps the user's default site and the
 * list of selectable sites in user settings through Util. Sites are held as text of the form "name
 * % longitude % latitude": fromCSV parses it and toCommaString writes it, so a written site reads
 * back into an equal Location. getLocationsList fills a shared static Vector on first use from the
 * stored list, passing the built-in list as the default value. addLocation appends to that Vector
 * and saves the whole list again.
 */
package rfss.data.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

public class Location {

	private static Logger logger = Logger.getLogger(Location.class.getName());
	

	private static final String LOCATIONS_KEY = "Locations";
	/**
	 * Comma-separated entries, each a name and two numbers separated by '%'; the padding is
	 * harmless because the constructor trims the name and Double.parseDouble ignores surrounding
	 * whitespace.
	 */
	private static final String LOCATIONS_DEFAULT_LIST = 
		"USyd Physics (A29) Roof             % 151.18565 % -33.88961,"+
		"CSIRO Radiophysics                  % 151.10253 % -33.77963,"+
		"Dickson College ACT                 % 149.14091 % -35.25511,"+
		"Narrabri High School NSW            % 149.78333 % -30.32694,"+
		"Albany High School WA               % 117.87528 % -35.02167,"+  
		"Meekatharra District High School WA % 118.49111 % -26.59194,"+
		"Kimba Area High Schools SA          % 136.41972 % -33.14055,"+	
		"Abbotsleigh NSW                     % 151.11872 % -33.71825,"+
		"Pymble                              % 151.14308 % -33.74566,"+
		"West Pymble                         % 151.13481 % -33.76313,"+
		"Hornsby                             % 151.09901 % -33.70490,"+
		"Test Room                           % 151.09901 % -33.70490";
		
		
	/**
	 * Shared cache of Location objects, null until getLocationsList first runs.
	 */
	private static Vector locationsList;
	
	private String name;
	private double longitude;
	private double latitude;


	public Location(String name, double longitude, double latitude) {
		if (name == null) {
			throw new IllegalArgumentException("Location name is null");
		}
		// Trimming makes padded names from stored text compare equal in equals to the same names
		// typed without padding.
		this.name = name.trim();
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	/**
	 * Copy Constructor
	 */
	public Location(Location orig) {
		this(orig.getName(), orig.getLongitude(), orig.getLatitude());
	}
	
	/**
	 * The default value passed is the first built-in entry, cut out by splitting at commas;
	 * whatever text comes back is parsed by fromCSV, which throws IllegalArgumentException on
	 * malformed text.
	 */
	public static Location getDefault() {
		//return the first location in the list of locations as the default location
		return Location.fromCSV(Util.getUserSetting("Location", LOCATIONS_KEY, LOCATIONS_DEFAULT_LIST.split(",")[0]));
	}
	
	public static void saveDefaultLocation(Location location) {
		// Saved in the same '%' format that getDefault parses.
		String csvLoc = location.toCommaString();
		Util.saveUserSetting("Location", LOCATIONS_KEY, csvLoc);
	}

	public static void addLocation(Location l) {
		// Loads the list first; without this locationsList would still be null when addElement is
		// called.
		if (locationsList == null) {
			getLocationsList();
		}
		locationsList.addElement(l);
		// The whole list is saved under the key getLocationsList reads; nothing checks for a
		// duplicate name, so an existing site is appended again.
		Util.saveAllowedValuesFor("Location", LOCATIONS_KEY, locationsList.toArray());
	}
	
	public static Object[] getLocationsList() {
		if (locationsList == null) {
			List locnAsStrings = Util.getAllowedValuesFor("Location", LOCATIONS_KEY, LOCATIONS_DEFAULT_LIST);
			List locations = new ArrayList(locnAsStrings.size());
			for (Iterator i = locnAsStrings.iterator(); i.hasNext();) {
				locations.add(Location.fromCSV((String)i.next()));
			}
			locationsList = new Vector(locations);
		}
		// toArray builds a new array each call, so callers changing it do not alter the cached
		// Vector.
		return locationsList.toArray();
	}

	public String getName() {
		return name;
	}
	
	public String getShorterName() {
		//substring to 10 characters and add ellipses
		if (name.length() >= 10) {
			String shortName = name.substring(0,10);
			shortName = shortName + "...";
			return shortName;
		} 
		return name;
	}

	/**
	 * @return Returns the longitude.
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @return Returns the latitude.
	 */
	public double getLatitude() {
		return latitude;
	}
	
	public String toString() {
		return name;
	}

	public String toCommaString() {
		// The numbers come from Double.toString, which fromCSV parses back with
		// Double.parseDouble.
		return name+" % "+longitude+" % "+latitude;
	}

	/**
	 * Let two Location objects be equal if they have the same name.
	 */
	public boolean equals(Object obj) {
		// Only names are compared, so two sites with different coordinates but the same name are
		// equal.
		if (obj instanceof Location) {
			Location l = (Location) obj;
			return name.equals(l.getName());
		} else {
			return false;
		}
	}

	public String toXMLString() {
		StringBuffer buffer = new StringBuffer(150);
		buffer.append("    <Location\r\n");
		// Only the name is escaped; the numbers contain nothing that needs escaping.
		buffer.append("        Name=\""+Util.toXMLText(name)+"\"\r\n");
		buffer.append("        Longitude=\""+longitude+"\"\r\n");
		buffer.append("        Latitude=\""+latitude+"\"    \r\n");
		buffer.append("    />\r\n\r\n");
		return buffer.toString();
	}
	
	public static Location fromCSV(String csvStr) {
		// Only '%' separates tokens, so commas are ordinary characters here, and tokens after the
		// third are ignored.
		StringTokenizer st = new StringTokenizer(csvStr, "%");
		
		try {
			String name = st.nextToken();
			double longitude = Double.parseDouble(st.nextToken());
			double latitude = Double.parseDouble(st.nextToken());
			
			return new Location(name, longitude, latitude);
			
		} catch (NumberFormatException e) {
			// A non-numeric coordinate, such as "Hornsby % east % -33.7", ends up here.
			throw new IllegalArgumentException("Invalid Location string format: \""+csvStr+"\"");
		} catch (NoSuchElementException e1) {
			// Fewer than three tokens, such as a bare name, ends up here.
			throw new IllegalArgumentException("longitude and Latitude not found in \""+csvStr+"\"");
		}
		
	}
}
