package com.lanvelix.cbframework.graphic;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compression.
 * <br>（这个类可以先不必关心，只要记住--这是个压缩算法）
 */
class LzwEncoder
{
    private int imgW, imgH;  //原始图片的长宽。

    private byte[] pixAry;   //图片的内容.
    private int minCodeSize;
    private int remaining;

    private int curPixel;

    /**
     * Codes are at most 12 bits, and fcode puts the pixel above the 12-bit prefix code, so each
     * (prefix, pixel) pair gets its own key.
     */
    int hashShift = 12;
    int maxTableSize = 4096; // 12 bits
    /**
     * 5003 slots are more than the 4096 possible codes, so probing always reaches an empty slot
     * before the table is cleared.
     */
    int[] hashTable = new int[5003];
    int[] codeTable = new int[5003];

    int hashSize = 5003;
    int freeEntry = 0;    // first unused entry

    // block compression parameters -- after all codes are used up,
    // and compression rate changes, start over.
    boolean clearFlag = false;

    int currentCodeSize;
    int clearCode;
    int eofCode;
    int initCodeSize;
    int maxCode;

    int curAccum = 0;
    int curBits = 0;
    int masks[] =
    {
        0x0000,
        0x0001,
        0x0003,
        0x0007,
        0x000F,
        0x001F,
        0x003F,
        0x007F,
        0x00FF,
        0x01FF,
        0x03FF,
        0x07FF,
        0x0FFF,
        0x1FFF,
        0x3FFF,
        0x7FFF,
        0xFFFF
    };

    // Number of characters so far in this 'packet'
    // Define the storage for the packet accumulator
    byte[] accumBuffer = new byte[256];
    int bufCount; // number of characters in buffer

    // Add a character to the end of the current packet, and if it is 254
    // characters, flush the packet.
    void addByte(byte c, OutputStream outs) throws IOException
    {
        accumBuffer[bufCount++] = c;
        // A GIF sub-block holds at most 255 data bytes; flushing at 254 keeps every block within
        // that.
        if (bufCount >= 254) {
            flushPacket(outs);
        }
    }

    // Clear out the hash table
    void resetHashTable(int hsize)
    {
        for (int i = 0; i < hsize; ++i) {
            hashTable[i] = -1;
        }
    }

    /**
     * Requires remaining and curPixel to be set first, as writeHeader does. A clear code is
     * written first and the end code last.
     */
    void encode(int initCodeSize, OutputStream outs) throws IOException
    {
        int i;
        int c;

        this.initCodeSize =  initCodeSize;

        // Set up the necessary values
        clearFlag = false;
        currentCodeSize = initCodeSize;
        maxCode = maxValue(currentCodeSize);

        // For minCodeSize 8, encode gets 9: clear code 256, end code 257, first free code 258.
        clearCode = 1 << (initCodeSize - 1);
        eofCode = clearCode + 1;
        freeEntry = clearCode + 2;

        bufCount = 0; // clear packet

        c = nextPixel();

        //
        // Compress and output the codes
        //

        int ent = c;
        int fcode;
        int hshift = 0;
        // With hashSize 5003 this runs 4 times, so hshift is 4 and (pixel << 4) ^ prefix stays
        // below 4096, inside the table.
        for (fcode = hashSize; fcode < 65536; fcode *= 2)
        {
            ++hshift;
        }
        hshift = 8 - hshift; // set hash code range
        int hsize = hashSize; // for dhash table size
        resetHashTable(hsize); // clear hash table

        output(clearCode, outs);

        outer_loop:
        while ((c = nextPixel()) != -1)
        {
            fcode = (c << hashShift) + ent;
            i = (c << hshift) ^ ent; // xor hashing
            if (hashTable[i] == fcode)
            {
                ent = codeTable[i];
                continue;
            }
            else if (hashTable[i] >= 0)
            {
                // non-empty slot
                int disp = hsize - i; // secondary hash
                // Slot 0 would give a step of hsize, which wraps back to slot 0 forever.
                if (i == 0)
                {
                    disp = 1;
                }

                // Probing stops at an empty slot and leaves i there for the new entry below.
                do
                {
                    if ((i -= disp) < 0)
                    {
                        i += hsize;
                    }

                    if (hashTable[i] == fcode)
                    {
                        ent = codeTable[i];
                        continue outer_loop;
                    }
                }
                while (hashTable[i] >= 0);
            }
            output(ent, outs);
            ent = c;
            // At 4096 codes nothing more is added; a clear code is sent and the dictionary starts
            // over.
            if (freeEntry < maxTableSize)
            {
                codeTable[i] = freeEntry++; // code -> hashTable
                hashTable[i] = fcode;
            }
            else
            {
                clearTable(outs);
            }
        }

        //
        // Put out the final code.
        output(ent, outs);
        output(eofCode, outs);
    }

