/*
 * Signals an AR3000A command that timed out or was interrupted; the message quotes the command.
 */
package rfss.receiver.aor.ar3000a;

public class AR3000ACommandNotExecutedException  extends AR3000AException{

	public AR3000ACommandNotExecutedException(String command){
		super("Could not execute command \"" + command + "\"");
	}
	
	public AR3000ACommandNotExecutedException(){
		super();
	}
	

}
