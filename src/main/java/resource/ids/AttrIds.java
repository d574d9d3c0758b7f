/*
 * Holds fixed tables of integer attribute values, each paired with index constants giving
 * positions inside one named array, so an element is read as attrArrayN[attrArrayNIndexM]. Every
 * array is in ascending numeric order, and several values recur across arrays at different
 * positions. The index constants are compile-time ints that are copied into the code using them,
 * while the arrays are shared objects read at run time.
 */
package resource.ids;

/**
 * 属性数组，以及各数组中属性的下标（attrArrayNIndexM 为 attrArrayN 中的下标 M）。
 */
public final class AttrIds {
  /**
   * Two entries, read through attrArray1Index0 and attrArray1Index1; inserting a value before
   * either would shift what those constants select.
   */
  public static final int[] attrArray1 = new int[] {
    2130969134, 2130969135
  };

  /**
   * Eleven entries, positions 0 to 10; its last two values are exactly the contents of
   * attrArray14.
   */
  public static final int[] attrArray2 = new int[] {
    16843840, 2130968651, 2130968662, 2130968663, 2130968664,
    2130968665, 2130968667, 2130968668, 2130968669, 2130969315, 2130969318
  };

  /**
   * Forty entries, positions 0 to 39: six small values first, then larger ones; for example
   * attrArray3Index14 selects attrArray3[14], which is 2130968744.
   */
  public static final int[] attrArray3 = new int[] {
    16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
    2130968733, 2130968734, 2130968736, 2130968738, 2130968739, 2130968740,
    2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747,
    2130968748, 2130968753, 2130968754, 2130968755, 2130968757, 2130968762,
    2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768,
    2130968918, 2130968997, 2130969008, 2130969013, 2130969296, 2130969315,
    2130969318, 2130969323, 2130969435, 2130969441
  };

  /**
   * Six entries, indexed 0 to 5 by attrArray4Index0 through attrArray4Index5.
   */
  public static final int[] attrArray4 = new int[] {
    2130968732, 2130968749, 2130968750, 2130968751, 2130969330, 2130969332
  };

  /**
   * Its first value is the sole entry of attrArray6, so attrArray5Index0 and attrArray6Index0
   * select the same value from different arrays.
   */
  public static final int[] attrArray5 = new int[] {2130968660, 2130968661};

  /**
   * A one-element array; index 0 is its only valid position.
   */
  public static final int[] attrArray6 = new int[] {2130968660};

  /**
   * Two entries, at positions 0 and 1.
   */
  public static final int[] attrArray7 = new int[] {
    2130969053, 2130969141
  };

  /**
   * Three entries; the two small values come first, so attrArray8Index2 selects the larger one,
   * 2130968984.
   */
  public static final int[] attrArray8 = new int[] {
    16843017, 16843264, 2130968984
  };

  /**
   * Twenty entries, positions 0 to 19; the pair also held by attrArray14 sits here at positions 16
   * and 17, while in attrArray3 it sits at 35 and 36.
   */
  public static final int[] attrArray9 = new int[] {
    16843191, 16843192, 16843193, 16843194, 16843237, 2130968651,
    2130968652, 2130968826, 2130968905, 2130969007, 2130969009, 2130969010,
    2130969011, 2130969014, 2130969015, 2130969296, 2130969315, 2130969318,
    2130969359, 2130969360
  };

  /**
   * Nine entries, positions 0 to 8; one small value sits at position 0 and the rest follow, so
   * attrArray10Index5 selects 2130969286.
   */
  public static final int[] attrArray10 = new int[] {
    16843277, 2130968855, 2130968856, 2130968857, 2130968858,
    2130969286, 2130969522, 2130969523, 2130969524
  };

  /**
   * Ten entries, positions 0 to 9; its first four values equal attrArray9's first four, at the
   * same positions.
   */
  public static final int[] attrArray11 = new int[] {
    16843191, 16843192, 16843193, 16843194, 2130969035,
    2130969046, 2130969047, 2130969054, 2130969055, 2130969059
  };

  /**
   * Two entries; the second is also the only entry of attrArray13, so attrArray12Index1 and
   * attrArray13Index0 pick the same value.
   */
  public static final int[] attrArray12 = new int[] {2130968702, 2130969496};

  /**
   * Single entry; index 0 only.
   */
  public static final int[] attrArray13 = new int[] {2130969496};

  /**
   * Two entries, the same pair found at positions 9 and 10 of attrArray2.
   */
  public static final int[] attrArray14 = new int[] {2130969315, 2130969318};

  /**
   * Two entries; attrArray16 holds the same two values shifted one position right.
   */
  public static final int[] attrArray15 = new int[] {
    16844159, 2130969140
  };

