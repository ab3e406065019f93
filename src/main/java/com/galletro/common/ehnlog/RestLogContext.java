/*
 * Sets up the "Rest" log context: it defines bit positions and the matching long bit masks for
 * each REST entry type, then fills the entry type name and display tables that the base context
 * provides. initEntrytypeNames must prefill every slot before naming specific positions, and it
 * then registers each display string with its mask, position and string index. The masks are
 * OR-able flags, and SUB_M_DEFAULT is the set used when no entry types are chosen explicitly.
 */
package com.galletro.common.ehnlog;

public class RestLogContext extends AbstractLogContext
{
  // REST Entry Type Masks and indixes
  public static final int SUB_V_REST                      = 0;
  public static final int SUB_V_PROXYOBJECT               = 1;
  public static final int SUB_V_4GLPROV                   = 2;
  public static final int SUB_V_ADMINPROV                 = 3;
  public static final int SUB_V_RESTOBJECT                = 4;
  public static final int SUB_V_RESTOBJECTPOOL            = 5;
  public static final int SUB_V_SESSIONPOOL               = 6;
  /**
   * Positions 7 and 8 are unused, and the jump after 14 puts DynamicApi and the later types at 32
   * and above, beyond the reach of an int mask.
   */
  public static final int SUB_V_PROPERTIES                = 9;
  public static final int SUB_V_POOLMGMT                  = 10;
  public static final int SUB_V_REFCOUNTS                 = 11;
  public static final int SUB_V_RUNPROCS                  = 12;
  public static final int SUB_V_WATCHDOG                  = 13;
  public static final int SUB_V_MSG_DEBUG                 = 14;
  public static final int SUB_V_DYNAMICAPI                = 32;
  public static final int SUB_V_UBROKER                   = 33;
  public static final int SUB_V_APPMGMT                   = 34;
  public static final int SUB_V_STATISTICS                = 35;
  
  /**
   * Each mask is 1 shifted left by its position, e.g. SUB_V_PROPERTIES 9 gives 512; these use an
   * int shift widened to long, which holds only for positions below 31.
   */
  public static final long SUB_M_REST                     = (1<<SUB_V_REST);
  public static final long SUB_M_PROXYOBJECT              = (1<<SUB_V_PROXYOBJECT);
  public static final long SUB_M_4GLPROV                  = (1<<SUB_V_4GLPROV);
  public static final long SUB_M_ADMINPROV                = (1<<SUB_V_ADMINPROV);
  public static final long SUB_M_RESTOBJECT               = (1<<SUB_V_RESTOBJECT);
  public static final long SUB_M_RESTOBJECTPOOL           = (1<<SUB_V_RESTOBJECTPOOL);
  public static final long SUB_M_SESSIONPOOL              = (1<<SUB_V_SESSIONPOOL);
  public static final long SUB_M_PROPERTIES               = (1<<SUB_V_PROPERTIES);
  public static final long SUB_M_POOLMGMT                 = (1<<SUB_V_POOLMGMT);
  public static final long SUB_M_REFCOUNTS                = (1<<SUB_V_REFCOUNTS);
  public static final long SUB_M_RUNPROCS                 = (1<<SUB_V_RUNPROCS);
  public static final long SUB_M_WATCHDOG                 = (1<<SUB_V_WATCHDOG);
  public static final long SUB_M_MSG_DEBUG                = (1<<SUB_V_MSG_DEBUG);
  /**
   * The 1L is required: Java masks an int shift distance to five bits, so 1<<32 would give 1 and
   * collide with SUB_M_REST.
   */
  public static final long SUB_M_DYNAMICAPI               = (1L<<SUB_V_DYNAMICAPI);
  public static final long SUB_M_UBROKER                  = (1L<<SUB_V_UBROKER);
  /**
   * These two masks are zero, so OR-ing them into a selection adds nothing; per _TBL_ENTRYTYPES,
   * entries sharing a mask are told apart only by their index.
   */
  public static final long SUB_M_STATISTICS               = (0);
  public static final long SUB_M_APPMGMT                  = (0);
  
