package com.google.b.d;

import com.google.b.b.JsonReaderInternalAccess;
import com.google.b.b.a.JsonTreeReader;

/**
 * Turns the next object name of a reader into a value, so that it can be read
 * as a string, a number or a boolean.
 */
final class b extends JsonReaderInternalAccess {
	@Override
	public void promoteNameToValue(JsonReader reader)
	{
		if (reader instanceof JsonTreeReader)
		{	
	          ((JsonTreeReader)reader).promoteNameToValue();
	          return;
	         }
	         // A peeked value of 0 means nothing has been peeked yet, so the next token is peeked
	         // before it is checked.
	         int i = reader.peeked;
	         if (i == 0) {
	           i = reader.doPeek();
	         }
	         // Only peeked states 13, 12 and 14 count as names here; they become 9, 8 and 10, and
	         // any other state throws.
	         if (i == 13)
	         {
	          reader.peeked = 9;
	          return;
	         }
	         
	         if (i ==  12)
	           reader.peeked = 8;
	         else {
	        	 if (i == 14) {
	        		 reader.peeked = 10; 
	        		 return;
	        	 }
	        throw new IllegalStateException("Expected a name but was " + reader.peek() +
	               "  at line " + reader.getLineNumber() + " column " + reader.getColumnNumber());
	         }
	}
}
