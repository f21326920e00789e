package com.velvedex.ip.ismserver;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.BitSet;

public final class Base64Codec implements Serializable {	

   // The Table containing the characters associated
   // with each integer.

   private static final char[] ftable = new char[64];

   // BitSet used in decoding to see if a character
   // needs to be ignored or processed.

   private static final BitSet needDecoding = new BitSet(256);

   // Table containing the integer values for
   // each ascii character.

   private static final byte[] itable = new byte[128];


   /**
    *	Static Constructor.
    */
   static{

      int i = 0;

      for (char c = 'A'; c <= 'Z'; c++){
         itable[c] = (byte) i;
         ftable[i++] = c;
         needDecoding.set(c);
      }

      for (char c = 'a'; c <= 'z'; c++){
         itable[c] = (byte) i;
         ftable[i++] = c;
         needDecoding.set(c);
      }

      for (char c = '0'; c <= '9'; c++){
         itable[c] = (byte) i;
         ftable[i++] = c;
         needDecoding.set(c);
      }

      itable['+'] = (byte) i;
      ftable[i++] = '+';
      needDecoding.set('+');

      itable['/'] = (byte) i;
      ftable[i++] = '/';
      needDecoding.set('/');

      // Add the padding character.
      //
      needDecoding.set('=');
   }

   //---------------------------------------------------
   //	Constructor:
   //
   //		Private constructor to ensure that this
   //		class is not subclassed or instantiated
   //		directly.
   //
   //---------------------------------------------------

   private Base64Codec(){
      // Ensure no-one can instantiate his class.
   }

   /**
    *	Encodes a given string with base64.
    */
   public static String encode(String stringToEncode){

      int	len = stringToEncode.length();
      ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
      char first;
      char second;
      char third;

      int line = 0;
      int i;
      for (i = 0; i < len-2; i+=3){

         first = stringToEncode.charAt(i);
         second = stringToEncode.charAt(i+1);
         third = stringToEncode.charAt(i+2);

         bos.write(ftable[(first >> 2) & 0x3f]);
         bos.write(ftable[((first << 4) | (second >> 4)) & 0x3f]);
         bos.write(ftable[((second << 2) | (third >> 6)) & 0x3f]);
         bos.write(ftable[third & 0x3f]);
         line = (line + 4)%76;

         if (line == 0){
            bos.write('\n');
         }
      }

      if (i < len-1){

         first = stringToEncode.charAt(i);
         second = stringToEncode.charAt(i+1);

         bos.write(ftable[(first >> 2) & 0x3f]);
         bos.write(ftable[((first << 4) | (second >> 4)) & 0x3f]);
         bos.write(ftable[(second << 2) & 0x3f]);
         bos.write('=');
         line = (line + 4)%76;

         if (line == 0){
            bos.write('\n');
         }
      } else if (i < len){

         first = stringToEncode.charAt(i);

         bos.write(ftable[(first >> 2) & 0x3f]);
         bos.write(ftable[(first << 4) & 0x3f]);
         bos.write('=');
         bos.write('=');
         line = (line + 4)%76;

         if (line == 0){
            bos.write('\n');
         }
      }

      return bos.toString();
   }

   /**
    *	Decodes the given base64 encoded string into
    *	a character String.
    */
   public static String decode(String stringToDecode){

      int    len = stringToDecode.length();
      ByteArrayOutputStream bos = new ByteArrayOutputStream(len);

      for (int i = 0; i < len;){

         // Four such bytes form when decoded
         // a group of 3 plain bytes.

         char c1 = 0;	// 1st char in string
         char c2 = 0;	// 2nd char in string
         char c3 = 0;	// 3rd char in string
         char c4 = 0;	// 4th char in string
        	
         // Find the first of these four bytes.
         //
         while (i < len) {
            c1 = stringToDecode.charAt(i++);

            if (needDecoding.get(c1)) {
               break;
            }
         }
 				
         // Find second byte of above four bytes.
         //
         while (i < len) {
            c2 = stringToDecode.charAt(i++);

            if (needDecoding.get(c2)) {
               break;
            }
         }

         // Find third byte.      
         while (i < len) {
            c3 = stringToDecode.charAt(i++);

            if (needDecoding.get(c3)) {
               break;
            }
         }

         // Find fourth byte.
         while (i < len) {
            c4 = stringToDecode.charAt(i++);

            if (needDecoding.get(c4)) {
               break;
            }
         }

         if (!needDecoding.get(c1) || c1 == '='
               || !needDecoding.get(c2) || c2 == '=') {
            break;
         }

         int c  = (itable[c1] << 2) | (itable[c2] >> 4);
         bos.write(c);

         if (!needDecoding.get(c3) || c3 == '=') {
            break;
         }

         c  = (itable[c2] << 4) | (itable[c3] >> 2);
         bos.write(c);

         if (!needDecoding.get(c4) || c4 == '=') {
            break;
         }

         c  = (itable[c3] << 6) | itable[c4];
         bos.write(c);

      } // end for loop

      // Return the converted string.
      //

      return bos.toString();
   } 
}
