/*
 * Static helpers for hex-string protocol work: a table-driven 16-bit checksum over a hex string,
 * conversion between hex strings and byte arrays, a packed timestamp, left zero padding, and
 * reordering of bytes or character pairs. CRC16 converts its input through HexString2Bytes, which
 * turns each digit into a value through parse, and getHexDate relies on addZeroLenth to give each
 * bit field its fixed width. No state is shared between calls; each method works only on its
 * arguments or the current clock, so the methods can be called in any order.
 */
package com.drabenia.client.util;

import java.util.Calendar;

public class CRC16Util {

    /**
     * Computes a 16-bit checksum of a hex string and returns it as four uppercase hex characters,
     * low byte first. Data must not be null and should hold an even number of hex digits.
     */
    public static String CRC16(String Data) {
        // Both lookup tables have 256 entries so that any single byte value can index them;
        // entries that are not assigned keep the char default of 0.
        char[] crc_lo = new char[256];
        char[] crc_hi = new char[256];

        crc_lo[0] = crc_hi[0] = 0x00;

        crc_lo[1] = 0xC1;
        crc_lo[2] = 0x81;
        crc_lo[3] = 0x40;
        crc_lo[4] = 0x01;
        crc_lo[5] = 0xC0;
        crc_lo[6] = 0x80;
        crc_lo[7] = 0x41;
        crc_lo[8] = 0x01;
        crc_lo[9] = 0xC0;
        crc_lo[10] = 0x80;
        crc_lo[11] = 0x41;
        crc_lo[13] = 0xC1;
        crc_lo[14] = 0x81;
        crc_lo[15] = 0x40;
        crc_lo[16] = 0x01;
        crc_lo[17] = 0xC0;
        crc_lo[18] = 0x80;
        crc_lo[19] = 0x41;
        crc_lo[21] = 0xC1;
        crc_lo[22] = 0x81;
        crc_lo[23] = 0x40;
        crc_lo[25] = 0xC1;
        crc_lo[26] = 0x81;
        crc_lo[27] = 0x40;
        crc_lo[28] = 0x01;
        crc_lo[29] = 0xC0;
        crc_lo[30] = 0x80;
        crc_lo[31] = 0x41;
        crc_lo[32] = 0x01;
        crc_lo[33] = 0xC0;
        crc_lo[34] = 0x80;
        crc_lo[35] = 0x41;
        crc_lo[37] = 0xC1;
        crc_lo[38] = 0x81;
        crc_lo[39] = 0x40;
        crc_lo[41] = 0xC1;
        crc_lo[42] = 0x81;
        crc_lo[43] = 0x40;
        crc_lo[44] = 0x01;
        crc_lo[45] = 0xC0;
        crc_lo[46] = 0x80;
        crc_lo[47] = 0x41;
        crc_lo[49] = 0xC1;
        crc_lo[50] = 0x81;
        crc_lo[51] = 0x40;
        crc_lo[52] = 0x01;
        crc_lo[53] = 0xC0;
        crc_lo[54] = 0x80;
        crc_lo[55] = 0x41;
        crc_lo[56] = 0x01;
        crc_lo[57] = 0xC0;
        crc_lo[58] = 0x80;
        crc_lo[59] = 0x41;
        crc_lo[61] = 0xC1;
        crc_lo[62] = 0x81;
        crc_lo[63] = 0x40;
        crc_lo[64] = 0x01;
        crc_lo[65] = 0xC0;
        crc_lo[66] = 0x80;
        crc_lo[67] = 0x41;
        crc_lo[69] = 0xC1;
        crc_lo[70] = 0x81;
        crc_lo[71] = 0x40;
        crc_lo[73] = 0xC1;
        crc_lo[74] = 0x81;
        crc_lo[75] = 0x40;
        crc_lo[76] = 0x01;
        crc_lo[77] = 0xC0;
        crc_lo[78] = 0x80;
        crc_lo[79] = 0x41;
        crc_lo[81] = 0xC1;
        crc_lo[82] = 0x81;
        crc_lo[83] = 0x40;
        crc_lo[84] = 0x01;
        crc_lo[85] = 0xC0;
        crc_lo[86] = 0x80;
        crc_lo[87] = 0x41;
        crc_lo[88] = 0x01;
        crc_lo[89] = 0xC0;
        crc_lo[90] = 0x80;
        crc_lo[91] = 0x41;
        crc_lo[93] = 0xC1;
        crc_lo[94] = 0x81;
        crc_lo[95] = 0x40;
        crc_lo[97] = 0xC1;
        crc_lo[98] = 0x81;
        crc_lo[99] = 0x40;
        crc_lo[100] = 0x01;
        crc_lo[101] = 0xC0;
        crc_lo[102] = 0x80;
        crc_lo[103] = 0x41;
        crc_lo[104] = 0x01;
        crc_lo[105] = 0xC0;
        crc_lo[106] = 0x80;
        crc_lo[107] = 0x41;
        crc_lo[109] = 0xC1;
        crc_lo[110] = 0x81;
        crc_lo[111] = 0x40;
        crc_lo[112] = 0x01;
        crc_lo[113] = 0xC0;
        crc_lo[114] = 0x80;
        crc_lo[115] = 0x41;
        crc_lo[117] = 0xC1;
        crc_lo[118] = 0x81;
        crc_lo[119] = 0x40;
        crc_lo[121] = 0xC1;
        crc_lo[122] = 0x81;
        crc_lo[123] = 0x40;
        crc_lo[124] = 0x01;
        crc_lo[125] = 0xC0;
        crc_lo[126] = 0x80;
        crc_lo[127] = 0x41;
        crc_lo[128] = 0x01;
        crc_lo[129] = 0xC0;
        crc_lo[130] = 0x80;
        crc_lo[131] = 0x41;
        crc_lo[133] = 0xC1;
        crc_lo[134] = 0x81;
        crc_lo[135] = 0x40;
        crc_lo[137] = 0xC1;
        crc_lo[138] = 0x81;
        crc_lo[139] = 0x40;
        crc_lo[140] = 0x01;
        crc_lo[141] = 0xC0;
        crc_lo[142] = 0x80;
        crc_lo[143] = 0x41;
        crc_lo[145] = 0xC1;
        crc_lo[146] = 0x81;
        crc_lo[147] = 0x40;
        crc_lo[148] = 0x01;
        crc_lo[149] = 0xC0;
        crc_lo[150] = 0x80;
        crc_lo[151] = 0x41;
        crc_lo[152] = 0x01;
        crc_lo[153] = 0xC0;
        crc_lo[154] = 0x80;
        crc_lo[155] = 0x41;
        crc_lo[157] = 0xC1;
        crc_lo[158] = 0x81;
        crc_lo[159] = 0x40;
        crc_lo[161] = 0xC1;
        crc_lo[162] = 0x81;
        crc_lo[163] = 0x40;
        crc_lo[164] = 0x01;
        crc_lo[165] = 0xC0;
        crc_lo[166] = 0x80;
        crc_lo[167] = 0x41;
        crc_lo[168] = 0x01;
        crc_lo[169] = 0xC0;
        crc_lo[170] = 0x80;
        crc_lo[171] = 0x41;
        crc_lo[173] = 0xC1;
        crc_lo[174] = 0x81;
        crc_lo[175] = 0x40;
        crc_lo[176] = 0x01;
        crc_lo[177] = 0xC0;
        crc_lo[178] = 0x80;
        crc_lo[179] = 0x41;
        crc_lo[181] = 0xC1;
        crc_lo[182] = 0x81;
        crc_lo[183] = 0x40;
        crc_lo[185] = 0xC1;
        crc_lo[186] = 0x81;
        crc_lo[187] = 0x40;
        crc_lo[188] = 0x01;
        crc_lo[189] = 0xC0;
        crc_lo[190] = 0x80;
        crc_lo[191] = 0x41;
        crc_lo[193] = 0xC1;
        crc_lo[194] = 0x81;
        crc_lo[195] = 0x40;
        crc_lo[196] = 0x01;
        crc_lo[197] = 0xC0;
        crc_lo[198] = 0x80;
        crc_lo[199] = 0x41;
        crc_lo[200] = 0x01;
        crc_lo[201] = 0xC0;
        crc_lo[202] = 0x80;
        crc_lo[203] = 0x41;
        crc_lo[205] = 0xC1;
        crc_lo[206] = 0x81;
        crc_lo[207] = 0x40;
        crc_lo[208] = 0x01;
        crc_lo[209] = 0xC0;
        crc_lo[210] = 0x80;
        crc_lo[211] = 0x41;
        crc_lo[213] = 0xC1;
        crc_lo[214] = 0x81;
        crc_lo[215] = 0x40;
        crc_lo[217] = 0xC1;
        crc_lo[218] = 0x81;
        crc_lo[219] = 0x40;
        crc_lo[220] = 0x01;
        crc_lo[221] = 0xC0;
        crc_lo[222] = 0x80;
        crc_lo[223] = 0x41;
        crc_lo[224] = 0x01;
        crc_lo[225] = 0xC0;
        crc_lo[226] = 0x80;
        crc_lo[227] = 0x41;
        crc_lo[229] = 0xC1;
        crc_lo[230] = 0x81;
        crc_lo[231] = 0x40;
        crc_lo[233] = 0xC1;
        crc_lo[234] = 0x81;
        crc_lo[235] = 0x40;
        crc_lo[236] = 0x01;
        crc_lo[237] = 0xC0;
        crc_lo[238] = 0x80;
        crc_lo[239] = 0x41;
        crc_lo[241] = 0xC1;
        crc_lo[242] = 0x81;
        crc_lo[243] = 0x40;
        crc_lo[244] = 0x01;
        crc_lo[245] = 0xC0;
        crc_lo[246] = 0x80;
        crc_lo[247] = 0x41;
        crc_lo[248] = 0x01;
        crc_lo[249] = 0xC0;
        crc_lo[250] = 0x80;
        crc_lo[251] = 0x41;
        crc_lo[253] = 0xC1;
        crc_lo[254] = 0x81;
        crc_lo[255] = 0x40;

        crc_hi[1] = 0xC0;
        crc_hi[2] = 0xC1;
        crc_hi[3] = 0x01;
        crc_hi[4] = 0xC3;
        crc_hi[5] = 0x03;
        crc_hi[6] = 0x02;
        crc_hi[7] = 0xC2;
        crc_hi[8] = 0xC6;
        crc_hi[9] = 0x06;
        crc_hi[10] = 0x07;
        crc_hi[11] = 0xC7;
        crc_hi[12] = 0x05;
        crc_hi[13] = 0xC5;
        crc_hi[14] = 0xC4;
        crc_hi[15] = 0x04;
        crc_hi[16] = 0xCC;
        crc_hi[17] = 0x0C;
        crc_hi[18] = 0x0D;
        crc_hi[19] = 0xCD;
        crc_hi[20] = 0x0F;
        crc_hi[21] = 0xCF;
        crc_hi[22] = 0xCE;
        crc_hi[23] = 0x0E;
        crc_hi[24] = 0x0A;
        crc_hi[25] = 0xCA;
        crc_hi[26] = 0xCB;
        crc_hi[27] = 0x0B;
        crc_hi[28] = 0xC9;
        crc_hi[29] = 0x09;
        crc_hi[30] = 0x08;
        crc_hi[31] = 0xC8;
        crc_hi[32] = 0xD8;
        crc_hi[33] = 0x18;
        crc_hi[34] = 0x19;
        crc_hi[35] = 0xD9;
        crc_hi[36] = 0x1B;
        crc_hi[37] = 0xDB;
        crc_hi[38] = 0xDA;
        crc_hi[39] = 0x1A;
        crc_hi[40] = 0x1E;
        crc_hi[41] = 0xDE;
        crc_hi[42] = 0xDF;
        crc_hi[43] = 0x1F;
        crc_hi[44] = 0xDD;
        crc_hi[45] = 0x1D;
        crc_hi[46] = 0x1C;
        crc_hi[47] = 0xDC;
        crc_hi[48] = 0x14;
        crc_hi[49] = 0xD4;
        crc_hi[50] = 0xD5;
        crc_hi[51] = 0x15;
        crc_hi[52] = 0xD7;
        crc_hi[53] = 0x17;
        crc_hi[54] = 0x16;
        crc_hi[55] = 0xD6;
        crc_hi[56] = 0xD2;
        crc_hi[57] = 0x12;
        crc_hi[58] = 0x13;
        crc_hi[59] = 0xD3;
        crc_hi[60] = 0x11;
        crc_hi[61] = 0xD1;
        crc_hi[62] = 0xD0;
        crc_hi[63] = 0x10;
        crc_hi[64] = 0xF0;
        crc_hi[65] = 0x30;
        crc_hi[66] = 0x31;
        crc_hi[67] = 0xF1;
        crc_hi[68] = 0x33;
        crc_hi[69] = 0xF3;
        crc_hi[70] = 0xF2;
        crc_hi[71] = 0x32;
        crc_hi[72] = 0x36;
        crc_hi[73] = 0xF6;
        crc_hi[74] = 0xF7;
        crc_hi[75] = 0x37;
        crc_hi[76] = 0xF5;
        crc_hi[77] = 0x35;
        crc_hi[78] = 0x34;
        crc_hi[79] = 0xF4;
        crc_hi[80] = 0x3C;
        crc_hi[81] = 0xFC;
        crc_hi[82] = 0xFD;
        crc_hi[83] = 0x3D;
        crc_hi[84] = 0xFF;
        crc_hi[85] = 0x3F;
        crc_hi[86] = 0x3E;
        crc_hi[87] = 0xFE;
        crc_hi[88] = 0xFA;
        crc_hi[89] = 0x3A;
        crc_hi[90] = 0x3B;
        crc_hi[91] = 0xFB;
        crc_hi[92] = 0x39;
        crc_hi[93] = 0xF9;
        crc_hi[94] = 0xF8;
        crc_hi[95] = 0x38;
        crc_hi[96] = 0x28;
        crc_hi[97] = 0xE8;
        crc_hi[98] = 0xE9;
        crc_hi[99] = 0x29;
        crc_hi[100] = 0xEB;
        crc_hi[101] = 0x2B;
        crc_hi[102] = 0x2A;
        crc_hi[103] = 0xEA;
        crc_hi[104] = 0xEE;
        crc_hi[105] = 0x2E;
        crc_hi[106] = 0x2F;
        crc_hi[107] = 0xEF;
        crc_hi[108] = 0x2D;
        crc_hi[109] = 0xED;
        crc_hi[110] = 0xEC;
        crc_hi[111] = 0x2C;
        crc_hi[112] = 0xE4;
        crc_hi[113] = 0x24;
        crc_hi[114] = 0x25;
        crc_hi[115] = 0xE5;
        crc_hi[116] = 0x27;
        crc_hi[117] = 0xE7;
        crc_hi[118] = 0xE6;
        crc_hi[119] = 0x26;
        crc_hi[120] = 0x22;
        crc_hi[121] = 0xE2;
        crc_hi[122] = 0xE3;
        crc_hi[123] = 0x23;
        crc_hi[124] = 0xE1;
        crc_hi[125] = 0x21;
        crc_hi[126] = 0x20;
        crc_hi[127] = 0xE0;
        crc_hi[128] = 0xA0;
        crc_hi[129] = 0x60;
        crc_hi[130] = 0x61;
        crc_hi[131] = 0xA1;
        crc_hi[132] = 0x63;
        crc_hi[133] = 0xA3;
        crc_hi[134] = 0xA2;
        crc_hi[135] = 0x62;
        crc_hi[136] = 0x66;
        crc_hi[137] = 0xA6;
        crc_hi[138] = 0xA7;
        crc_hi[139] = 0x67;
        crc_hi[140] = 0xA5;
        crc_hi[141] = 0x65;
        crc_hi[142] = 0x64;
        crc_hi[143] = 0xA4;
        crc_hi[144] = 0x6C;
        crc_hi[145] = 0xAC;
        crc_hi[146] = 0xAD;
        crc_hi[147] = 0x6D;
        crc_hi[148] = 0xAF;
        crc_hi[149] = 0x6F;
        crc_hi[150] = 0x6E;
        crc_hi[151] = 0xAE;
        crc_hi[152] = 0xAA;
        crc_hi[153] = 0x6A;
        crc_hi[154] = 0x6B;
        crc_hi[155] = 0xAB;
        crc_hi[156] = 0x69;
        crc_hi[157] = 0xA9;
        crc_hi[158] = 0xA8;
        crc_hi[159] = 0x68;
        crc_hi[160] = 0x78;
        crc_hi[161] = 0xB8;
        crc_hi[162] = 0xB9;
        crc_hi[163] = 0x79;
        crc_hi[164] = 0xBB;
        crc_hi[165] = 0x7B;
        crc_hi[166] = 0x7A;
        crc_hi[167] = 0xBA;
        crc_hi[168] = 0xBE;
        crc_hi[169] = 0x7E;
        crc_hi[170] = 0x7F;
        crc_hi[171] = 0xBF;
        crc_hi[172] = 0x7D;
        crc_hi[173] = 0xBD;
        crc_hi[174] = 0xBC;
        crc_hi[175] = 0x7C;
        crc_hi[176] = 0xB4;
        crc_hi[177] = 0x74;
        crc_hi[178] = 0x75;
        crc_hi[179] = 0xB5;
        crc_hi[180] = 0x77;
        crc_hi[181] = 0xB7;
        crc_hi[182] = 0xB6;
        crc_hi[183] = 0x76;
        crc_hi[184] = 0x72;
        crc_hi[185] = 0xB2;
        crc_hi[186] = 0xB3;
        crc_hi[187] = 0x73;
        crc_hi[188] = 0xB1;
        crc_hi[189] = 0x71;
        crc_hi[190] = 0x70;
        crc_hi[191] = 0xB0;
        crc_hi[192] = 0x50;
        crc_hi[193] = 0x90;
        crc_hi[194] = 0x91;
        crc_hi[195] = 0x51;
        crc_hi[196] = 0x93;
        crc_hi[197] = 0x53;
        crc_hi[198] = 0x52;
        crc_hi[199] = 0x92;
        crc_hi[200] = 0x96;
        crc_hi[201] = 0x56;
        crc_hi[202] = 0x57;
        crc_hi[203] = 0x97;
        crc_hi[204] = 0x55;
        crc_hi[205] = 0x95;
        crc_hi[206] = 0x94;
        crc_hi[207] = 0x54;
        crc_hi[208] = 0x9C;
        crc_hi[209] = 0x5C;
        crc_hi[210] = 0x5D;
        crc_hi[211] = 0x9D;
        crc_hi[212] = 0x5F;
        crc_hi[213] = 0x9F;
        crc_hi[214] = 0x9E;
        crc_hi[215] = 0x5E;
        crc_hi[216] = 0x5A;
        crc_hi[217] = 0x9A;
        crc_hi[218] = 0x9B;
        crc_hi[219] = 0x5B;
        crc_hi[220] = 0x99;
        crc_hi[221] = 0x59;
        crc_hi[222] = 0x58;
        crc_hi[223] = 0x98;
        crc_hi[224] = 0x88;
        crc_hi[225] = 0x48;
        crc_hi[226] = 0x49;
        crc_hi[227] = 0x89;
        crc_hi[228] = 0x4B;
        crc_hi[229] = 0x8B;
        crc_hi[230] = 0x8A;
        crc_hi[231] = 0x4A;
        crc_hi[232] = 0x4E;
        crc_hi[233] = 0x8E;
        crc_hi[234] = 0x8F;
        crc_hi[235] = 0x4F;
        crc_hi[236] = 0x8D;
        crc_hi[237] = 0x4D;
        crc_hi[238] = 0x4C;
        crc_hi[239] = 0x8C;
        crc_hi[240] = 0x44;
        crc_hi[241] = 0x84;
        crc_hi[242] = 0x85;
        crc_hi[243] = 0x45;
        crc_hi[244] = 0x87;
        crc_hi[245] = 0x47;
        crc_hi[246] = 0x46;
        crc_hi[247] = 0x86;
        crc_hi[248] = 0x82;
        crc_hi[249] = 0x42;
        crc_hi[250] = 0x43;
        crc_hi[251] = 0x83;
        crc_hi[252] = 0x41;
        crc_hi[253] = 0x81;
        crc_hi[254] = 0x80;
        crc_hi[255] = 0x40;

        // The running value is split into a low and a high byte, both starting at 0, so an empty
        // Data skips the loop and returns "0000".
        char crcl = 0x00;
        char crch = 0x00;
        int FCS = 0;
        byte[] data=HexString2Bytes(Data);
        // Data.length() / 2 is the same as data.length, so with an odd-length input the trailing
        // single digit is ignored, exactly as HexString2Bytes ignores it.
        for (int i = 0; i < Data.length() / 2; i++) {
            // Each step XORs the current low byte with the input byte to pick a table row; the new
            // low byte is that row's crc_lo entry XOR the old high byte, and the new high byte is
            // that row's crc_hi entry. For Data "01": FCS = 0 ^ 1 = 1, crcl = 0xC1 ^ 0 = 0xC1,
            // crch = 0xC0, giving "C1C0".
            FCS = (crcl ^ data[i]);
            // data[i] is a signed byte and is sign-extended before the XOR, so a byte of 0x80 with
            // crcl 0 gives -128. Adding 256 gives 128, the proper table index; without it the
            // array access would throw.
            if (FCS < 0) FCS += 256;
            crcl = (char) (crc_lo[FCS] ^ crch);
            crch = crc_hi[FCS];
        }
        // Both halves stay within 0..0xFF because every table value does, so toHexString returns
        // one or two digits, and the checks below pad them to exactly two.
        String shin = Integer.toHexString(crch);
        String slow = Integer.toHexString(crcl);
        if (Integer.toHexString(crch).length() == 1)
            shin = "0" + Integer.toHexString(crch);
        if (Integer.toHexString(crcl).length() == 1)
            slow = "0" + Integer.toHexString(crcl);
        // The low byte is placed first, and the result is uppercased, unlike bytes2Hex, which
        // returns lowercase.
        return (slow+shin).toUpperCase();

    }

