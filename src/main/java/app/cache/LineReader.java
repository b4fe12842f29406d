/*
 * Splits property-style text into logical lines, reading either bytes, each taken as one
 * ISO-8859-1 char, or chars from a Reader. readLine refills a buffer as needed, skips leading
 * whitespace, blank lines and lines that begin with '#' or '!', and joins any line ending in an
 * odd number of backslashes with the next line. The result is left in lineBuf.
 */
package app.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

class LineReader {
    public LineReader(ConfigMap target, InputStream input) {
        this.target = target;
        this.lineBuf = new char[1024];
        this.bufLen = 0;
        this.bufPos = 0;
        this.input = input;
        this.byteBuf = new byte[8192];
    }
    
    final ConfigMap target;
    
    /**
     * Holds the current logical line; it starts at 1024 chars and doubles whenever it fills up.
     */
    char[] lineBuf;
    
    Reader reader;
    
    InputStream input;
    
    char[] charBuf;
    
    byte[] byteBuf;
    
    /**
     * bufLen is how much the last read put into the active buffer and bufPos the next index to
     * take; once bufPos reaches bufLen the buffer is refilled.
     */
    int bufLen;
    
    int bufPos;
    
    public LineReader(ConfigMap target, Reader reader) {
        this.target = target;
        this.lineBuf = new char[1024];
        this.bufLen = 0;
        this.bufPos = 0;
        this.reader = reader;
        this.charBuf = new char[8192];
    }
    
    // Reads one logical line into lineBuf, skipping blank and comment lines and joining
    // lines continued with a trailing backslash; returns its length, or -1 at end of input.
    int readLine() throws IOException {
        int skipLF = 0;
        int appendedLineBegin = 0;
        int precedingBackslash = 0;
        int isNewLine = 1;
        int isCommentLine = 0;
        int skipWhiteSpace = 1;
        int len = 0;
        while (true) {
            if (this.bufPos >= this.bufLen) {
                this.bufLen = (this.input == null) ? this.reader.read(this.charBuf) : this.input.read(this.byteBuf);
                this.bufPos = 0;
                // At end of input a pending line is returned unless it is a comment, and -1 means
                // no line was left.
                if (this.bufLen <= 0)
                    return (len != 0 && isCommentLine == 0) ? len : -1;
            } 
            char c = (this.input != null) ? (char)(this.byteBuf[this.bufPos++] & 0xff) : this.charBuf[this.bufPos++];
            if (skipLF != 0) {
                skipLF = 0;
                if (c == '\n')
                    continue;
            } 
            if (skipWhiteSpace != 0) {
                // After a continuation, line breaks are not skipped here, so an empty line that
                // follows a backslash ends the logical line.
                if (c == ' ' || c == '\t' || c == '\f' || (appendedLineBegin == 0 && (c == '\r' || c == '\n')))
                    continue; 
                appendedLineBegin = 0;
                skipWhiteSpace = 0;
            } 
            if (isNewLine != 0) {
                if (c == '#' || c == '!') {
                    isNewLine = 0;
                    isCommentLine = 1;
                    continue;
                } 
                isNewLine = 0;
            } 
            if (c == '\n' || c == '\r') {
                if (isCommentLine != 0 || len == 0) {
                    isNewLine = 1;
                    isCommentLine = 0;
                    skipWhiteSpace = 1;
                    len = 0;
                    continue;
                } 
                // Reads ahead when the break is the last buffered char; if input ends there, the
                // line is returned as it stands, with any trailing backslash kept.
                if (this.bufPos >= this.bufLen) {
                    this.bufLen = (this.input == null) ? this.reader.read(this.charBuf) : this.input.read(this.byteBuf);
                    this.bufPos = 0;
                    if (this.bufLen <= 0)
                        return len; 
                } 
                // For example, a=1 followed by a backslash, a newline and three spaces before b
                // yields a=1b: the backslash is dropped and the next line's leading blanks are
                // skipped.
                if (precedingBackslash == 0)
                    return len; 
                // drop the continuation backslash and go on with the next line
                len--;
                if (c == '\r') {
                    // After a carriage return, a following line feed belongs to the same break and
                    // is skipped.
                    skipLF = 1;
                    appendedLineBegin = 1;
                    skipWhiteSpace = 1;
                    precedingBackslash = 0;
                    continue;
                } 
                appendedLineBegin = 1;
                skipWhiteSpace = 1;
                precedingBackslash = 0;
                continue;
            } 
            this.lineBuf[len++] = c;
            if (len == this.lineBuf.length) {
                int newLength = this.lineBuf.length * 2;
                // Doubling past Integer.MAX_VALUE wraps to a negative number, so the length is
                // capped instead.
                if (newLength < 0)
                    newLength = Integer.MAX_VALUE; 
                char[] newBuf = new char[newLength];
                System.arraycopy(this.lineBuf, 0, newBuf, 0, this.lineBuf.length);
                this.lineBuf = newBuf;
            } 
            // A second backslash cancels the first, so an escaped backslash at the end of a line
            // does not continue it.
            if (c == '\\') {
                if (precedingBackslash == 0) {
                    precedingBackslash = 1;
                    continue;
                } 
                precedingBackslash = 0;
                continue;
            } 
            precedingBackslash = 0;
        } 
    }
}