  /**
   * Three entries: one extra value in front of attrArray15's pair, so attrArray15Index0 matches
   * attrArray16Index1 and attrArray15Index1 matches attrArray16Index2.
   */
  public static final int[] attrArray16 = new int[] {
    16842804, 16844159, 2130969140
  };

  /**
   * Single entry; index 0 only.
   */
  public static final int[] attrArray17 = new int[] {2130968666};

  /**
   * Ten entries, positions 0 to 9, addressed by attrArray18Index0 through attrArray18Index9.
   */
  public static final int[] attrArray18 = new int[] {
    2130968821, 2130968822, 2130968823, 2130968824, 2130968825,
    2130968827, 2130968828, 2130968829, 2130968830, 2130968831
  };

  /**
   * Six entries, positions 0 to 5; only position 0 holds a small value.
   */
  public static final int[] attrArray19 = new int[] {
    16843039, 2130968609, 2130968627, 2130968648, 2130968905, 2130969183
  };

  /**
   * Sixteen entries, positions 0 to 15; twelve small values precede four larger ones, so
   * attrArray20Index12 selects 2130968974.
   */
  public static final int[] attrArray20 = new int[] {
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
    16843105, 16843106, 16843107, 16843108, 16843692, 16844165,
    2130968974, 2130968982, 2130969410, 2130969438
  };

  /**
   * Fifty entries, positions 0 to 49, the longest array; the pair shared with attrArray14 sits at
   * 43 and 44, and attrArray21Index49 selects the last value, 2130969349.
   */
  public static final int[] attrArray21 = new int[] {
    16842906, 16843088, 2130968679, 2130968680, 2130968681,
    2130968682, 2130968683, 2130968684, 2130968685, 2130968686,
    2130968687, 2130968688, 2130968832, 2130968833, 2130968834,
    2130968835, 2130968836, 2130968837, 2130968910, 2130968911,
    2130968912, 2130968913, 2130968914, 2130968915, 2130968922,
    2130968923, 2130968924, 2130968925, 2130968926, 2130968927,
    2130968992, 2130968993, 2130968994, 2130968995, 2130969000,
    2130969001, 2130969002, 2130969003, 2130969241, 2130969242,
    2130969243, 2130969244, 2130969245, 2130969315, 2130969318,
    2130969345, 2130969346, 2130969347, 2130969348, 2130969349
  };

  /**
   * Three entries, positions 0 to 2; its first value is also the first of attrArray3 and
   * attrArray16.
   */
  public static final int[] attrArray22 = new int[] {
    16842804, 2130968916, 2130968917
  };

  /**
   * Each constant equals the position in its suffix and is valid only for the array in its prefix:
   * attrArray3Index14 selects the fifteenth element of attrArray3, not of attrArray9.
   */
  public static final int attrArray3Index14 = 14;
  public static final int attrArray9Index13 = 13;
  public static final int attrArray20Index2 = 2;
  /**
   * attrArray21Index41 gives attrArray21[41], which is 2130969244.
   */
  public static final int attrArray21Index41 = 41;

  public static final int attrArray3Index15 = 15;
  public static final int attrArray9Index14 = 14;
  public static final int attrArray20Index3 = 3;
  public static final int attrArray21Index42 = 42;

  public static final int attrArray3Index16 = 16;
  public static final int attrArray9Index15 = 15;
  public static final int attrArray20Index4 = 4;
  public static final int attrArray21Index45 = 45;

  public static final int attrArray3Index17 = 17;
  public static final int attrArray9Index18 = 18;
  public static final int attrArray20Index5 = 5;
  public static final int attrArray21Index46 = 46;

  public static final int attrArray3Index18 = 18;
  public static final int attrArray9Index19 = 19;
  public static final int attrArray20Index6 = 6;
  public static final int attrArray21Index47 = 47;

  public static final int attrArray3Index19 = 19;
  public static final int attrArray10Index1 = 1;
  public static final int attrArray20Index7 = 7;
  public static final int attrArray21Index48 = 48;

  public static final int attrArray3Index20 = 20;
  public static final int attrArray10Index2 = 2;
  public static final int attrArray20Index8 = 8;
  public static final int attrArray21Index49 = 49;

  public static final int attrArray3Index21 = 21;
  public static final int attrArray10Index3 = 3;
  public static final int attrArray20Index9 = 9;
  /**
   * attrArray22Index0 through attrArray22Index2 cover all three attrArray22 entries.
   */
  public static final int attrArray22Index0 = 0;

  public static final int attrArray3Index22 = 22;
  public static final int attrArray10Index4 = 4;
  public static final int attrArray20Index10 = 10;
  public static final int attrArray22Index1 = 1;

