package com.galletro.common.ehnlog;

/**
 *	AbstractLogContext
 *
 *	Base of the log contexts that name the entry types of a log.
 *	A context keeps the 16 character name written for each entry type
 *	index, and the table that turns the display names of a log entry
 *	types setting (such as "REST,RunProcs") into a bit mask.
 *
 *	@see		RestLogContext
 *	@see		AppLogger
 */
public abstract class AbstractLogContext {

	// One entry type index for each bit of a long mask
	private static final int ENTRYTYPES_CAPACITY = 64;

	private static final int TABLE_CAPACITY = 32;

	private final String[] m_entrytypeNames = new String[ENTRYTYPES_CAPACITY];

	private final _TBL_ENTRYTYPES[] m_entrytypeTable = new _TBL_ENTRYTYPES[TABLE_CAPACITY];

	/**
	 *	@return		the name that selects this context
	 */
	public abstract String getLogContextName();

	/**
	 *	Fills the entry type names and the entry type table.
	 *
	 *	@exception	LogException if a table is overrun
	 */
	public abstract void initEntrytypeNames() throws LogException;

	protected int getEntrytypesCapacity() {
		return ENTRYTYPES_CAPACITY;
	}

	/**
	 *	Names an entry type index after its subsystem.
	 */
	protected void insertEntrytypeName(String subsystem, int index) {
		setEntrytypeName(String.format("%-16s", subsystem), index);
	}

	protected void setEntrytypeName(String name, int index) {
		m_entrytypeNames[index] = name;
	}

	/**
	 *	Adds a row to the entry type table.
	 *
	 *	@param		displayName - name used in entry types settings
	 *	@param		bitMask - entry type bits the name enables
	 *	@param		entryIndex - entry type index, -1 for a set of entry types
	 *	@param		stringIndex - row of the table
	 */
	protected void addToEntrytypeTable(String displayName, long bitMask, int entryIndex, int stringIndex) {
		_TBL_ENTRYTYPES row = new _TBL_ENTRYTYPES();
		row.entry_name = displayName;
		row.entry_bits = bitMask;
		row.entry_index = entryIndex;
		m_entrytypeTable[stringIndex] = row;
	}

	/**
	 *	@return		the 16 character name of an entry type index
	 */
	public String getEntrytypeName(int index) {
		if (index < 0 || index >= ENTRYTYPES_CAPACITY || m_entrytypeNames[index] == null)
			return String.format("%-16s", "");
		return m_entrytypeNames[index];
	}

	/**
	 *	Returns the mask of a comma separated list of entry type display
	 *	names; names not in the table add nothing.
	 *
	 *	@param		entryTypes - entry types setting, may be null
	 *	@return		the entry type bit mask
	 */
	public long getEntrytypesMask(String entryTypes) {
		long mask = 0;
		if (entryTypes == null)
			return mask;
		for (String name : entryTypes.split(",")) {
			for (_TBL_ENTRYTYPES row : m_entrytypeTable) {
				if (row != null && row.entry_name.equalsIgnoreCase(name.trim()))
					mask |= row.entry_bits;
			}
		}
		return mask;
	}
}
