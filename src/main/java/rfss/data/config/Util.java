package rfss.data.config;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Contains some utility methods to assist in dealing with user preferences.
 * 
 */
public class Util
{
	private static Logger logger = Logger.getLogger(Util.class.getName());
	
	
	// ======================================== User Settings ====================================   
   /**
    * Gets a string value from the prefs.
    * @param key
    * @param defaultVal
    * @return The preferences value for the given key, (or defaultVal if one was not found)
    */
    public static String getUserSetting(String subNode, String key, String defaultVal)
    {                                                                                                         
        // The value comes from "settings/<subNode>" under this package's user node, and reading it
        // also stores it.
        return(getPreferencesStringValue(getPrefsNode(subNode, "settings"), key, defaultVal));
    }

    
    /**
     * Gets an int  value from the prefs.
     * @param key
     * @param defaultVal
     * @return The preferences value for the given key, (or defaultVal if one was not found)
     */
    public static int getUserSetting(String subNode, String key, int defaultVal)
    {
        return(getPreferencesIntValue(getPrefsNode(subNode, "settings"), key, defaultVal));
    }
    
    
    /**
     * Gets a double value from the prefs.
     * @param key
     * @param defaultVal
     * @return The preferences value for the given key, (or defaultVal if one was not found)
     */
    public static double getUserSetting(String subNode, String key, double defaultVal)
    {
        return(getPreferencesDoubleValue(getPrefsNode(subNode, "settings"), key, defaultVal));
    }
    
    
    /**
     * Gets a boolean value from the prefs.
     * @param key
     * @param defaultVal
     * @return The preferences value for the given key, (or defaultVal if one was not found)
     */
    public static boolean getUserSetting(String subNode, String key, boolean defaultVal)
    {
        return(getPreferencesBooleanValue(getPrefsNode(subNode, "settings"), key, defaultVal));
    }

        
    
    // ======================================= Save Methods =======================================
    /**
     * Gets the Preferences node
     * @param subNode
     * @param section
     * @return The node "section/subNode" (or "section" if there is no subNode) below this package's node
     */
    private static Preferences getPrefsNode(String subNode, String section)
    {
    	// A null or empty sub-node gives just the section node, so the same key could collide
    	// between callers that omit sub-nodes.
    	if (subNode==null || subNode.length()==0) 
    	{
    		subNode = section;  // If no subnode, just use that
    	}
    	else
    	{
    		subNode = section + "/" + subNode; // Otherwise put the section node first
    	}
    	// Node paths are relative to this package's user node, so all callers share one tree
    	// whatever their own package.
    	Preferences prefs = Preferences.userNodeForPackage(Util.class);
    	prefs= prefs.node(subNode);
    	return(prefs);
    }
    
    
    /**
     * Saves a preference
     * @param subNode The subnode
     * @param key The key
     * @param val The value
     */
    public static void saveUserSetting(String subNode, String key, String val)
    {
        setPreferencesStringValue(getPrefsNode(subNode, "settings"), key, val);
    }
    
    
    /**
     * Saves a preference
     * @param subNode The subnode
     * @param key The key
     * @param val The value
     */
    public static void saveUserSetting(String subNode, String key, int val)
    {
        setPreferencesIntValue(getPrefsNode(subNode, "settings"), key, val);
    }
    
    
    /**
     * Saves a preference
     * @param subNode The subnode
     * @param key The key
     * @param val The value
     */
    public static void saveUserSetting(String subNode, String key, double val)
    {
        setPreferencesDoubleValue(getPrefsNode(subNode, "settings"), key, val);
    }
    
    
    /**
     * Saves a preference
     * @param subNode The subnode
     * @param key The key
     * @param val The value
     */
    public static void saveUserSetting(String subNode, String key, boolean val)
    {
        setPreferencesBooleanValue(getPrefsNode(subNode, "settings"), key, val);        
    }

  
    // ======================================= Allowed Values ====================================      
    
    
    /**
     * Gets the allowed values for the given field.
     * @param key
     * @param defaultVal
     * @return The list of allowed values
     */
    public static List getAllowedValuesFor(String subNode, String key, String defaultVal)
    {
    	Preferences prefs = getPrefsNode(subNode, "options");
    	// The list is split on "," and the one space after it, so values stored by
    	// saveAllowedValuesFor, which uses ", ", come back as they were. An empty stored string
    	// gives a one-element list holding "".
    	String[] values = getPreferencesStringValue(prefs, key, defaultVal).split(", ?");
        return(Arrays.asList(values));
    }
    
    
    /**
     * Saves an array of allowed values as a comma separated string
     * @param defaultVal An array of Locations to be stored as a comma separated string.
     */
    public static void saveAllowedValuesFor(String subNode, String key, Object[] defaultVal)
    {
    	Preferences prefs = getPrefsNode(subNode, "options");

    	// Convert the array to a comma separated string for storage
    	StringBuffer sb = new StringBuffer(200);
    	for (int i=0; i<defaultVal.length; i++)
    	{
    		if (i>0) {sb.append(", ");}
    		// Each element is cast to Location, so any other element type throws
    		// ClassCastException, and any pref already written stays as it was. An empty array
    		// stores an empty string. Commas are removed, as the setters of SignalPath do, so no
    		// entry splits into two when the list is read back.
    		sb.append(((Location)(defaultVal[i])).toCommaString().replaceAll(",", ""));
    	}    	
    	setPreferencesStringValue(prefs, key, sb.toString());        
    }


    
  