  public static final int attrArray3Index23 = 23;
  public static final int attrArray10Index5 = 5;
  public static final int attrArray20Index12 = 12;
  public static final int attrArray22Index2 = 2;

  public static final int attrArray3Index24 = 24;
  public static final int attrArray10Index6 = 6;
  /**
   * attrArray20Index14 selects attrArray20[14], 2130969410, one of the four large values at
   * positions 12 to 15.
   */
  public static final int attrArray20Index14 = 14;

  public static final int attrArray3Index25 = 25;
  public static final int attrArray10Index7 = 7;
  /**
   * attrArray21's constants start here at index 0 and run one per group below up to 40, then
   * resume at 41 in the top groups.
   */
  public static final int attrArray21Index0 = 0;

  public static final int attrArray3Index26 = 26;
  public static final int attrArray10Index8 = 8;
  public static final int attrArray21Index1 = 1;

  public static final int attrArray3Index27 = 27;
  /**
   * attrArray11Index0 through attrArray11Index9 span all ten attrArray11 entries.
   */
  public static final int attrArray11Index0 = 0;
  public static final int attrArray21Index2 = 2;

  public static final int attrArray3Index28 = 28;
  public static final int attrArray11Index1 = 1;
  public static final int attrArray21Index3 = 3;

  public static final int attrArray3Index29 = 29;
  public static final int attrArray11Index2 = 2;
  public static final int attrArray21Index4 = 4;

  public static final int attrArray3Index30 = 30;
  public static final int attrArray11Index3 = 3;
  public static final int attrArray21Index5 = 5;

  public static final int attrArray3Index31 = 31;
  public static final int attrArray11Index4 = 4;
  public static final int attrArray21Index6 = 6;

  public static final int attrArray3Index32 = 32;
  public static final int attrArray11Index5 = 5;
  public static final int attrArray21Index7 = 7;

  public static final int attrArray3Index33 = 33;
  public static final int attrArray11Index6 = 6;
  public static final int attrArray21Index8 = 8;

  public static final int attrArray3Index34 = 34;
  public static final int attrArray11Index7 = 7;
  public static final int attrArray21Index9 = 9;

  public static final int attrArray3Index35 = 35;
  public static final int attrArray11Index8 = 8;
  public static final int attrArray21Index10 = 10;

  /**
   * attrArray3Index37 selects attrArray3[37], 2130969323, the value just after the shared pair at
   * 35 and 36.
   */
  public static final int attrArray3Index37 = 37;
  public static final int attrArray11Index9 = 9;
  public static final int attrArray21Index11 = 11;

  public static final int attrArray3Index38 = 38;
  public static final int attrArray12Index0 = 0;
  public static final int attrArray21Index12 = 12;

  public static final int attrArray3Index39 = 39;
  public static final int attrArray12Index1 = 1;
  public static final int attrArray21Index13 = 13;

  /**
   * attrArray4Index0 opens a run through attrArray4Index5 covering the whole six-entry array.
   */
  public static final int attrArray4Index0 = 0;
  public static final int attrArray13Index0 = 0;
  public static final int attrArray21Index14 = 14;

  /**
   * attrArray1Index0 and attrArray1Index1 cover both attrArray1 entries.
   */
  public static final int attrArray1Index0 = 0;
  public static final int attrArray4Index1 = 1;
  /**
   * attrArray14Index0 selects 2130969315, the same value as attrArray2Index9 and attrArray3Index35
   * select.
   */
  public static final int attrArray14Index0 = 0;
  public static final int attrArray21Index15 = 15;

  public static final int attrArray1Index1 = 1;
  public static final int attrArray4Index2 = 2;
  public static final int attrArray14Index1 = 1;
  public static final int attrArray21Index16 = 16;

  /**
   * attrArray2Index0 through attrArray2Index9 are spread over the following groups, one per group.
   */
  public static final int attrArray2Index0 = 0;
  public static final int attrArray4Index3 = 3;
  public static final int attrArray15Index0 = 0;
  public static final int attrArray21Index17 = 17;

  public static final int attrArray2Index1 = 1;
  public static final int attrArray4Index4 = 4;
  public static final int attrArray15Index1 = 1;
  public static final int attrArray21Index18 = 18;

  public static final int attrArray2Index2 = 2;
  public static final int attrArray4Index5 = 5;
  /**
   * attrArray16Index0 selects 16842804, the value in front of attrArray15's pair.
   */
  public static final int attrArray16Index0 = 0;
  public static final int attrArray21Index19 = 19;

  public static final int attrArray2Index3 = 3;
  /**
   * Selects the same value as attrArray6Index0 two groups below.
   */
  public static final int attrArray5Index0 = 0;
  public static final int attrArray16Index1 = 1;
  public static final int attrArray21Index20 = 20;

