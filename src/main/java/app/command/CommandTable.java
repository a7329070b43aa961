package app.command;

/**
 * The command table of protocol version 0x3010 and later, which keeps the codes of the earlier
 * protocol.
 */
public class CommandTable extends LegacyCommandTable {
}
