/*
 * Builds a java.net.URI from a string, first as given; if URI.create rejects it, the string is
 * re-encoded and parsed again. Valid %XX escapes stay, stray percent signs become %25, listed
 * ASCII and printable non-ASCII characters pass through, and other characters are percent-encoded.
 */
package com.zentezo.framework.util;

import java.net.URI;

public class UriUtils
{

	/**
	 * Gives c's code in lowercase hex, padded to two digits, so '\t' gives "09"; codes above 0xFF
	 * give more digits.
	 */
	private static String toHex(char c)
	{
		String hexval = Integer.toHexString(c);
		StringBuilder uricode = new StringBuilder();
		if (hexval.length() < 2)
		{
			uricode.append('0');
			uricode.append(hexval);
		}
		else
		{
			uricode.append(hexval);
		}
		return uricode.toString();
	}

	public static java.net.URI createUri(String str)
	{
		java.net.URI uri = null;
		try
		{
			uri = URI.create(str);
		}
		catch (IllegalArgumentException ie)
		{
			StringBuilder newUri = new StringBuilder();
			int i = 0;
			while (i < str.length())
			{
				char c = str.charAt(i);
				if (c == '%')
				{
					do
					{
						newUri.append(c);
						// A '%' in the last two positions can't start an escape, so "a%4" becomes
						// "a%254".
						if ((i + 2) >= str.length())
						{
							newUri.append(toHex(c));
							i++;
						}
						else
						{
							// leave escaped sequence unchanged
							int h1 = Character.digit(str.charAt(i + 1), 16);
							int h2 = Character.digit(str.charAt(i + 2), 16);
							if (h1 == -1 || h2 == -1)
							{
								newUri.append(toHex(c));
								i++;
							}
							else
							{
								newUri.append(str.charAt(i + 1));
								newUri.append(str.charAt(i + 2));
								i += 3;
							}
						}
					}
					while (i < str.length() && str.charAt(i) == '%');
					continue;
				}
				if ((c >= 'a' && c <= 'z') // alpha
						|| (c >= 'A' && c <= 'Z') // alpha
						|| (c >= '0' && c <= '9') // digit
						|| "_-!.~'()*,;:$&+=?/[]@".indexOf(c) > -1 // unreserved
						|| (c > 127 && !Character.isSpaceChar(c)
								&& !Character.isISOControl(c))) // printable non-ASCII
				{
					newUri.append(c);
				}
				else
				{
					// any other char is percent-encoded
					newUri.append('%');
					newUri.append(toHex(c));
				}
				i++;
			}
			uri = URI.create(newUri.toString());
		}
		return uri;
	}
}
