// Stand-in for the GPrinter SDK's com.gprinter.command.EscCommand (vendor jar, not served by any registry): only the ENABLE switch LabelCommand takes.
package com.gprinter.command;

public class EscCommand {
    public enum ENABLE {
        OFF, ON
    }
}
