package app.core.util.text;

import java.io.IOException;

/**
 * Chunk 0 (firstChunk) doubles up to 1024 chars, then capacity grows by 1024-char chunks. Position
 * p lives at chunks[p >> 10][p & 0x3ff]; p = 2050 is chunk 2, index 2.
 */
public class ChunkedStringBuilder implements Appendable, CharSequence {
	// Membervariablen
	private int capacity = 32;
	private char[] firstChunk = new char[capacity];
    private char[][] chunks = new char[1][];
    private int length;
    // Konstruktoren
    public ChunkedStringBuilder () {
    	this.chunks[0] = this.firstChunk;
    }
    
	/**
	 * Grows until capacity covers the request; 100 gives 128.
	 */
	public ChunkedStringBuilder (int capacity) {
		this();
		while (capacity > this.capacity) grow();
	}
	
    /**
     * Below 1024 only the first length chars need copying into the doubled chunk. Above, the new
     * chunk index is capacity >> 10: capacity 2048 adds chunk 2, doubling chunks when it is full.
     */
    private void grow() {
    	if (capacity < 1024) {
    		capacity <<= 1;
    		char[] tmp = new char[capacity];
    		System.arraycopy(firstChunk, 0, tmp, 0, length);
    		chunks[0] = tmp;
    		firstChunk = tmp;
    	} else {
    		int chunkID = capacity >> 10;
    		if (chunkID >= chunks.length) {
        		char[][] tmp = new char[chunks.length * 2][];
        		System.arraycopy(chunks, 0, tmp, 0, chunks.length);
        		chunks = tmp;
        	}
    		chunks[chunkID] = new char[1024];
    		capacity += 1024;
    	}
    }
    /** Fills the provided array with the specified chunk of characters from this builder. */
	public final void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
		if (srcBegin < 0 || srcBegin > srcEnd || srcEnd > length) throw new IndexOutOfBoundsException();
		while (srcBegin < srcEnd) { // optimising copy algorithm
    		char[] chunk = this.chunks[srcBegin >> 10];
			int chunkIndex = srcBegin & 0x3ff;
			// copy no further than the end of the current chunk
			int nextChunkIndex = Math.min(1024 - chunkIndex, srcEnd - srcBegin);
			System.arraycopy(chunk, chunkIndex, dst, dstBegin, nextChunkIndex);
			srcBegin += nextChunkIndex; dstBegin += nextChunkIndex;
    	}
    }
	/// Appendable interface
	@Override public Appendable append (char c) throws IOException {
		return appendChar(c);
	}
	/// CharSequence interface
	@Override public final char charAt (int i) {
		if (i>=length) {
			throw new IndexOutOfBoundsException();
		}
		// The first 1024 positions all lie in firstChunk, even before it reaches full size.
		if (i<1024) {
			return firstChunk[i];
		}
		return chunks[i >> 10][i & 0x3ff];
	}
	@Override
	public final boolean equals (Object o) {
		if (this == o) return true;
		if (!(o instanceof ChunkedStringBuilder)) return false;
		
		@SuppressWarnings("resource") ChunkedStringBuilder that = (ChunkedStringBuilder)o;
		if (this.length != that.length) return false;
		for (int i=0; i<length; i++) {
			if (charAt(i) != that.charAt(i)) return false;
		}
		return true;
	}
	/**
	 * Same polynomial as String.hashCode.
	 */
	@Override public final int hashCode() {
		int hash = 0;
		for (int i=0; i<length; i++) {
			hash = hash * 31 + charAt(i);
		}
		return hash;
	}
	@Override
	public final int length() {
		return length;
	}
	@Override
	public final CharSequence subSequence (int start, int end) {
		if (start < 0 || end < 0 || start > end || end > this.length) throw new IndexOutOfBoundsException();
		char[] str = new char[end-start];
		getChars(start, end, str, 0);
		return new String(str);
	}
	@Override
	public final String toString() {
		char[] str = new char[length];
		getChars(0, length, str, 0);
		return new String(str, 0, length);
	}
	// ChunkedStringBuilder interface
	
	/** Appends the specified char to this builder. Will return this builder after appending. */
	public final ChunkedStringBuilder appendChar(char c) {
		// Called only when length equals capacity, and one grow adds room for at least one char.
		if (length >= capacity) grow();
		chunks[length >> 10][length & 0x3ff] = c;
		length++;
		return this;
	}
	/** Appends the specified string to this builder. Will return this builder after appending. */
	public final ChunkedStringBuilder appendString(String str) {
		return str == null ? appendString("null") : appendStringRange(str, 0, str.length());
	}
	/** Appends a chunk of the specified string to this builder. Will return this builder after appending. */
	public final ChunkedStringBuilder appendStringRange (String str, int srcBegin, int srcEnd) {
		if(str == null) return appendString("null");
		if (srcBegin < 0 || srcEnd < 0 || srcBegin > srcEnd || srcEnd > str.length()) {
			throw new IndexOutOfBoundsException("start: "+srcBegin+", end: "+srcEnd+", str.length(): "+str.length());
		}
		// Every chunk the copy touches is created before it starts.
		int newLength = length+(srcEnd-srcBegin);
		while (capacity < newLength) grow();
		int dstBegin = length;
		while(srcBegin < srcEnd) { // optimising copy algorithm
			char[] chunk = this.chunks[dstBegin >> 10];
			int chunkIndex = dstBegin & 0x3ff;
			// copy no further than the end of the current chunk
			int nextChunkIndex = Math.min(1024 - chunkIndex, srcEnd - srcBegin);
			str.getChars(srcBegin, srcBegin + nextChunkIndex, chunk, chunkIndex);
			srcBegin += nextChunkIndex; dstBegin += nextChunkIndex;
    	}
		length = newLength;
		return this;
	}
	/** Appends the specified CharSequence to this builder. Will return this builder after appending. */
	@Override
	public final ChunkedStringBuilder append(CharSequence csq) {
		return csq == null ? appendString("null") : append(csq, 0, csq.length());
	}
	/** Appends a subsequence of the specified CharSequence to this builder. Will return this builder after appending. */
	@Override
	public final ChunkedStringBuilder append(CharSequence csq, int off, int len) {
		if (csq == null) return appendString("null");
		// len is the exclusive end index, as in Appendable, not a count.
		if (off < 0 || len < 0 || off > len || len > csq.length()) throw new IndexOutOfBoundsException();
		for (int i=off; i<len; i++) {
			appendChar(csq.charAt(i));
		}
		return this;
	}
	/** Appends an integer given as decimal value to this builder. Will return this builder after appending. */
	public final ChunkedStringBuilder appendInt(int i) {
		if (i <= 0) {
			if (i == 0) return appendString("0");
			// Integer.MIN_VALUE has no positive int counterpart, so it is written as a literal.
			if (i == Integer.MIN_VALUE) return appendString("-2147483648");
			appendChar('-');
			i = -i;
		}
		int digits = NumberUtil.digitCount(i);
		// digits is at most 10 and one grow adds at least 32, so one call is enough.
		if (capacity < length+digits) grow();
		length += digits;
		// write the digits from the last one backwards
		for (int digitIndex = length-1; digitIndex>=0; digitIndex--) {
			int r = i / 10;
			// i - r*10 is the last digit, i % 10.
			chunks[digitIndex >> 10][digitIndex & 0x3ff] = (char)(i + '0' - r*10);
			if (r == 0) return this;
			i = r;
		}
		return this;
	}

	/**
	 * Chunks and capacity are kept, so later appends reuse them.
	 */
	public final void clear() {
		this.length = 0;
	}

}
