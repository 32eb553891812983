/*
 * Mirrors the Win32 RECT for JNA: four 32-bit ints, laid out in the order getFieldOrder gives,
 * left, top, right, then bottom.
 */
package com.evvevia.IntelliInput.NativeStructure;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * RECT structure
 *
 */
public class RECT extends Structure 
{

	public int left;
	public int top;
	public int right;
	public int bottom;

	@Override
	protected List<?> getFieldOrder()
	{
		return Arrays.asList(new String[] {"left", "top", "right", "bottom"});
	}
}
