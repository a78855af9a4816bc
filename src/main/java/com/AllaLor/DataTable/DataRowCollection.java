package com.AllaLor.DataTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * List of rows delegating to an ArrayList; get and remove by index return null past the end
 * instead of throwing.
 */
public class DataRowCollection implements List<DataRow>
{
    private List<DataRow> rows = new ArrayList<DataRow>();
    private DataColumnCollection columns;

    DataRowCollection()
    {

    }

    /**
     * Same as size().
     */
    public int Count()
    {
	return (rows.size());
    }
    
    @Override
    public int size()
    {
    	return (rows.size());
    }

    @Override
    public void clear()
    {

	rows.clear();
    }

    /** 
     * @param dataRow the DataRow object to add into the collection
     */
    @Override
    public boolean add(DataRow dataRow)
    {
	return rows.add(dataRow);
    }        

    /**
     * Removes the row when present but always returns false, unlike remove(Object).
     */
    public boolean remove(final DataRow dataRow)
    {
	if (rows.contains(dataRow))
	    {
	    rows.remove(dataRow);
	    }
	return false;
    }
     
    /** 
     * @param index the index of the DataRow to remove from the collection
     * @return the DataRow object that was removed from the collection
     */
    @Override
    public DataRow remove(final int index)
    {
	// Negative index still reaches the ArrayList and throws.
	if (rows.size() > index)
	    {
	    return rows.remove(index);
	    }
	return null;
    }
    
    @Override
    public DataRow get(final int index)
    {
	// Only indexes at or past size return null; a negative index throws IndexOutOfBoundsException.
	if (rows.size() > index)
	    {
	    return rows.get(index);
	    }
	return null;
    }  

    public void setColumns(final DataColumnCollection dataColumnCollection)
    {
	columns = dataColumnCollection;
    }  

    public DataColumnCollection getColumns()
    {
	return columns;
    }  

	@Override
	public boolean isEmpty() 
	{		
		return rows.isEmpty();
	}
	@Override
	public boolean contains(Object arg0) {
		return rows.contains(arg0);
	}
	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
	@Override
	public Object[] toArray() {
		return rows.toArray();
	}
	@Override
	public <T> T[] toArray(T[] arg0) 
	{		
		return rows.toArray(arg0);
	}
	@Override
	public boolean remove(Object arg0) {
		// Used when the argument is typed as Object; returns whether a row was removed.
		return rows.remove(arg0);
	}
	@Override
	public boolean containsAll(Collection<?> arg0) {
		return rows.containsAll(arg0);
	}
	@Override
	public boolean addAll(Collection<? extends DataRow> arg0) {
		return rows.addAll(arg0);
	}
	@Override
	public boolean addAll(int arg0, Collection<? extends DataRow> arg1)
	{
		
		return rows.addAll(arg0, arg1);
	}
	@Override
	public boolean removeAll(Collection<?> arg0) {
		return rows.removeAll(arg0);
	}
	@Override
	public boolean retainAll(Collection<?> arg0) {
		return rows.retainAll(arg0);
	}
	/**
	 * Set, add and subList pass straight through and keep ArrayList bounds checks.
	 */
	@Override
	public DataRow set(int arg0, DataRow arg1) {
		return rows.set(arg0, arg1);
	}
	@Override
	public void add(int arg0, DataRow arg1) {
		 rows.add(arg0, arg1);
		
	}
	@Override
	public int indexOf(Object arg0) {
		return rows.indexOf(arg0);
	}
	@Override
	public int lastIndexOf(Object arg0) {
		return rows.lastIndexOf(arg0);
	}
	@Override
	public ListIterator<DataRow> listIterator() {
		return rows.listIterator();
	}
	@Override
	public ListIterator<DataRow> listIterator(int arg0) {
		return rows.listIterator(arg0);
	}
	@Override
	public List<DataRow> subList(int arg0, int arg1) {
		return rows.subList(arg0, arg1);
	}
}
