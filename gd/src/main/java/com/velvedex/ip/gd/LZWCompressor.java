package com.velvedex.ip.gd;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * This class handles the LZW compression of a byte array.
 *
 * @see BitFile
 * @see LZWStringTable
 */
class LZWCompressor implements Serializable
{
    /**
     * LZWCompress compresses the input data and writes the LZW compressed codes
     * to the given stream.
     *
     * @param  out          The stream to write the LZW compressed codes to
     * @param  nBits        The initial code size; codes start at nBits + 1 bits
     * @param  data         The bytes to be compressed
     */
    public static void LZWCompress( OutputStream out, int nBits, byte[] data ) throws IOException {
        // -1 marks that no string is pending yet; the first byte is looked up against it.
        short string_code = -1;
        BitFile output = new BitFile(out);

        LZWStringTable table = new LZWStringTable();

        // With nBits 8, CLEAR_CODE is 256 and EOF_CODE 257, codes start at 9 bits and MAX_CODE is
        // 511.
        int CLEAR_CODE = 1 << nBits;
        int EOF_CODE = CLEAR_CODE + 1;
        int codeBits = nBits + 1;
        int MAX_CODE = (1 << codeBits) - 1;

        table.ClearTable(nBits);

        // The stream always opens with a clear code at the initial width.
        output.WriteBits(CLEAR_CODE, codeBits);

        for ( int index = 0; index < data.length; index++ ) {

            // Get next byte
            byte character = data[index];

            // When a new code passes MAX_CODE the width grows by one bit. Past 12 bits a clear
            // code is written at the old 12-bit width and the table restarts. Bytes are masked
            // with 0xff so single-byte codes run 0..255.
            short tmp;
            // Is the pair of string_code and character in table ?
            if( (tmp = table.FindCharString(string_code, character)) != -1 ) {
                // Yes, it is in table
                string_code = tmp;
            }
            else {
                // No, it is not in table
                // Put code for string_code on output stream
                output.WriteBits(string_code, codeBits);

                // Add this pair to table
                if( table.AddCharString(string_code, character) > MAX_CODE ) {
                    // Table is full, need bigger codes
                    if( ++codeBits > 12 ) {
                        // Codes would exceed 12 bits
                        // Put code for CLEAR on output stream
                        output.WriteBits(CLEAR_CODE, codeBits - 1);

                        // Clear the table
                        table.ClearTable(nBits);

                        // Set the bits per code to be written to initial value
                        codeBits = nBits + 1;
                    }
                    // Set the max value we can store in codeBits codes
                    MAX_CODE = (1 << codeBits) - 1;
                }
                // Start a new string with this character
                string_code = (short)(character & 0xff);
            }
        }

        // For empty data no string was started, so only the clear and EOF codes are written.
        if( string_code != -1 ) {
            // Put code for string_code on output stream
            output.WriteBits(string_code, codeBits);
        }

        // Put code for EOF on output stream
        output.WriteBits(EOF_CODE, codeBits);

        // flush the buffer to the output stream
        output.Flush();
    }
}