    /**
     * Maps one hex digit to 0..15, accepting both cases: 'f' and 'F' give 15, and '9' gives 9.
     * Other characters are not rejected; the mask forces them into 0..15, so 'g' yields 0.
     */
    private static int parse(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        else
            return (c - '0') & 0x0f;
    }

    /**
     * Turns each pair of characters into one byte, with the high nibble first, so "1A" becomes (1
     * << 4) | 10 = 0x1A. An odd-length string loses its last character, an empty string gives an
     * empty array, and null throws.
     */
    public static byte[] HexString2Bytes(String hexstr) {
        byte[] b = new byte[hexstr.length() / 2];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            char c0 = hexstr.charAt(j++);
            char c1 = hexstr.charAt(j++);
            b[i] = (byte) ((parse(c0) << 4) | parse(c1));
        }
        return b;
    }

    /**
     * Packs the current local date and time into 32 bits, laid out most significant first: year
     * minus 2000 (6 bits), month (4), day (5), hour (5), minute (6) and second (6). It returns
     * those bits as uppercase hex.
     */
    public static String getHexDate() {
        String date = null;
        String year;
        String month;
        String day;
        String hour;
        String minute;
        String second;
        // Calendar.getInstance uses the default time zone, so the fields reflect the machine's
        // local time.
        Calendar c = Calendar.getInstance();
        year = Integer.toBinaryString(c.get(Calendar.YEAR) - 2000);
        year = addZeroLenth(year, 6);

        // Calendar.MONTH is zero-based, so 1 is added. January gives 1, which is padded to "0001".
        month = Integer.toBinaryString(c.get(Calendar.MONTH) + 1);
        month = addZeroLenth(month, 4);

        day = Integer.toBinaryString(c.get(Calendar.DAY_OF_MONTH));
        day = addZeroLenth(day, 5);

        hour = Integer.toBinaryString(c.get(Calendar.HOUR_OF_DAY));
        hour = addZeroLenth(hour, 5);

        minute = Integer.toBinaryString(c.get(Calendar.MINUTE));
        minute = addZeroLenth(minute, 6);

        second = Integer.toBinaryString(c.get(Calendar.SECOND));
        second = addZeroLenth(second, 6);

        date = (year + month + day + hour + minute + second);
        // Integer.valueOf with radix 2 parses a signed int, so the 32-character string must start
        // with 0, which means the year offset has to stay below 32. Otherwise the value exceeds
        // the int range and a NumberFormatException is thrown. toHexString drops leading zeros, so
        // the result can be shorter than eight digits.
        date = Integer.toHexString(Integer.valueOf(date, 2)).toUpperCase();
        return date;
    }

    /**
     * Left-pads str with '0' up to length characters. For example, ("101", 6) gives "000101". A
     * string already at or beyond length is returned unchanged, never truncated.
     */
    public static String addZeroLenth(String str, int length) {
        String rString = str;
        for (int i = str.length(); i < length; i++) {
            rString = "0" + rString;
        }
        return rString;
    }

    /**
     * Joins each byte as two lowercase hex digits. Masking with 0xFF removes sign extension, so a
     * byte of -1 becomes "ff" rather than "ffffffff". An empty array gives "".
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * Returns a new array holding the first len bytes of src, reversed when big is false and in
     * their original order when it is true. len must not exceed src.length.
     */
    public static byte[] ReversEndian(byte[] src, int len, boolean big) {
        byte[] res = new byte[len];
        byte b;
        int i;
        // This copy already gives the result for big == true. In the other branch, the loop below
        // overwrites every slot in reverse order, so {1, 2, 3} with len 3 becomes {3, 2, 1}.
        for (i = 0; i < len; i++) {
            res[i] = src[i];
        }
        if (big == false) {
            for (i = 0; i < len; i++) {
                b = src[i];
                res[len - i - 1] = b;
            }
            return res;
        } else
            return res;
    }

    /**
     * Reverses the order of the two-character groups in a string.
     */
    public static String placeChange(String str) {
        StringBuilder sb = new StringBuilder();
        // Walks backward from the end in steps of two, so "A1B2C3" becomes "C3B2A1". With an odd
        // length the first character is dropped: "ABC" gives "BC". An empty string gives "".
        for (int i = str.length(); i > 1; i -= 2) {
            sb.append(str.substring(i - 2, i));
        }
        return sb.toString();
    }
}
