/*
 * Mirrors the Win32 composition form record for JNA: a style word, a current position and an area,
 * laid out natively in the order getFieldOrder gives, with ByReference and ByValue subclasses
 * choosing whether calls pass a pointer or a copy.
 */
package com.evvevia.IntelliInput.NativeStructure;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * COMPOSITIONFORM structure
 *
 */
public class COMPOSITIONFORM extends Structure 
{

	public int dwStyle;
	public POINTAPI ptCurrentPos;
	public RECT rcArea;

	public COMPOSITIONFORM() {}
	@Override
	protected List<?> getFieldOrder()
	{
		// JNA fixes the native layout from this list, so each name must match a public field
		// exactly and keep this order.
		return Arrays.asList(new String[] {"dwStyle", "ptCurrentPos", "rcArea"});
	}

	public COMPOSITIONFORM(int dwStyle, POINTAPI ptCurrentPos,	RECT rcArea)
	{
		this.dwStyle = dwStyle;
		this.ptCurrentPos = ptCurrentPos;
		this.rcArea = rcArea;
	}

	public static class ByReference extends COMPOSITIONFORM implements			
	Structure.ByReference {}
	public static class ByValue extends COMPOSITIONFORM implements
	Structure.ByValue {}
}
