/*
 * Mirrors the Win32 POINT for JNA: two 32-bit ints, laid out in the order getFieldOrder gives, x
 * then y.
 */
package com.evvevia.IntelliInput.NativeStructure;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * POINTAPI structure
 *
 */
public class POINTAPI extends Structure 
{

	public int x;
	public int y;

	@Override
	protected List<?> getFieldOrder()
	{
		return Arrays.asList(new String[] {"x", "y"});
	}
}