  /**
   * Sets bits 0 through 59 and leaves the top four bits clear, which covers every position defined
   * above, the highest being 35.
   */
  public static final long SUB_M_ALL                      = (0x0FFFFFFFFFFFFFFFL);
  
  /**
   * With bits 0, 2, 3 and 9 this is 1|4|8|512 = 525 (0x20D).
   */
  public static final long SUB_M_DEFAULT                  =   (SUB_M_REST 
                                                             | SUB_M_4GLPROV
                                                             | SUB_M_ADMINPROV
                                                             | SUB_M_PROPERTIES
                                                             );  
  
  // String indices into the entrytype table
  private static final int STR_IDX_4GLPROV          = 0;
  /**
   * String indices are separate from bit positions, e.g. REST is bit 0 but string index 13.
   */
  private static final int STR_IDX_ADMINPROV        = 1;
  private static final int STR_IDX_APPMGMT          = 2;
  private static final int STR_IDX_UBROKER          = 3;
  private static final int STR_IDX_DYNAMICAPI       = 4;
  private static final int STR_IDX_MSG_DEBUG        = 5;
  private static final int STR_IDX_POOLMGMT         = 6;
  private static final int STR_IDX_PROPERTIES       = 7;
  private static final int STR_IDX_REFCOUNTS        = 8;
  private static final int STR_IDX_RUNPROCS         = 9;
  private static final int STR_IDX_SESSIONPOOL      = 10;
  private static final int STR_IDX_STATISTICS       = 11;
  private static final int STR_IDX_WATCHDOG         = 12;
  private static final int STR_IDX_REST             = 13;
  private static final int STR_IDX_RESTOBJECT       = 14;
  private static final int STR_IDX_RESTOBJECTPOOL   = 15;
  /**
   * Indices 16 and 17 are not used; the default row uses 18.
   */
  private static final int STR_IDX_ZDEFAULT         = 18;
  
  // Default subsystem name
  protected static final String DEFAULT_SUBSYSTEM   
      = "_REST";
  
  // Default Execution Environment ID
  public static final String DEFAULT_EXEC_ENV_ID    
      = "_REST";
  
  // Default Entry Type values
  public static final String DEFAULT_ENTRYTYPE_STRING = "RESTDefault";
  /**
   * The default entry type has no bit of its own, unlike the SUB_M masks.
   */
  protected static final long DEFAULT_ENTRYTYPE_BIT = 0;
  
  // Local Data  
  public String m_execEnvId       = "";


  /**
   * Returns the fixed context name "Rest".
   */
  public String getLogContextName() 
  {
    return "Rest";
  }
  
