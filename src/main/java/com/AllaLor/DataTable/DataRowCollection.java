/*
 * A List of DataRow that hands every operation to an internal ArrayList. get and remove by index
 * return null for an index at or past the end instead of throwing. remove with a DataRow argument
 * removes the first equal row but returns false, while remove with an Object argument returns the
 * ArrayList result. Count mirrors size. The stored columns are kept for callers, and no list
 * operation here reads them.
 */
package com.AllaLor.DataTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DataRowCollection implements List<DataRow>
{
    private List<DataRow> rows = new ArrayList<DataRow>();
    private DataColumnCollection columns;

    /**
     * Package-private, so only classes in this package can create a collection.
     */
    DataRowCollection()
    {

    }

    /**
     * Returns the same value as size.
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

    public boolean remove(final DataRow dataRow)
    {
	// Overload resolution picks this method for an argument typed DataRow; it removes the first
	// equal row, yet its result is false whether or not a row was removed.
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
	// With size 3, remove(3) returns null, but remove(-1) passes this check and the ArrayList
	// throws IndexOutOfBoundsException.
	if (rows.size() > index)
	    {
	    return rows.remove(index);
	    }
	return null;
    }
    
    @Override
    public DataRow get(final int index)
    {
	// Same bound as remove: get(3) on three rows gives null, while a negative index still throws.
	if (rows.size() > index)
	    {
	    return rows.get(index);
	    }
	return null;
    }  

    public void setColumns(final DataColumnCollection dataColumnCollection)
    {
	// Only stored here; adding or reading rows never consults it.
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
	public boolean contains(Object object) {
		return rows.contains(object);
	}
	@Override
	public Iterator<DataRow> iterator() {
		// The ArrayList's iterator, which fails with ConcurrentModificationException if rows
		// change structurally outside it during a loop.
		return rows.iterator();
	}
	@Override
	public Object[] toArray() {
		return rows.toArray();
	}
	@Override
	public <T> T[] toArray(T[] array) 
	{		
		return rows.toArray(array);
	}
	@Override
	public boolean remove(Object object) {
		// Reached when the argument's static type is Object, and returns whether a row was
		// actually removed.
		return rows.remove(object);
	}
	@Override
	public boolean containsAll(Collection<?> collection) {
		return rows.containsAll(collection);
	}
	@Override
	public boolean addAll(Collection<? extends DataRow> collection) {
		return rows.addAll(collection);
	}
	@Override
	public boolean addAll(int index, Collection<? extends DataRow> collection)
	{
		
		return rows.addAll(index, collection);
	}
	@Override
	public boolean removeAll(Collection<?> collection) {
		return rows.removeAll(collection);
	}
	@Override
	public boolean retainAll(Collection<?> collection) {
		return rows.retainAll(collection);
	}
	@Override
	public DataRow set(int index, DataRow dataRow) {
		// Unlike get, an out-of-range index here throws from the ArrayList.
		return rows.set(index, dataRow);
	}
	@Override
	public void add(int index, DataRow dataRow) {
		 rows.add(index, dataRow);
		
	}
	@Override
	public int indexOf(Object object) {
		return rows.indexOf(object);
	}
	@Override
	public int lastIndexOf(Object object) {
		return rows.lastIndexOf(object);
	}
	@Override
	public ListIterator<DataRow> listIterator() {
		return rows.listIterator();
	}
	@Override
	public ListIterator<DataRow> listIterator(int index) {
		return rows.listIterator(index);
	}
	@Override
	public List<DataRow> subList(int fromIndex, int toIndex) {
		// A view backed by the rows list, so changes through it write through to this collection.
		return rows.subList(fromIndex, toIndex);
	}
}
