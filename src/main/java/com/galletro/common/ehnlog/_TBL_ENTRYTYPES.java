package com.galletro.common.ehnlog;

/*
 * The following is meant to reflect what needs to go into
 * a table entry to define an entrytype name.
 * The "index" value, given here in addition to the bit mask,
 * serves to distinguish between entry types which have
 * the same bit mask value.
 */
public final class _TBL_ENTRYTYPES {
  String entry_name;
  long entry_bits; // only bit mask
  int entry_index; // entry type index
}
