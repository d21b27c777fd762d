/*
 * Reads, saves and formats as XML the user's default notes text through Util, under the "Notes"
 * key with a single space as default.
 */
package rfss.data.config;

public class Notes {
	
	
	private static final String NOTES_KEY = "Notes";
	private static final String NOTES_DEFAULT = " ";
	
	public static String getDefaultNotes() {
		return Util.getUserSetting("Notes", NOTES_KEY, NOTES_DEFAULT);
	}
	
	public static void saveDefaultNotes(String notes) {
		Util.saveUserSetting("Notes", NOTES_KEY, notes);
	}
	
	public static String toXMLString(String notes) {
		return "    <Notes> "+Util.toXMLText(notes)+"</Notes> \r\n\r\n";
	}

}