  public void initEntrytypeNames() throws LogException
  {    
    int i;

    // The capacity reported by the base context bounds the prefill loop.
    int ecap = getEntrytypesCapacity();

    try
    {
      for (i = 0; i < ecap; i++)
        {
          // Prefills every slot, so any position not named below reads "_REST", e.g. 1
          // (ProxyObject) and 3 (AdminProv), which get no setEntrytypeName call.
          insertEntrytypeName(DEFAULT_SUBSYSTEM, i);
        }
          
      /*
       * Fill the global entrytype name vector.
       * Each entry is padded to be 16 chars in length corresponding
       * to the max length of any one entry type name
       */
      setEntrytypeName("REST            ", SUB_V_REST);
      // Names are set by bit position after the prefill loop; running the loop afterwards would
      // overwrite them with "_REST".
      setEntrytypeName("4GL-Provider    ", SUB_V_4GLPROV);
      setEntrytypeName("REST-Object     ", SUB_V_RESTOBJECT);
      setEntrytypeName("REST-Object-Pool", SUB_V_RESTOBJECTPOOL);
      setEntrytypeName("Session-Pool    ", SUB_V_SESSIONPOOL);
      setEntrytypeName("Properties      ", SUB_V_PROPERTIES);
      setEntrytypeName("Pool-Management ", SUB_V_POOLMGMT);
      setEntrytypeName("Ref-Counts      ", SUB_V_REFCOUNTS);
      setEntrytypeName("Run-Procs       ", SUB_V_RUNPROCS);
      setEntrytypeName("Watch-Dog       ", SUB_V_WATCHDOG);
      setEntrytypeName("Message-Debug   ", SUB_V_MSG_DEBUG);
      setEntrytypeName("AppMgmt         ", SUB_V_APPMGMT);
      setEntrytypeName("Statistics      ", SUB_V_STATISTICS);
      setEntrytypeName("DynamicApi      ", SUB_V_DYNAMICAPI);
      setEntrytypeName("uBroker-Client  ", SUB_V_UBROKER);
      
      /*
       * Folding Table
       *
       *    Display_String              Bit_Mask       Entry_Type       String_Index
       */
      addToEntrytypeTable("4GLProvider",     SUB_M_4GLPROV,   SUB_V_4GLPROV, STR_IDX_4GLPROV);
      // Each row links a display string to its mask, its bit position and its string index, the
      // order given in the header comment above.
      addToEntrytypeTable("AdminProvider",   SUB_M_ADMINPROV, SUB_V_ADMINPROV, STR_IDX_ADMINPROV);
      addToEntrytypeTable("BrokerClient",    SUB_M_UBROKER,   SUB_V_UBROKER, STR_IDX_UBROKER);
      addToEntrytypeTable("DynamicApi",      SUB_M_DYNAMICAPI,SUB_V_DYNAMICAPI, STR_IDX_DYNAMICAPI);
      addToEntrytypeTable("MsgDebug",        SUB_M_MSG_DEBUG, SUB_V_MSG_DEBUG, STR_IDX_MSG_DEBUG);
      addToEntrytypeTable("PoolMgmt",        SUB_M_POOLMGMT,  SUB_V_POOLMGMT, STR_IDX_POOLMGMT);
      addToEntrytypeTable("Properties",      SUB_M_PROPERTIES,SUB_V_PROPERTIES, STR_IDX_PROPERTIES);
      addToEntrytypeTable("RefCounts",       SUB_M_REFCOUNTS, SUB_V_REFCOUNTS, STR_IDX_REFCOUNTS);
      addToEntrytypeTable("RunProcs",        SUB_M_RUNPROCS,  SUB_V_RUNPROCS, STR_IDX_RUNPROCS);
      addToEntrytypeTable("SessionPool",     SUB_M_SESSIONPOOL,SUB_V_SESSIONPOOL, STR_IDX_SESSIONPOOL);
      addToEntrytypeTable("WatchDog",        SUB_M_WATCHDOG,  SUB_V_WATCHDOG, STR_IDX_WATCHDOG);
      addToEntrytypeTable("REST",            SUB_M_REST,      SUB_V_REST, STR_IDX_REST);
      addToEntrytypeTable("AppMgmt",         SUB_M_APPMGMT,   SUB_V_APPMGMT, STR_IDX_APPMGMT);
      addToEntrytypeTable("Statistics",      SUB_M_STATISTICS,SUB_V_STATISTICS, STR_IDX_STATISTICS);
      // The default row has -1 in place of a position, and its mask is the combined default set
      // rather than a single bit.
      addToEntrytypeTable("RESTDefault",     SUB_M_DEFAULT,-1, STR_IDX_ZDEFAULT);
      addToEntrytypeTable("RESTObject",      SUB_M_RESTOBJECT, SUB_V_RESTOBJECT, STR_IDX_RESTOBJECT); 
      addToEntrytypeTable("RESTObjPool",     SUB_M_RESTOBJECTPOOL, SUB_V_RESTOBJECTPOOL, STR_IDX_RESTOBJECTPOOL);
      
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // Any ArrayIndexOutOfBoundsException raised inside the try is reported as a LogException;
      // the highest position written here is 35.
      throw (new LogException("Entrytype vector was overrun"));
    }

  
  }
}
