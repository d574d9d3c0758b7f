/*
 * Holds fixed integer identifiers: a large set of int constants in the idUpper and idLower
 * families, each stem with a plain form and suffixed forms, plus eleven int arrays of larger
 * values. Nothing here computes or changes anything. Other code reads the fields statically, and
 * the class keeps no instance state. The scalar constants are compile-time constants that Java
 * copies into each class that reads them, while the arrays are built once when the class
 * initializes and are shared by reference among all readers.
 */
package app.resources;

/**
 * Declared final and made only of static members, so it cannot be subclassed and carries no
 * per-object data.
 */
public final class ResourceIds 
{
	/**
	 * An instance holds nothing, and every field is reached through the class name whether or not
	 * one is created.
	 */
	public ResourceIds()
	{
	}
	
	/**
	 * Each idUpper stem has a plain form and suffixes 0 to 4; only the A and B stems add a suffix
	 * 5. Because these are static final ints with constant initializers, javac inlines their
	 * values into each reading class, so a changed number reaches that class only after it is
	 * recompiled too.
	 */
	public static final int idUpperA = 31;
	/**
	 * Suffix-0 values are not evenly spaced: idUpperA0 to idUpperE0 run 102 to 106, idUpperF0
	 * skips to 108, the run continues to 115 at idUpperM0, and then idUpperN0 drops to 0.
	 */
	public static final int idUpperA0 = 102;
	/**
	 * Suffix-1 values of this family form one unbroken run, from 65 here to 90 at idUpperZ1,
	 * rising by one per stem in declaration order.
	 */
	public static final int idUpperA1 = 65;
	/**
	 * idUpperA2, idUpperB2 and idUpperC2 equal their plain forms (31, 32, 33); that match ends at
	 * the D stem.
	 */
	public static final int idUpperA2 = 31;
	/**
	 * Suffix-3 values climb from 20 to 24 through idUpperE3 and jump to 27 at idUpperF3. They then
	 * restart from 0 at idUpperH3 and again at idUpperS3, so idUpperH3 and idUpperS3 are both 0,
	 * and idUpperI3 and idUpperT3 are both 1.
	 */
	public static final int idUpperA3 = 20;
	public static final int idUpperA4 = 40;
	/**
	 * Suffix 5 appears only on idUpperA5 and idUpperB5 in this family. Their values 3 and 4
	 * coincide with idUpperK3 and idUpperL3 among others, so neither value identifies a single
	 * field.
	 */
	public static final int idUpperA5 = 3;
	public static final int idUpperB = 32;
	public static final int idUpperB0 = 103;
	public static final int idUpperB1 = 66;
	public static final int idUpperB2 = 32;
	public static final int idUpperB3 = 21;
	public static final int idUpperB4 = 41;
	public static final int idUpperB5 = 4;
	public static final int idUpperC = 33;
	public static final int idUpperC0 = 104;
	public static final int idUpperC1 = 67;
	public static final int idUpperC2 = 33;
	public static final int idUpperC3 = 22;
	public static final int idUpperC4 = 42;
	/**
	 * From here on each plain idUpper value is one above its suffix-2 partner: idUpperD is 35
	 * while idUpperD2 is 34.
	 */
	public static final int idUpperD = 35;
	public static final int idUpperD0 = 105;
	public static final int idUpperD1 = 68;
	public static final int idUpperD2 = 34;
	public static final int idUpperD3 = 23;
	public static final int idUpperD4 = 43;
	/**
	 * Plain idUpper values jump from 35 at idUpperD to 54 here, then rise by one per stem to 75 at
	 * idUpperZ, so no plain idUpper value lies between 36 and 53.
	 */
	public static final int idUpperE = 54;
	public static final int idUpperE0 = 106;
	public static final int idUpperE1 = 69;
	public static final int idUpperE2 = 53;
	public static final int idUpperE3 = 24;
	public static final int idUpperE4 = 44;
	public static final int idUpperF = 55;
	public static final int idUpperF0 = 108;
	public static final int idUpperF1 = 70;
	public static final int idUpperF2 = 54;
	public static final int idUpperF3 = 27;
	public static final int idUpperF4 = 45;
	public static final int idUpperG = 56;
	public static final int idUpperG0 = 109;
	public static final int idUpperG1 = 71;
	public static final int idUpperG2 = 55;
	public static final int idUpperG3 = 28;
	public static final int idUpperG4 = 46;
	public static final int idUpperH = 57;
	public static final int idUpperH0 = 110;
	public static final int idUpperH1 = 72;
	public static final int idUpperH2 = 56;
	/**
	 * idUpperH3 restarts the suffix-3 count at 0, which rises one per stem to 10 at idUpperR3
	 * before restarting at idUpperS3.
	 */
	public static final int idUpperH3 = 0;
	public static final int idUpperH4 = 47;
	public static final int idUpperI = 58;
	public static final int idUpperI0 = 111;
	public static final int idUpperI1 = 73;
	public static final int idUpperI2 = 57;
	public static final int idUpperI3 = 1;
	public static final int idUpperI4 = 48;
	public static final int idUpperJ = 59;
	public static final int idUpperJ0 = 112;
	public static final int idUpperJ1 = 74;
	public static final int idUpperJ2 = 58;
	public static final int idUpperJ3 = 2;
	public static final int idUpperJ4 = 49;
	public static final int idUpperK = 60;
	public static final int idUpperK0 = 113;
	public static final int idUpperK1 = 75;
	public static final int idUpperK2 = 59;
	public static final int idUpperK3 = 3;
	public static final int idUpperK4 = 50;
	public static final int idUpperL = 61;
	public static final int idUpperL0 = 114;
	public static final int idUpperL1 = 76;
	public static final int idUpperL2 = 60;
	public static final int idUpperL3 = 4;
	public static final int idUpperL4 = 51;
	public static final int idUpperM = 62;
	public static final int idUpperM0 = 115;
	public static final int idUpperM1 = 77;
	public static final int idUpperM2 = 61;
	public static final int idUpperM3 = 5;
	/**
	 * Suffix-4 values run 40 to 51 from idUpperA4 to idUpperL4, jump to 55 here and climb to 63 at
	 * idUpperU4. They then restart at 0 for idUpperV4 and rise to 4 at idUpperZ4.
	 */
	public static final int idUpperM4 = 55;
	public static final int idUpperN = 63;
	/**
	 * After idUpperN0's 0 the suffix-0 run resumes with 6 at idUpperO0 and rises to 20 at
	 * idUpperZ0, skipping 11, 12 and 17.
	 */
	public static final int idUpperN0 = 0;
	public static final int idUpperN1 = 78;
	public static final int idUpperN2 = 62;
	public static final int idUpperN3 = 6;
	public static final int idUpperN4 = 56;
	public static final int idUpperO = 64;
	public static final int idUpperO0 = 6;
	public static final int idUpperO1 = 79;
	public static final int idUpperO2 = 63;
	public static final int idUpperO3 = 7;
	public static final int idUpperO4 = 57;
	public static final int idUpperP = 65;
	public static final int idUpperP0 = 7;
	public static final int idUpperP1 = 80;
	public static final int idUpperP2 = 64;
	public static final int idUpperP3 = 8;
	public static final int idUpperP4 = 58;
	public static final int idUpperQ = 66;
	public static final int idUpperQ0 = 8;
	public static final int idUpperQ1 = 81;
	public static final int idUpperQ2 = 65;
	public static final int idUpperQ3 = 9;
	public static final int idUpperQ4 = 59;
	public static final int idUpperR = 67;
	public static final int idUpperR0 = 9;
	public static final int idUpperR1 = 82;
	public static final int idUpperR2 = 66;
	public static final int idUpperR3 = 10;
	public static final int idUpperR4 = 60;
	public static final int idUpperS = 68;
	public static final int idUpperS0 = 10;
	public static final int idUpperS1 = 83;
	public static final int idUpperS2 = 67;
	public static final int idUpperS3 = 0;
	public static final int idUpperS4 = 61;
	public static final int idUpperT = 69;
	public static final int idUpperT0 = 13;
	public static final int idUpperT1 = 84;
	public static final int idUpperT2 = 68;
	public static final int idUpperT3 = 1;
	public static final int idUpperT4 = 62;
	public static final int idUpperU = 70;
	public static final int idUpperU0 = 14;
	public static final int idUpperU1 = 85;
	public static final int idUpperU2 = 69;
	public static final int idUpperU3 = 2;
	public static final int idUpperU4 = 63;
	public static final int idUpperV = 71;
	public static final int idUpperV0 = 15;
	public static final int idUpperV1 = 86;
	public static final int idUpperV2 = 70;
	public static final int idUpperV3 = 3;
	/**
	 * Because idUpperV4 is 0, a switch with case labels for both idUpperV4 and idLowerA would not
	 * compile, since Java rejects two case constants of equal value; the same holds for any two
	 * fields here that share a number.
	 */
	public static final int idUpperV4 = 0;
	public static final int idUpperW = 72;
	public static final int idUpperW0 = 16;
	public static final int idUpperW1 = 87;
	public static final int idUpperW2 = 71;
	public static final int idUpperW3 = 4;
	public static final int idUpperW4 = 1;
	public static final int idUpperX = 73;
	public static final int idUpperX0 = 18;
	public static final int idUpperX1 = 88;
	public static final int idUpperX2 = 72;
	public static final int idUpperX3 = 5;
	public static final int idUpperX4 = 2;
	public static final int idUpperY = 74;
	public static final int idUpperY0 = 19;
	public static final int idUpperY1 = 89;
	public static final int idUpperY2 = 73;
	public static final int idUpperY3 = 6;
	public static final int idUpperY4 = 3;
	public static final int idUpperZ = 75;
	public static final int idUpperZ0 = 20;
	public static final int idUpperZ1 = 90;
	public static final int idUpperZ2 = 74;
	public static final int idUpperZ3 = 7;
	public static final int idUpperZ4 = 4;
	public static final int idLowerA = 0;
	/**
	 * Suffix-0 values here are consecutive, 76 at idLowerA0 to 101 at idLowerZ0, and the idUpper
	 * suffix-0 run carries on from 102 at idUpperA0.
	 */
	public static final int idLowerA0 = 76;
	/**
	 * Suffix-1 values run 39 to 64 without gaps, ending one below idUpperA1's 65, so the two
	 * families' suffix-1 fields together cover 39 to 90 with each value used once.
	 */
	public static final int idLowerA1 = 39;
	/**
	 * Every idLower suffix-2 value equals its plain form; for example, idLowerJ2 and idLowerJ are
	 * both 13.
	 */
	public static final int idLowerA2 = 0;
	/**
	 * Suffix-3 values rise from 75 here, skipping 78 and 89, to 97 at idLowerU3, then restart at
	 * 15 for idLowerV3 and rise to 19 at idLowerZ3. idLowerA3 shares 75 with idUpperZ.
	 */
	public static final int idLowerA3 = 75;
	/**
	 * Suffix-4 values rise from 8 here to 13 at idLowerF4, jump to 17 at idLowerG4, climb to 30 at
	 * idLowerT4, then jump to 34 and end at 39 on idLowerZ4.
	 */
	public static final int idLowerA4 = 8;
	/**
	 * Suffix-5 values stay small and restart repeatedly: 5 to 9 through idLowerE5, 0 at idLowerF5,
	 * then 1 and 3 (skipping 2), and 0 again at idLowerJ5, idLowerL5 and idLowerX5.
	 */
	public static final int idLowerA5 = 5;
	public static final int idLowerB = 1;
	public static final int idLowerB0 = 77;
	public static final int idLowerB1 = 40;
	public static final int idLowerB2 = 1;
	public static final int idLowerB3 = 76;
	public static final int idLowerB4 = 9;
	public static final int idLowerB5 = 6;
	public static final int idLowerC = 2;
	public static final int idLowerC0 = 78;
	public static final int idLowerC1 = 41;
	public static final int idLowerC2 = 2;
	public static final int idLowerC3 = 77;
	public static final int idLowerC4 = 10;
	public static final int idLowerC5 = 7;
	public static final int idLowerD = 3;
	public static final int idLowerD0 = 79;
	public static final int idLowerD1 = 42;
	public static final int idLowerD2 = 3;
	public static final int idLowerD3 = 79;
	public static final int idLowerD4 = 11;
	public static final int idLowerD5 = 8;
	public static final int idLowerE = 4;
	public static final int idLowerE0 = 80;
	public static final int idLowerE1 = 43;
	public static final int idLowerE2 = 4;
	public static final int idLowerE3 = 80;
	public static final int idLowerE4 = 12;
	public static final int idLowerE5 = 9;
	public static final int idLowerF = 5;
	public static final int idLowerF0 = 81;
	public static final int idLowerF1 = 44;
	public static final int idLowerF2 = 5;
	public static final int idLowerF3 = 81;
	public static final int idLowerF4 = 13;
	/**
	 * idLowerF5 is 0, like idLowerA, idLowerA2 and idUpperH3, so looking a field up by its value
	 * cannot single out this name.
	 */
	public static final int idLowerF5 = 0;
	public static final int idLowerG = 6;
	public static final int idLowerG0 = 82;
	public static final int idLowerG1 = 45;
	public static final int idLowerG2 = 6;
	public static final int idLowerG3 = 82;
	public static final int idLowerG4 = 17;
	public static final int idLowerG5 = 1;
	public static final int idLowerH = 7;
	public static final int idLowerH0 = 83;
	public static final int idLowerH1 = 46;
	public static final int idLowerH2 = 7;
	public static final int idLowerH3 = 83;
	public static final int idLowerH4 = 18;
	public static final int idLowerH5 = 3;
	public static final int idLowerI = 8;
	public static final int idLowerI0 = 84;
	public static final int idLowerI1 = 47;
	public static final int idLowerI2 = 8;
	public static final int idLowerI3 = 84;
	public static final int idLowerI4 = 19;
	public static final int idLowerI5 = 4;
	public static final int idLowerJ = 13;
	public static final int idLowerJ0 = 85;
	public static final int idLowerJ1 = 48;
	public static final int idLowerJ2 = 13;
	public static final int idLowerJ3 = 85;
	public static final int idLowerJ4 = 20;
	public static final int idLowerJ5 = 0;
	public static final int idLowerK = 14;
	public static final int idLowerK0 = 86;
	public static final int idLowerK1 = 49;
	public static final int idLowerK2 = 14;
	public static final int idLowerK3 = 86;
	public static final int idLowerK4 = 21;
	public static final int idLowerK5 = 1;
	public static final int idLowerL = 15;
	public static final int idLowerL0 = 87;
	public static final int idLowerL1 = 50;
	public static final int idLowerL2 = 15;
	public static final int idLowerL3 = 87;
	public static final int idLowerL4 = 22;
	public static final int idLowerL5 = 0;
	public static final int idLowerM = 16;
	public static final int idLowerM0 = 88;
	public static final int idLowerM1 = 51;
	public static final int idLowerM2 = 16;
	public static final int idLowerM3 = 88;
	public static final int idLowerM4 = 23;
	public static final int idLowerM5 = 1;
	public static final int idLowerN = 17;
	public static final int idLowerN0 = 89;
	public static final int idLowerN1 = 52;
	public static final int idLowerN2 = 17;
	public static final int idLowerN3 = 90;
	public static final int idLowerN4 = 24;
	public static final int idLowerN5 = 2;
	public static final int idLowerO = 18;
	public static final int idLowerO0 = 90;
	public static final int idLowerO1 = 53;
	public static final int idLowerO2 = 18;
	public static final int idLowerO3 = 91;
	public static final int idLowerO4 = 25;
	public static final int idLowerO5 = 3;
	public static final int idLowerP = 19;
	public static final int idLowerP0 = 91;
	public static final int idLowerP1 = 54;
	public static final int idLowerP2 = 19;
	public static final int idLowerP3 = 92;
	public static final int idLowerP4 = 26;
	public static final int idLowerP5 = 4;
	public static final int idLowerQ = 20;
	public static final int idLowerQ0 = 92;
	public static final int idLowerQ1 = 55;
	public static final int idLowerQ2 = 20;
	public static final int idLowerQ3 = 93;
	public static final int idLowerQ4 = 27;
	public static final int idLowerQ5 = 5;
	public static final int idLowerR = 21;
	public static final int idLowerR0 = 93;
	public static final int idLowerR1 = 56;
	public static final int idLowerR2 = 21;
	public static final int idLowerR3 = 94;
	public static final int idLowerR4 = 28;
	public static final int idLowerR5 = 6;
	public static final int idLowerS = 22;
	public static final int idLowerS0 = 94;
	public static final int idLowerS1 = 57;
	public static final int idLowerS2 = 22;
	public static final int idLowerS3 = 95;
	public static final int idLowerS4 = 29;
	public static final int idLowerS5 = 7;
	public static final int idLowerT = 23;
	public static final int idLowerT0 = 95;
	public static final int idLowerT1 = 58;
	public static final int idLowerT2 = 23;
	public static final int idLowerT3 = 96;
	public static final int idLowerT4 = 30;
	public static final int idLowerT5 = 8;
	public static final int idLowerU = 24;
	public static final int idLowerU0 = 96;
	public static final int idLowerU1 = 59;
	public static final int idLowerU2 = 24;
	public static final int idLowerU3 = 97;
	public static final int idLowerU4 = 34;
	public static final int idLowerU5 = 9;
	public static final int idLowerV = 25;
	public static final int idLowerV0 = 97;
	public static final int idLowerV1 = 60;
	public static final int idLowerV2 = 25;
	/**
	 * idLowerV3 drops to 15, the same number as idLowerL, idLowerL2 and idUpperV0.
	 */
	public static final int idLowerV3 = 15;
	public static final int idLowerV4 = 35;
	public static final int idLowerV5 = 10;
	public static final int idLowerW = 26;
	public static final int idLowerW0 = 98;
	public static final int idLowerW1 = 61;
	public static final int idLowerW2 = 26;
	public static final int idLowerW3 = 16;
	public static final int idLowerW4 = 36;
	public static final int idLowerW5 = 11;
	/**
	 * No plain idLower field holds 27, since idLowerW is 26 and this one is 28; idLowerX2 follows
	 * the same value.
	 */
	public static final int idLowerX = 28;
	public static final int idLowerX0 = 99;
	public static final int idLowerX1 = 62;
	public static final int idLowerX2 = 28;
	public static final int idLowerX3 = 17;
	public static final int idLowerX4 = 37;
	public static final int idLowerX5 = 0;
	public static final int idLowerY = 29;
	public static final int idLowerY0 = 100;
	public static final int idLowerY1 = 63;
	public static final int idLowerY2 = 29;
	public static final int idLowerY3 = 18;
	public static final int idLowerY4 = 38;
	public static final int idLowerY5 = 1;
	public static final int idLowerZ = 30;
	public static final int idLowerZ0 = 101;
	public static final int idLowerZ1 = 64;
	public static final int idLowerZ2 = 30;
	public static final int idLowerZ3 = 19;
	public static final int idLowerZ4 = 39;
	public static final int idLowerZ5 = 2;
	/**
	 * Unlike the scalar constants, the arrays are built when the class initializes and are read
	 * through the field at run time. final fixes only the reference, so a write to any element
	 * changes what every reader sees. Values are strictly ascending, so inserting or removing one
	 * shifts the position of each later element.
	 */
	public static final int idArrayA4[] = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968626,
        2130968657, 2130968658, 2130968659, 2130968728, 2130968801, 2130968802, 2130968886, 2130968954,
        2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962,
        2130968963, 2130968964, 2130968965, 2130968966, 2130968968, 2130968969, 2130968970, 2130968971,
        2130968972, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086,
        2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
        2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
        2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
        2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
        2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127,
        2130969128, 2130969129, 2130969130, 2130969206, 2130969207, 2130969246, 2130969255, 2130969257,
        2130969280, 2130969281, 2130969282, 2130969476, 2130969478, 2130969480, 2130969502
    };
    /**
     * idArrayB3 shares its first value and much of its upper range with idArrayA4 but also holds
     * values that A4 lacks, such as 16842965 to 16842969 and the closing 2130969133. Shared values
     * are separate literals, so editing one array leaves the other unchanged.
     */
    public static final int idArrayB3[] = {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843840, 2130968657, 2130968658, 2130968659, 2130968728,
        2130968798, 2130968801, 2130968802, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
        2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966,
        2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130969072, 2130969080, 2130969081,
        2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
        2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
        2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
        2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
        2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
        2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
        2130969133
    };
    /**
     * Every value of idArrayC5 also appears in idArrayA4, in the same order. C5 omits many of A4's
     * middle entries: A4 has 2130968802 at position 34, where C5 has 2130968886.
     */
    public static final int idArrayC5[] = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968626,
        2130968657, 2130968658, 2130968659, 2130968728, 2130968801, 2130968886, 2130968954, 2130968955,
        2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963,
        2130968964, 2130968965, 2130968966, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972,
        2130969080, 2130969081, 2130969082, 2130969084, 2130969088, 2130969089, 2130969090, 2130969096,
        2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969106,
        2130969111, 2130969112, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120,
        2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
        2130969130, 2130969206, 2130969207, 2130969246, 2130969255, 2130969257, 2130969280, 2130969281,
        2130969282, 2130969476, 2130969478, 2130969480, 2130969502
    };
    /**
     * idArrayD5 tracks idArrayA4 closely but adds 16843189, 16843190 and 2130968867 and lacks
     * 2130969280, 2130969281, 2130969476 and 2130969502, so it is neither a subset nor a superset
     * of A4.
     */
    public static final int idArrayD5[] = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968625, 2130968626, 2130968657, 2130968658, 2130968659, 2130968728, 2130968801, 2130968802,
        2130968867, 2130968886, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959,
        2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968968,
        2130968969, 2130968970, 2130968971, 2130968972, 2130969080, 2130969081, 2130969082, 2130969083,
        2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
        2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099,
        2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
        2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
        2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124,
        2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969206, 2130969207,
        2130969246, 2130969255, 2130969257, 2130969282, 2130969478, 2130969480
    };
    /**
     * idArrayE4 holds eleven values, all above two billion; 2130968849 is absent between
     * 2130968848 and 2130968850, so the list is not one contiguous span.
     */
    public static final int idArrayE4[] = {
        2130968634, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968850,
        2130968851, 2130968852, 2130969192
    };
    /**
     * idArrayF4 opens with nine values below twenty million, then runs 2130969080 to 2130969130
     * without 2130969111 or 2130969122. It ends with four values that idArrayA4 does not contain.
     */
    public static final int idArrayF4[] = {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968657, 2130968658, 2130968659, 2130968728, 2130968801, 2130968802, 2130969080, 2130969081,
        2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
        2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
        2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
        2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969112, 2130969113, 2130969114,
        2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969186,
        2130969189, 2130969194, 2130969196
    };
    /**
     * idArrayG4 has ten values; 2130969205 appears in no other array of this class.
     */
    public static final int idArrayG4[] = {
        2130968625, 2130968626, 2130968886, 2130969205, 2130969207, 2130969246, 2130969280, 2130969281,
        2130969282, 2130969478
    };
    /**
     * idArrayH4 has five values, each also present in idArrayA4, so valid positions are 0 to 4,
     * and index 5 throws ArrayIndexOutOfBoundsException.
     */
    public static final int idArrayH4[] = {
        16842972, 16843551, 2130969111, 2130969206, 2130969502
    };
    /**
     * Of idArrayI4's two values, 16842960 also appears in idArrayA4, and 2130968803 is shared only
     * with idArrayK3.
     */
    public static final int idArrayI4[] = {
        16842960, 2130968803
    };
    /**
     * idArrayJ3 has twelve values, all from idArrayA4: nine consecutive ones from 16843552 to
     * 16843560, then 16843770, 16843840 and 2130969476.
     */
    public static final int idArrayJ3[] = {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969476
    };
    /**
     * idArrayK3 has five values: 2130968803, as in idArrayI4, followed by the consecutive run
     * 2130969291 to 2130969294.
     */
    public static final int idArrayK3[] = {
        2130968803, 2130969291, 2130969292, 2130969293, 2130969294
    };

}