    // ===================================== Utility Methods ================================= 
    /**
     * The text with the characters that have a meaning in XML written as entities, so it can
     * stand in an element or an attribute value; a parser reads back the text as it was given.
     */
    public static String toXMLText(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Gets a string value from the prefs.
     * @param key
     * @param defaultVal
     * @return The preferences value for the given key, (or defaultVal if one was not found)
     */
    private static String getPreferencesStringValue(Preferences prefs, String key, String defaultVal)
    {                                                                                                         
        // The value found, or else the default, is written back and flushed, so every read also
        // causes a write to the backing store.
        String val = prefs.get(key, defaultVal);
        // Set the property to force it to be stored.
        setPreferencesStringValue(prefs, key, val); 
        return(val);
    }
    
    
    /**
     * Saves a string value in the given prefs section
     * @param prefs
     * @param key
     * @param val
     */
    private static void setPreferencesStringValue(Preferences prefs, String key, String val)
    {
        try
        {
            // A null value makes put throw NullPointerException, which is not caught here. Only a
            // BackingStoreException from flush is logged and then ignored, so callers cannot tell
            // that saving failed.
            prefs.put(key, val);
            // Flush the changes to disk
            prefs.flush();    
        }
        catch(BackingStoreException bse)
        {
        	logger.log(Level.WARNING, "Could not save prefs",bse);
        }
    }


    /**
     * Gets an int  value from the prefs.
     * @param key
     * @param defaultVal
     * @return The preferences value for the given key, (or defaultVal if one was not found)
     */
    private static int getPreferencesIntValue(Preferences prefs, String key, int defaultVal)
    {
    	// A stored string that cannot be parsed as an int yields the default, which is then
    	// written back over the old text.
    	int intValue = prefs.getInt(key, defaultVal);
    	// Set the property to force it to be stored.
    	setPreferencesIntValue(prefs, key, intValue); 
    	return(intValue);
    }
    
    
    /**
     * Saves an int value in the given prefs section
     * @param prefs
     * @param key
     * @param val
     */
    private static void setPreferencesIntValue(Preferences prefs, String key, int val)
    {
        try
        {
            prefs.putInt(key, val);
            // Flush the changes to disk
            prefs.flush();    
        }
        catch(BackingStoreException bse)
        {
        	logger.log(Level.WARNING, "Could not save prefs",bse);
        }
    }

    /**
     * Gets a double value from the prefs.
     * @param key
     * @param defaultVal
     * @return The preferences value for the given key, (or defaultVal if one was not found)
     */
    private static double getPreferencesDoubleValue(Preferences prefs, String key, double defaultVal)
    {
    	// Parse failures fall back to the default in the same way as for ints, and the stored
    	// value is overwritten with it.
    	double doubleValue = prefs.getDouble(key, defaultVal);
    	// Set the property to force it to be stored.
    	setPreferencesDoubleValue(prefs, key, doubleValue); 
    	return(doubleValue);
    }
    
    
    /**
     * Saves a double value in the given prefs section
     * @param prefs
     * @param key
     * @param val
     */
    private static void setPreferencesDoubleValue(Preferences prefs, String key, double val)
    {
        try
        {
            prefs.putDouble(key, val);
            // Flush the changes to disk
            prefs.flush();    
        }
        catch(BackingStoreException bse)
        {
        	logger.log(Level.WARNING, "Could not save prefs",bse);
        }
    }


    /**
     * Gets a boolean value from the prefs.
     * @param key
     * @param defaultVal
     * @return The preferences value for the given key, (or defaultVal if one was not found)
     */
    private static boolean getPreferencesBooleanValue(Preferences prefs, String key, boolean defaultVal)
    {
    	// Only "true" or "false", ignoring case, is read as a boolean; anything else gives the
    	// default, which is then stored.
    	boolean boolValue = prefs.getBoolean(key, defaultVal);
    	// Set the property to force it to be stored.
    	setPreferencesBooleanValue(prefs, key, boolValue); 
    	return(boolValue);
    }

    
    /**
     * Saves a boolean value in the given prefs section
     * @param prefs
     * @param key
     * @param val
     */
    private static void setPreferencesBooleanValue(Preferences prefs, String key, boolean val)
    {
        try
        {
            prefs.putBoolean(key, val);
            // Flush the changes to disk
            prefs.flush();    
        }
        catch(BackingStoreException bse)
        {
        	logger.log(Level.WARNING, "Could not save prefs",bse);
        }
    }



}