  public static final int attrArray2Index4 = 4;
  public static final int attrArray5Index1 = 1;
  public static final int attrArray16Index2 = 2;
  public static final int attrArray21Index21 = 21;

  public static final int attrArray2Index5 = 5;
  public static final int attrArray6Index0 = 0;
  public static final int attrArray17Index0 = 0;
  public static final int attrArray21Index22 = 22;

  public static final int attrArray2Index6 = 6;
  public static final int attrArray7Index0 = 0;
  /**
   * attrArray18Index0 begins a run to attrArray18Index9, one per group.
   */
  public static final int attrArray18Index0 = 0;
  public static final int attrArray21Index23 = 23;

  public static final int attrArray2Index7 = 7;
  public static final int attrArray7Index1 = 1;
  public static final int attrArray18Index1 = 1;
  public static final int attrArray21Index24 = 24;

  public static final int attrArray2Index8 = 8;
  public static final int attrArray8Index0 = 0;
  public static final int attrArray18Index2 = 2;
  public static final int attrArray21Index25 = 25;

  public static final int attrArray2Index9 = 9;
  public static final int attrArray8Index1 = 1;
  public static final int attrArray18Index3 = 3;
  public static final int attrArray21Index26 = 26;

  /**
   * attrArray3Index0 starts attrArray3's low indices, which continue one per group up to
   * attrArray3Index13 and join attrArray3Index14 at the top.
   */
  public static final int attrArray3Index0 = 0;
  public static final int attrArray8Index2 = 2;
  public static final int attrArray18Index4 = 4;
  public static final int attrArray21Index27 = 27;

  public static final int attrArray3Index1 = 1;
  /**
   * attrArray9Index0 likewise begins a run to attrArray9Index12 that continues with
   * attrArray9Index13 at the top.
   */
  public static final int attrArray9Index0 = 0;
  public static final int attrArray18Index5 = 5;
  public static final int attrArray21Index28 = 28;

  public static final int attrArray3Index2 = 2;
  public static final int attrArray9Index1 = 1;
  public static final int attrArray18Index6 = 6;
  public static final int attrArray21Index29 = 29;

  public static final int attrArray3Index3 = 3;
  public static final int attrArray9Index2 = 2;
  public static final int attrArray18Index7 = 7;
  public static final int attrArray21Index30 = 30;

  public static final int attrArray3Index4 = 4;
  public static final int attrArray9Index3 = 3;
  public static final int attrArray18Index8 = 8;
  public static final int attrArray21Index31 = 31;

  public static final int attrArray3Index5 = 5;
  public static final int attrArray9Index4 = 4;
  public static final int attrArray18Index9 = 9;
  public static final int attrArray21Index32 = 32;

  public static final int attrArray3Index6 = 6;
  public static final int attrArray9Index5 = 5;
  /**
   * attrArray19Index0 through attrArray19Index5 cover the whole six-entry attrArray19.
   */
  public static final int attrArray19Index0 = 0;
  public static final int attrArray21Index33 = 33;

  public static final int attrArray3Index7 = 7;
  public static final int attrArray9Index6 = 6;
  public static final int attrArray19Index1 = 1;
  public static final int attrArray21Index34 = 34;

  public static final int attrArray3Index8 = 8;
  public static final int attrArray9Index7 = 7;
  public static final int attrArray19Index2 = 2;
  public static final int attrArray21Index35 = 35;

  public static final int attrArray3Index9 = 9;
  public static final int attrArray9Index8 = 8;
  public static final int attrArray19Index3 = 3;
  public static final int attrArray21Index36 = 36;

  public static final int attrArray3Index10 = 10;
  public static final int attrArray9Index9 = 9;
  public static final int attrArray19Index4 = 4;
  public static final int attrArray21Index37 = 37;

  public static final int attrArray3Index11 = 11;
  public static final int attrArray9Index10 = 10;
  public static final int attrArray19Index5 = 5;
  public static final int attrArray21Index38 = 38;

  public static final int attrArray3Index12 = 12;
  public static final int attrArray9Index11 = 11;
  /**
   * attrArray20Index0 and attrArray20Index1 complete attrArray20's low positions ahead of
   * attrArray20Index2 at the top.
   */
  public static final int attrArray20Index0 = 0;
  public static final int attrArray21Index39 = 39;

  public static final int attrArray3Index13 = 13;
  public static final int attrArray9Index12 = 12;
  public static final int attrArray20Index1 = 1;
  /**
   * attrArray21Index40 selects 2130969243 and ends the low run; indices 41 onward sit in the top
   * groups.
   */
  public static final int attrArray21Index40 = 40;
}
