/*
 * Reads a GIF stream block by block. The header sets the canvas size and global colours, graphic
 * control blocks set delay, disposal and transparency for the next image, and each image is
 * LZW-decoded and drawn onto one canvas that carries over between frames. After each image the
 * whole canvas becomes a new GifFrame appended to the list that starts at first. getFirstFrame has
 * nothing to return until decode has run, and decode always closes the stream.
 */
package com.solvidor.mobile.animation;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a GIF stream into a chain of GifFrame, reporting each decoded frame to the GifAction
 * with its number (from 1), then -1 once the stream is done. A malformed stream reports false.
 */
public class GifDecoder {

	private static final int MAX_CODES = 4096;

	private final InputStream in;
	private final GifAction action;

	private int width, height;
	private int[] globalColors;
	private int[] canvas;

	// Graphic control of the next image
	private int delay;
	private int dispose;
	private int transIndex = -1;

	// Area and disposal of the previous image
	private int lastDispose;
	private int lastX, lastY, lastW, lastH;

	private byte[] block = new byte[256];
	/**
	 * True when decodePixels itself read the zero-length terminator, so readImage must not skip
	 * sub-blocks again.
	 */
	private boolean blockEnded;

	private GifFrame first, last;
	private int frameCount;

	public GifDecoder(InputStream in, GifAction action) {
		this.in = in;
		this.action = action;
	}

	public GifFrame getFirstFrame() {
		return first;
	}

	public void decode() {
		try {
			readHeader();
			// A stream that ends before 0x3B reads -1, which reaches the else branch and reports
			// failure.
			for (int code = in.read(); code != 0x3B; code = in.read()) {
				if (code == 0x2C) {
					readImage();
				} else if (code == 0x21) {
					if (in.read() == 0xF9) {
						readGraphicControl();
					} else {
						skipBlocks();
					}
				} else {
					throw new IOException("Bad GIF block " + code);
				}
			}
			action.parseOk(true, -1);
		} catch (IOException e) {
			action.parseOk(false, -1);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void readHeader() throws IOException {
		byte[] id = new byte[6];
		if (in.read(id) != 6 || id[0] != 'G' || id[1] != 'I' || id[2] != 'F') {
			throw new IOException("Not a GIF");
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background colour index
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The table holds 2 to the power of (low three bits + 1) colours: 0 gives 2 entries, 7
			// gives 256.
			globalColors = readColors(2 << (packed & 7));
		}
		canvas = new int[width * height];
	}

	private void readGraphicControl() throws IOException {
		readByte(); // block size
		int packed = readByte();
		dispose = (packed & 0x1c) >> 2;
		// The delay field counts hundredths of a second, so 5 becomes 50 ms.
		delay = readShort() * 10;
		int index = readByte();
		transIndex = (packed & 1) != 0 ? index : -1;
		readByte(); // terminator
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
		if (colors == null) {
			throw new IOException("No colour table");
		}
		byte[] pixels = decodePixels(iw * ih);
		// Decoding can stop at the end code, or once all pixels are filled, with sub-blocks still
		// unread; they must be consumed so the next read lands on a block code.
		if (!blockEnded) {
			skipBlocks();
		}

		// Disposal 2 from the previous image clears that image's rectangle, clipped to the canvas,
		// to transparent 0 before this image is drawn.
		if (lastDispose == 2) {
			for (int y = lastY; y < Math.min(lastY + lastH, height); y++) {
				for (int x = lastX; x < Math.min(lastX + lastW, width); x++) {
					canvas[y * width + x] = 0;
				}
			}
		}
		// Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. For ih = 10, decoded rows land on 0, 8, 4, 2, 6, 1, 3, 5,
		// 7, 9.
		int pass = 1, inc = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				if (line >= ih) {
					pass++;
					line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			for (int x = 0; x < iw && y < height && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				if (index != transIndex && index < colors.length) {
					canvas[y * width + ix + x] = colors[index];
				}
			}
		}

		// The bitmap covers the whole canvas, so each frame holds the composed picture and not
		// just this image's rectangle.
		GifFrame frame = new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay);
		if (first == null) {
			first = frame;
		} else {
			last.nextFrame = frame;
		}
		last = frame;
		frameCount++;
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		delay = 0;
		dispose = 0;
		transIndex = -1;
		action.parseOk(true, frameCount);
	}

	/**
	 * LZW-decodes one image's colour indices from its data sub-blocks.
	 */
	private byte[] decodePixels(int count) throws IOException {
		byte[] pixels = new byte[count];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];

		// For a code size byte of 2: clear is 4, end is 5, the first free code is 6, and codes
		// start 3 bits wide with mask 7.
		int dataSize = readByte();
		int clear = 1 << dataSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1, firstByte = 0;
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}

		int datum = 0, bits = 0, top = 0, pi = 0, blockSize = 0, bi = 0;
		blockEnded = false;
		while (pi < count) {
			if (top == 0) {
				if (bits < codeSize) {
					if (blockSize == 0) {
						blockSize = readBlock();
						bi = 0;
						if (blockSize == 0) {
							blockEnded = true;
							break;
						}
					}
					// Codes are packed least-significant bit first across byte boundaries, so each
					// new byte goes above the bits already held.
					datum += (block[bi++] & 0xff) << bits;
					bits += 8;
					blockSize--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code > available || code == end) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					firstByte = code;
					continue;
				}
				int inCode = code;
				// A code equal to the next free slot stands for the previous string plus that
				// string's own first byte.
				if (code == available) {
					stack[top++] = (byte) firstByte;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				firstByte = suffix[code] & 0xff;
				stack[top++] = (byte) firstByte;
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) firstByte;
					available++;
					// When the next free code no longer fits, the width grows by one bit. At
					// available 8 with mask 7, codeSize becomes 4 and the mask 15. Growth stops at
					// 12 bits.
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		return pixels;
	}

	private int readBlock() throws IOException {
		int size = readByte();
		int n = 0;
		while (n < size) {
			int r = in.read(block, n, size - n);
			if (r < 0) {
				throw new IOException("Truncated GIF");
			}
			n += r;
		}
		return size;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
		}
	}

	private int[] readColors(int count) throws IOException {
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			colors[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return colors;
	}

	private int readShort() throws IOException {
		// Little-endian: bytes 0x40 then 0x01 give 320.
		return readByte() | (readByte() << 8);
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("Truncated GIF");
		}
		return b;
	}
}
