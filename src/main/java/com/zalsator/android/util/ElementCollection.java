package com.zalsator.android.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Splits a list into pages numbered from 1, kept in order by a TreeMap, with a current-page
 * cursor.
 */
public class ElementCollection<E> {

	private int itemsPerPage = 50;
	private int currentPage = 1;

	private Map<Integer, List<E>> pages = new TreeMap<Integer, List<E>>();

	public ElementCollection(final int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
		this.currentPage = 1; // init with 1 as default page
	}

	/**
	 * Create pages for the given list along with itemsPerPage
	 * @param elements
	 * @param itemsPerPage
	 *            the number of items per page
	 */
	public void createPages(final List<E> elements, final int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
		createPages(elements);
	}

	/**
	 * Create pages for the given list with the default itemsPerPage
	 * @param elements
	 */
	public void createPages(final List<E> elements) {
		// Replaces all earlier pages and moves back to page 1. Example: 23 elements at 10 per page
		// give pages 1 and 2 with 10 each and page 3 with 3.
		pages.clear();
		currentPage = 1; // init the first page
		int count = 0;
		int pageNumber = 1;
		// An empty list leaves no pages, so isEmpty() is true and current() returns null.
		for (final E e : elements) {
			List<E> list = pages.get(pageNumber);
			if (list == null) {
				list = new ArrayList<E>();
				pages.put(pageNumber, list);
			}
			list.add(e);
			count++;
			// A page is created only when an element arrives for it, so there is never an empty
			// trailing page.
			if (count == itemsPerPage) {
				pageNumber++;
				count = 0;
			}
		}
	}

	/**
	 * Check if there is a another next page
	 * @return true if there is a another page
	 * 
	 */
	public boolean hasNextPage() {
		return pages.get(currentPage + 1) != null;
	}

	public boolean hasPrevPage() {
		return pages.get(currentPage - 1) != null;
	}
	
	/**
	 * Return the next page
	 * @return the next page if available
	 */
	public List<E> next() {
		List<E> list = null;
		// On the last page this returns null and leaves the cursor unchanged; prev() does the same
		// at page 1.
		if(pages.get(currentPage + 1) != null) {
			currentPage = currentPage + 1;
			list = pages.get(currentPage);
		}
		return list;
	}
	
	public List<E> prev() {
		List<E> list = null;
		if(pages.get(currentPage - 1) != null) {
			currentPage = currentPage - 1;
			list = pages.get(currentPage);
		}
		return list;
	}
	
	/**
	 * Get the current page
	 * @return the current page
	 */
	public List<E> current() {
		return pages.get(currentPage);
	}


	public int getItemsPerPage() {
		return itemsPerPage;
	}


	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}


	public int getCurrentPage() {
		return currentPage;
	}


	/**
	 * No range check; a number with no page makes current() return null.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}


	public boolean isEmpty() {
		return pages.isEmpty();
	}
	
	/**
	 * Reset all pages
	 */
	public void reset() {
		pages.clear();
		currentPage = 1; // reset to the first page
	}
	
	public List<E> retrieveAll() {
		List<E> list = new ArrayList<E>();
		for(final List<E> l : pages.values()) {
			list.addAll(l);
		}
		return list;
	}
	
}
