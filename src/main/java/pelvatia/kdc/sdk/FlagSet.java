/*
 * Holds Flag values in a list guarded by the instance lock. add() appends a flag only when
 * contains() does not already report it, and remove() deletes its first occurrence.
 */
package pelvatia.kdc.sdk;

import java.util.ArrayList;

class FlagSet
{
    private ArrayList<Flag> flags = new ArrayList<>();
    
    enum Flag
    {
        ACTIVATED,
        AUTO_CONNECTION_MODE,
        AUTO_USB_RECONNECTION,
        REINITIALIZATION_PROCESS
    }
    
    void add(Flag flag)
    {
        if(!contains(flag))
        {
            synchronized(this)
            {
                flags.add(flag);
            }
        }
    }
    
    synchronized void remove(Flag flag)
    {
        flags.remove(flag);
    }
    
    synchronized boolean contains(Flag flag)
    {
        return flags.contains(flag);
    }
}
