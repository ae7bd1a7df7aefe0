/*
 * Sorts a list of FileObject in place by one field, chosen by an int code, in a direction given as
 * a string. The instance sort first asks the subclass to refresh sortingType, then calls the
 * static sort with that type and the stored direction; the static sort can also be called
 * directly. Errors are caught and passed to DebugHelper instead of being thrown.
 */
package com.zalsator.android.util;

import com.zalsator.android.obj.FileObject;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class FileObjectSorter {

	/**
	 * The comparator tests only for "ASC" and "DESC"; any other value makes every comparison 0, so
	 * the list keeps its order.
	 */
	private String currentSortState = "ASC"; // ASC or DESC

	protected int sortingType = 1; // 1 = name, 2 = date, 3= type /ext, 5=
									// path,
									// 6=size

	public void sort(final List<FileObject> list) {
		try {
			// Runs before every sort so a changed setting takes effect; if it fails, the previous
			// sortingType is used.
			initSortingType();
			sort(list, sortingType, getCurrentSortState());
		} catch (Exception ex) {
			DebugHelper.printOut(FileObjectSorter.class, ex.getMessage());
		}
	}

	public static void sort(final List<FileObject> list, final int sortingType,
			final String sortingState) {
		try {
			// Collections.sort is stable, so items that compare as 0 keep their order; for example
			// type 4, which has no branch, leaves the list unchanged.
			Collections.sort(list, new Comparator<FileObject>() {

				/**
				 * Compare 2 FileObjects with return value indicate a positive,
				 * negative or zero
				 */
				@Override
				public int compare(final FileObject lhsObj, final FileObject rhsObj) {
					int value = 0; // default
					// A null FileObject or null file compares as equal to anything, leaving value
					// 0.
					if (lhsObj != null && rhsObj != null && lhsObj.getFile() != null
							&& rhsObj.getFile() != null) {
						final File lhs = lhsObj.getFile();
						final File rhs = rhsObj.getFile();
						// DESC swaps the operands instead of negating the result.
						if (5 == sortingType) {
							if (lhs.getParent() != null && rhs.getParent() != null) {
								final String lhsItm = lhs.getParent();
								final String rhsItm = rhs.getParent();
								if (sortingState.equals("ASC")) {
									// Text fields compare without regard to case: under ASC,
									// "a.txt" sorts before "B.txt".
									value = lhsItm.compareToIgnoreCase(rhsItm);
								} else if (sortingState.equals("DESC")) {
									value = rhsItm.compareToIgnoreCase(lhsItm);
								}
							}
						} else if (1 == sortingType) {
							if (lhs.getName() != null && rhs.getName() != null) {
								final String lhsItm = lhs.getName();
								final String rhsItm = rhs.getName();
								if (sortingState.equals("ASC")) {
									value = lhsItm.compareToIgnoreCase(rhsItm);
								} else if (sortingState.equals("DESC")) {
									value = rhsItm.compareToIgnoreCase(lhsItm);
								}
							}
						} else if (2 == sortingType) {
							// lastModified is 0 for a missing file, so such a file sorts as the
							// oldest.
							final Date lhsItm = new Date(lhs.lastModified());
							final Date rhsItm = new Date(rhs.lastModified());
							if (sortingState.equals("ASC")) {
								value = lhsItm.compareTo(rhsItm);
							} else if (sortingState.equals("DESC")) {
								value = rhsItm.compareTo(lhsItm);
							}
						} else if (3 == sortingType) {
							if (lhsObj.getFileExt() != null && rhsObj.getFileExt() != null) {
								final String lhsItm = lhsObj.getFileExt();
								final String rhsItm = rhsObj.getFileExt();
								if (sortingState.equals("ASC")) {
									value = lhsItm.compareToIgnoreCase(rhsItm);
								} else if (sortingState.equals("DESC")) {
									value = rhsItm.compareToIgnoreCase(lhsItm);
								}
							}
						} else if (6 == sortingType) {
							if (lhsObj.getFile() != null && rhsObj.getFile() != null) {
								// length() is 0 for a missing file, so such a file sorts as the
								// smallest.
								final Long lhsItm = lhsObj.getFile().length();
								final Long rhsItm = rhsObj.getFile().length();
								if (sortingState.equals("ASC")) {
									value = lhsItm.compareTo(rhsItm);
								} else if (sortingState.equals("DESC")) {
									value = rhsItm.compareTo(lhsItm);
								}
							}
						}
					}
					return value;
				}
			});
		} catch (Exception ex) {
			DebugHelper.printOut(FileObjectSorter.class, ex.getMessage());
		}
	}

	public String getCurrentSortState() {
		return currentSortState;
	}

	public void setCurrentSortState(final String currentSortState) {
		this.currentSortState = currentSortState;
	}

	public int getSortingType() {
		return sortingType;
	}

	protected abstract void initSortingType();

}
