/*
 * Runs on each render tick to decide whether the IME should be on: it is enabled when key repeat
 * is on and a registered text box is usable (a focused text field, any sign editor or an unsigned
 * book), and disabled otherwise. It also empties the registered list when key repeat turns from on
 * to off, and triggers a handler check every twentieth call.
 */
package com.evvevia.IntelliInput;

import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiEditSign;

import org.lwjgl.input.Keyboard;

public class TickHandler
{
	/**
	 * Key repeat state from the previous call, used to spot the on-to-off change that clears the
	 * list.
	 */
	private static boolean prevTick;
	private static int count = 0;
	
	public static void run()
	{
		if(Keyboard.areRepeatEventsEnabled())
		{
			boolean isSwitch = false;
			// The first usable entry wins and ends the scan; entries of other types are passed
			// over.
			for(Object textbox : IntelliInput.textboxList)
			{
				if (textbox instanceof GuiTextField)
				{
					GuiTextField guiTextField = (GuiTextField)textbox;
					if(!IntelliInput.isTextboxFocused(guiTextField))
					{
						continue;
					}
					IntelliInput.EnableIME();
					isSwitch = true;
					break;
				}
				
				else if (textbox instanceof GuiEditSign)
				{
					IntelliInput.EnableIME();
					isSwitch = true;
					break;
				}
				
				else if (textbox instanceof GuiScreenBook)
				{
					GuiScreenBook guiScreenBook = (GuiScreenBook)textbox;
					if(!guiScreenBook.isBookIsUnsigned())
					{
						continue;
					}
					IntelliInput.EnableIME();
					isSwitch = true;
					break;
				}
			}
			
			if(!isSwitch)
			{
				IntelliInput.DisableIME();
			}
		}
		else
		{
			IntelliInput.DisableIME();
		}
		
		if(Keyboard.areRepeatEventsEnabled() != prevTick)
		{
			if(prevTick)
			{
				IntelliInput.textboxList.clear();
			}
			prevTick = Keyboard.areRepeatEventsEnabled();
		}
		
		count++;
		// count goes back to 0 at 20, so the check fires on calls 20, 40 and so on.
		if(count%20==0)
		{
			IntelliInput.checkHandler();
			count=0;
		}
	}
}
