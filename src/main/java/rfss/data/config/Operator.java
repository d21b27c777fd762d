/*
 * Reads and saves the default operator name through Util, lists the allowed names, and formats a
 * name as an XML element.
 */
package rfss.data.config;

import java.util.List;

public class Operator {

	
	public static final String OPERATORS_KEY = "Operator";
	public static final String OPERATORS_DEFAULT_LIST = "Student, Test";

	
	/**
	 * The default value passed is "Student", the text before the first comma of the default list.
	 */
	public static String getDefaultName() {
		//return the first operator in the list of operators as the default
		return Util.getUserSetting("Operator", OPERATORS_KEY, OPERATORS_DEFAULT_LIST.split(",")[0]);
	}
	
	public static void saveDefaultName(String name) {
		Util.saveUserSetting("Operator", OPERATORS_KEY, name);
	}
	
	public static List getNamesList() {
		return Util.getAllowedValuesFor("Operator", OPERATORS_KEY, OPERATORS_DEFAULT_LIST);
	}
	
	public static String toXMLString(String name) {
		return "    <Operator Name=\""+Util.toXMLText(name)+"\" />\r\n\r\n";
	}
	

}
