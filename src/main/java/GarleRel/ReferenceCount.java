/*
 * Wraps an object with a counter that starts at zero and moves by one per increment or decrement
 * call; nothing bounds it below zero.
 */
package GarleRel;

import java.io.Serializable;

public class ReferenceCount
                implements Serializable
{
    Object obj;
    int count;
    protected ReferenceCount(Object object)
    {
	obj = object;
	count = 0;
    }
    protected int getCount()
    {
	return count;
    }
    protected void incrementCount()
    {
	count++;
    }
    protected void decrementCount()
    {
	count--;
    }
    protected Object getObj()
    {
	return obj;
    }
    public int hashCode()
    {
	return obj.hashCode();
    }
    public String toString()
    {
	return obj.toString() + " count: " +
	       String.valueOf(count);
    }
    public boolean equals(Object other)
    {
	if(other instanceof ReferenceCount)
	{
	    ReferenceCount rc = (ReferenceCount)other;
	    // Equal only if both wrapped objects and counts match, though hashCode uses the object
	    // alone.
	    return obj.equals(rc.obj) &&
	           count == rc.count;
	}
	else return false;
    }
}