    void clearTable(OutputStream outs) throws IOException
    {
        resetHashTable(hashSize);
        // clearFlag makes the next output() return to the initial width, after the clear code
        // itself is written at the old width.
        freeEntry = clearCode + 2;
        clearFlag = true;

        output(clearCode, outs);
    }

    LzwEncoder(int width, int height, byte[] pixels, int color_depth)
    {
        imgW = width;
        imgH = height;
        pixAry = pixels;
        // GIF needs a minimum code size of at least 2, so depth 1 is raised to 2.
        minCodeSize = Math.max(2, color_depth);
    }

    // Return the next pixel from the image
    private int nextPixel()
    {
        if (remaining == 0)
            return -1;

        --remaining;

        // Masking maps the signed byte to 0..255, so -1 can only mean end of data.
        byte pix = pixAry[curPixel++];

        return pix & 0xff;
    }

    final int maxValue(int n_bits)
    {
        return (1 << n_bits) - 1;
    }

    // Output the given code: pack it into the bit accumulator and emit
    // full bytes into the packet buffer.
    void output(int code, OutputStream outs) throws IOException
    {
        // Only the pending bits are kept. At most 7 remain, so shifting in a 12-bit code still
        // fits in an int.
        curAccum &= masks[curBits];

        if (curBits > 0) { curAccum |= (code << curBits); }
        else curAccum = code;

        curBits += currentCodeSize;

        while (curBits >= 8)
        {
            addByte((byte) (curAccum & 0xff), outs);
            curAccum >>= 8;
            curBits -= 8;
        }

        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if (freeEntry > maxCode || clearFlag)
        {
            if (clearFlag)
            {
                maxCode = maxValue(currentCodeSize = initCodeSize);
                clearFlag = false;
            }
            else
            {
                ++currentCodeSize;
                // At 12 bits maxCode becomes 4096, which freeEntry never exceeds, so the width
                // stops growing.
                if (currentCodeSize == hashShift)
                    maxCode = maxTableSize;
                else
                    maxCode = maxValue(currentCodeSize);
            }
        }

        // The last partial byte is padded with zero bits before the final packet is flushed.
        if (code == eofCode) {
            // At EOF, write the rest of the buffer.
            while (curBits > 0) {
                addByte((byte) (curAccum & 0xff), outs);
                curAccum >>= 8;
                curBits -= 8;
            }

            flushPacket(outs);
		}
    }

    void writeHeader(OutputStream outs) throws IOException
    {
       // bits per pixel
        outs.write(minCodeSize);//写入像素要用多少位来表示

        // 术语解释，
        //像素点：就当成通过颜色来把图片划成一个一个小方格。
        //像素值（Pixel Value）：简单点就是就是用来描述像素点的一些数值，一般用字节数（较小的内存中）来存储。 如：256色（一个字节）的调色板其 像素值在0～255之间就代表不同的颜色。

        remaining = imgW * imgH; // reset navigation variables
        curPixel = 0;

        // The first codes are one bit wider than minCodeSize so the clear and end codes fit.
        encode(minCodeSize + 1, outs); // compress and write the pixel data

        // A zero-length block ends the image data.
        outs.write(0);
    }

    // Flush the packet, and reset the accumulator
    void flushPacket(OutputStream outs) throws IOException
    {
        if (bufCount > 0) {
            // Each block is its length byte followed by that many bytes.
            outs.write(bufCount); //写入一个字节：写入当前缓冲区长度（再次强调下一个字节是加在文件头内，不属于LZW编码内容）
            outs.write(accumBuffer, 0, bufCount); //把编码好的结果写入文件
            bufCount = 0; //恢复缓冲区为空。
        }
    }
}
