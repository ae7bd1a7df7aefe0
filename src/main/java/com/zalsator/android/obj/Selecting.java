/*
 * Contract for objects that can be marked selected and queried.
 */
package com.zalsator.android.obj;

public interface Selecting {
	public void setSelected(boolean status);
	public boolean isSelected();
}
