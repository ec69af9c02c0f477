package vdi;

import java.util.StringTokenizer;

/**
 * What a tool's setup panel keeps with the tool on the device (Runnable1.readToolSetupChunk and
 * writeToolSetupChunk): the chunk's version and the setup's tab (its ordinal), as the text
 * "version:ordinal". A setup's own chunk adds its fields after these, ":"-separated, and reads
 * them in create from strTok_ (left after the ordinal) when version_ is 1.
 */
public class ToolSetupChunk
{
	/** The version of the chunks this program writes. */
	protected static final int VERSION = 1;

	/** The tokens of the chunk text after the ordinal; null when the text was not a chunk. */
	protected StringTokenizer strTok_;
	/** The version of the chunk read. */
	protected int version_ = VERSION;
	private int setupOrdinal_;

	public int getSetupOrdinal()
	{
		return setupOrdinal_;
	}

	public void setSetupOrdinal(int ordinal)
	{
		setupOrdinal_ = ordinal;
	}

	/**
	 * The chunk as text; a subclass appends its fields.
	 */
	public String getChunkString()
	{
		// Always writes this program's VERSION, not the version_ that was read. Ordinal 3 gives
		// "1:3".
		return VERSION + ":" + setupOrdinal_;
	}

	/**
	 * Reads the chunk from its text; a subclass reads its own fields after calling this.
	 */
	protected void create(String chunkString)
	{
		StringTokenizer tokens = new StringTokenizer(chunkString, ":");
		// Cleared first so that a text that fails to parse leaves it null, which tells a subclass
		// there are no fields of its own to read.
		strTok_ = null;
		try
		{
			// For "1:3:..." this gives version 1 and ordinal 3, and strTok_ keeps the rest. A
			// missing token (NoSuchElementException) and a non-number (NumberFormatException) are
			// both RuntimeExceptions and end up in the catch below.
			version_ = Integer.parseInt(tokens.nextToken().trim());
			setupOrdinal_ = Integer.parseInt(tokens.nextToken().trim());
			// Set only after both numbers have parsed.
			strTok_ = tokens;
		}
		catch (RuntimeException exception)
		{
			// not a chunk: the defaults stay
		}
	}
}
