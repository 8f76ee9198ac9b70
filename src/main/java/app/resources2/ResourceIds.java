/*
 * Publishes the integer id sets ATTRS_1 through ATTRS_142 and named positions into some of them,
 * all as public static final fields that one static initializer fills when the class is first
 * initialized. A caller takes one array and reads an element with the matching ATTRS_n_INDEX_k
 * constant, whose value is always k; for example, ATTRS_13[ATTRS_13_INDEX_2] yields 2130903724. An
 * index constant has no link to its array beyond that number, so it stays correct only while the
 * array keeps its current order and length. No methods are declared, and nothing here changes the
 * fields after initialization.
 */
package app.resources2;

/**
 * Attribute id sets and the positions of single attributes inside them.
 * Each {@code ATTRS_n_INDEX_k} constant is the index of an attribute within {@code ATTRS_n}.
 */
public final class ResourceIds {

    /**
     * The final modifier fixes only the reference, so the elements of this and every other array
     * field can still be overwritten. Any element written by one caller is seen by every later
     * reader, because all readers share the single array object created in the static initializer.
     */
    public static final int[] ATTRS_1;
    public static final int[] ATTRS_2;
    /**
     * No ATTRS_n_INDEX_k constant is declared for this set or for most of the unindexed sets that
     * follow. Positions in these arrays have no name in this class, so reordering one of them
     * shifts every element after the change without any constant here to go stale.
     */
    public static final int[] ATTRS_3;
    public static final int[] ATTRS_4;
    public static final int[] ATTRS_5;
    public static final int[] ATTRS_6;
    public static final int[] ATTRS_7;
    public static final int[] ATTRS_8;
    public static final int[] ATTRS_9;
    public static final int[] ATTRS_10;
    public static final int[] ATTRS_11;
    public static final int[] ATTRS_12;
    public static final int[] ATTRS_13;
    /**
     * These index fields are assigned in the static block rather than at their declaration, so
     * Java does not treat them as compile-time constants. Other classes read them at run time
     * instead of inlining the values, reading one triggers class initialization, and none of them
     * can serve as a case label in a switch statement.
     */
    public static final int ATTRS_13_INDEX_0;
    public static final int ATTRS_13_INDEX_1;
    public static final int ATTRS_13_INDEX_2;
    public static final int[] ATTRS_14;
    public static final int[] ATTRS_15;
    public static final int[] ATTRS_16;
    public static final int[] ATTRS_17;
    public static final int[] ATTRS_18;
    public static final int[] ATTRS_19;
    public static final int[] ATTRS_20;
    public static final int[] ATTRS_21;
    /**
     * No ATTRS_21_INDEX_0 is declared, so the first entry of ATTRS_21 (16843065) has no named
     * position here; the constants cover positions 1 through 8 of its nine entries.
     */
    public static final int ATTRS_21_INDEX_1;
    public static final int ATTRS_21_INDEX_2;
    public static final int ATTRS_21_INDEX_3;
    public static final int ATTRS_21_INDEX_4;
    public static final int ATTRS_21_INDEX_5;
    public static final int ATTRS_21_INDEX_6;
    public static final int ATTRS_21_INDEX_7;
    public static final int ATTRS_21_INDEX_8;
    public static final int[] ATTRS_22;
    public static final int[] ATTRS_23;
    public static final int[] ATTRS_24;
    /**
     * ATTRS_24 has 24 entries, and these constants name positions 0 through 21 and 23. Position
     * 22, which holds 2130903985, has no constant.
     */
    public static final int ATTRS_24_INDEX_0;
    public static final int ATTRS_24_INDEX_1;
    public static final int ATTRS_24_INDEX_2;
    public static final int ATTRS_24_INDEX_3;
    public static final int ATTRS_24_INDEX_4;
    public static final int ATTRS_24_INDEX_5;
    public static final int ATTRS_24_INDEX_6;
    public static final int ATTRS_24_INDEX_7;
    public static final int ATTRS_24_INDEX_8;
    public static final int ATTRS_24_INDEX_9;
    public static final int ATTRS_24_INDEX_10;
    public static final int ATTRS_24_INDEX_11;
    public static final int ATTRS_24_INDEX_12;
    public static final int ATTRS_24_INDEX_13;
    public static final int ATTRS_24_INDEX_14;
    public static final int ATTRS_24_INDEX_15;
    public static final int ATTRS_24_INDEX_16;
    public static final int ATTRS_24_INDEX_17;
    public static final int ATTRS_24_INDEX_18;
    public static final int ATTRS_24_INDEX_19;
    public static final int ATTRS_24_INDEX_20;
    public static final int ATTRS_24_INDEX_21;
    /**
     * INDEX_23 is the last valid position of ATTRS_24, whose length is 24; a position of 24 or
     * more would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_24_INDEX_23;
    public static final int[] ATTRS_25;
    public static final int[] ATTRS_26;
    public static final int[] ATTRS_27;
    public static final int[] ATTRS_28;
    public static final int[] ATTRS_29;
    /**
     * ATTRS_29 has 42 entries, and these constants name every position from 0 to 41 except 2 and
     * 38. Those two positions hold 16842904 and 2130903985, and they stay in the array, so
     * removing either entry would shift every later constant's target by one.
     */
    public static final int ATTRS_29_INDEX_0;
    public static final int ATTRS_29_INDEX_1;
    public static final int ATTRS_29_INDEX_3;
    public static final int ATTRS_29_INDEX_4;
    public static final int ATTRS_29_INDEX_5;
    public static final int ATTRS_29_INDEX_6;
    public static final int ATTRS_29_INDEX_7;
    public static final int ATTRS_29_INDEX_8;
    public static final int ATTRS_29_INDEX_9;
    public static final int ATTRS_29_INDEX_10;
    public static final int ATTRS_29_INDEX_11;
    public static final int ATTRS_29_INDEX_12;
    public static final int ATTRS_29_INDEX_13;
    public static final int ATTRS_29_INDEX_14;
    public static final int ATTRS_29_INDEX_15;
    public static final int ATTRS_29_INDEX_16;
    public static final int ATTRS_29_INDEX_17;
    public static final int ATTRS_29_INDEX_18;
    public static final int ATTRS_29_INDEX_19;
    public static final int ATTRS_29_INDEX_20;
    public static final int ATTRS_29_INDEX_21;
    public static final int ATTRS_29_INDEX_22;
    public static final int ATTRS_29_INDEX_23;
    public static final int ATTRS_29_INDEX_24;
    public static final int ATTRS_29_INDEX_25;
    public static final int ATTRS_29_INDEX_26;
    public static final int ATTRS_29_INDEX_27;
    public static final int ATTRS_29_INDEX_28;
    public static final int ATTRS_29_INDEX_29;
    public static final int ATTRS_29_INDEX_30;
    public static final int ATTRS_29_INDEX_31;
    public static final int ATTRS_29_INDEX_32;
    public static final int ATTRS_29_INDEX_33;
    public static final int ATTRS_29_INDEX_34;
    public static final int ATTRS_29_INDEX_35;
    public static final int ATTRS_29_INDEX_36;
    public static final int ATTRS_29_INDEX_37;
    public static final int ATTRS_29_INDEX_39;
    public static final int ATTRS_29_INDEX_40;
    public static final int ATTRS_29_INDEX_41;
    /**
     * ATTRS_30 has no index constants, although two of its ids, 2130903974 and 2130904007, also
     * appear in ATTRS_75 under named positions 2 and 3 there.
     */
    public static final int[] ATTRS_30;
    public static final int[] ATTRS_31;
    /**
     * These three constants cover all three entries of ATTRS_31, so every element of that set has
     * a name.
     */
    public static final int ATTRS_31_INDEX_0;
    public static final int ATTRS_31_INDEX_1;
    public static final int ATTRS_31_INDEX_2;
    public static final int[] ATTRS_32;
    /**
     * Both entries of ATTRS_32 are named; INDEX_1 selects 2130903259, the last element.
     */
    public static final int ATTRS_32_INDEX_0;
    public static final int ATTRS_32_INDEX_1;
    public static final int[] ATTRS_33;
    /**
     * These cover all three entries of ATTRS_33. ATTRS_33_INDEX_1 selects 2130903784, which is
     * also the only entry of ATTRS_107.
     */
    public static final int ATTRS_33_INDEX_0;
    public static final int ATTRS_33_INDEX_1;
    public static final int ATTRS_33_INDEX_2;
    public static final int[] ATTRS_34;
    public static final int[] ATTRS_35;
    public static final int[] ATTRS_36;
    public static final int[] ATTRS_37;
    public static final int[] ATTRS_38;
    public static final int[] ATTRS_39;
    public static final int[] ATTRS_40;
    public static final int[] ATTRS_41;
    public static final int[] ATTRS_42;
    public static final int[] ATTRS_43;
    public static final int[] ATTRS_44;
    public static final int[] ATTRS_45;
    public static final int[] ATTRS_46;
    public static final int[] ATTRS_47;
    /**
     * ATTRS_47 has seven entries, and no ATTRS_47_INDEX_1 is declared; position 1 holds
     * 2130903447, which these constants leave unnamed.
     */
    public static final int ATTRS_47_INDEX_0;
    public static final int ATTRS_47_INDEX_2;
    public static final int ATTRS_47_INDEX_3;
    public static final int ATTRS_47_INDEX_4;
    public static final int ATTRS_47_INDEX_5;
    public static final int ATTRS_47_INDEX_6;
    public static final int[] ATTRS_48;
    /**
     * Both entries of ATTRS_48 are named. ATTRS_48_INDEX_0 and ATTRS_50_INDEX_0 select the same
     * id, 2130903139, because ATTRS_50 holds that value alone.
     */
    public static final int ATTRS_48_INDEX_0;
    public static final int ATTRS_48_INDEX_1;
    public static final int[] ATTRS_49;
    public static final int[] ATTRS_50;
    public static final int ATTRS_50_INDEX_0;
    public static final int[] ATTRS_51;
    public static final int[] ATTRS_52;
    public static final int[] ATTRS_53;
    public static final int[] ATTRS_54;
    /**
     * These three constants cover all of ATTRS_54, which has no unnamed position.
     */
    public static final int ATTRS_54_INDEX_0;
    public static final int ATTRS_54_INDEX_1;
    public static final int ATTRS_54_INDEX_2;
    public static final int[] ATTRS_55;
    public static final int[] ATTRS_56;
    public static final int[] ATTRS_57;
    public static final int[] ATTRS_58;
    public static final int[] ATTRS_59;
    public static final int[] ATTRS_60;
    public static final int[] ATTRS_61;
    public static final int[] ATTRS_62;
    public static final int[] ATTRS_63;
    public static final int[] ATTRS_64;
    public static final int[] ATTRS_65;
    public static final int[] ATTRS_66;
    public static final int[] ATTRS_67;
    public static final int[] ATTRS_68;
    public static final int[] ATTRS_69;
    public static final int[] ATTRS_70;
    public static final int[] ATTRS_71;
    public static final int[] ATTRS_72;
    public static final int[] ATTRS_73;
    /**
     * ATTRS_73 has six entries, and INDEX_0 through INDEX_5 name each of them in order.
     */
    public static final int ATTRS_73_INDEX_0;
    public static final int ATTRS_73_INDEX_1;
    public static final int ATTRS_73_INDEX_2;
    public static final int ATTRS_73_INDEX_3;
    public static final int ATTRS_73_INDEX_4;
    public static final int ATTRS_73_INDEX_5;
    public static final int[] ATTRS_74;
    /**
     * ATTRS_74 has 22 entries. The constants name positions 0 through 16 and 19 through 21, so
     * positions 17 and 18 (2130903977 and 2130903985) have no constant.
     */
    public static final int ATTRS_74_INDEX_0;
    public static final int ATTRS_74_INDEX_1;
    public static final int ATTRS_74_INDEX_2;
    public static final int ATTRS_74_INDEX_3;
    public static final int ATTRS_74_INDEX_4;
    public static final int ATTRS_74_INDEX_5;
    public static final int ATTRS_74_INDEX_6;
    public static final int ATTRS_74_INDEX_7;
    public static final int ATTRS_74_INDEX_8;
    public static final int ATTRS_74_INDEX_9;
    public static final int ATTRS_74_INDEX_10;
    public static final int ATTRS_74_INDEX_11;
    public static final int ATTRS_74_INDEX_12;
    public static final int ATTRS_74_INDEX_13;
    public static final int ATTRS_74_INDEX_14;
    public static final int ATTRS_74_INDEX_15;
    public static final int ATTRS_74_INDEX_16;
    public static final int ATTRS_74_INDEX_19;
    public static final int ATTRS_74_INDEX_20;
    public static final int ATTRS_74_INDEX_21;
    public static final int[] ATTRS_75;
    /**
     * These four constants cover all four entries of ATTRS_75.
     */
    public static final int ATTRS_75_INDEX_0;
    public static final int ATTRS_75_INDEX_1;
    public static final int ATTRS_75_INDEX_2;
    public static final int ATTRS_75_INDEX_3;
    public static final int[] ATTRS_76;
    /**
     * ATTRS_76 has ten entries. No constant names position 0 (16843277) or position 5
     * (2130903882), so the named positions are 1 to 4 and 6 to 9.
     */
    public static final int ATTRS_76_INDEX_1;
    public static final int ATTRS_76_INDEX_2;
    public static final int ATTRS_76_INDEX_3;
    public static final int ATTRS_76_INDEX_4;
    public static final int ATTRS_76_INDEX_6;
    public static final int ATTRS_76_INDEX_7;
    public static final int ATTRS_76_INDEX_8;
    public static final int ATTRS_76_INDEX_9;
    public static final int[] ATTRS_77;
    /**
     * All ten entries of ATTRS_77 are named. Its first four ids, 16843191 through 16843194, sit at
     * positions 1 to 4 in ATTRS_74, so ATTRS_77_INDEX_0 and ATTRS_74_INDEX_1 pick the same id even
     * though their values differ.
     */
    public static final int ATTRS_77_INDEX_0;
    public static final int ATTRS_77_INDEX_1;
    public static final int ATTRS_77_INDEX_2;
    public static final int ATTRS_77_INDEX_3;
    public static final int ATTRS_77_INDEX_4;
    public static final int ATTRS_77_INDEX_5;
    public static final int ATTRS_77_INDEX_6;
    public static final int ATTRS_77_INDEX_7;
    public static final int ATTRS_77_INDEX_8;
    public static final int ATTRS_77_INDEX_9;
    public static final int[] ATTRS_78;
    public static final int[] ATTRS_79;
    /**
     * ATTRS_79 has eleven entries, and these constants name all of them except position 5, which
     * holds 2130903189.
     */
    public static final int ATTRS_79_INDEX_0;
    public static final int ATTRS_79_INDEX_1;
    public static final int ATTRS_79_INDEX_2;
    public static final int ATTRS_79_INDEX_3;
    public static final int ATTRS_79_INDEX_4;
    public static final int ATTRS_79_INDEX_6;
    public static final int ATTRS_79_INDEX_7;
    public static final int ATTRS_79_INDEX_8;
    public static final int ATTRS_79_INDEX_9;
    public static final int ATTRS_79_INDEX_10;
    public static final int[] ATTRS_80;
    public static final int[] ATTRS_81;
    /**
     * ATTRS_81 has five entries. The constants stop at INDEX_3, so the last entry, 2130903652 at
     * position 4, has no name here.
     */
    public static final int ATTRS_81_INDEX_0;
    public static final int ATTRS_81_INDEX_1;
    public static final int ATTRS_81_INDEX_2;
    public static final int ATTRS_81_INDEX_3;
    public static final int[] ATTRS_82;
    /**
     * Both entries of ATTRS_82 are named. Its second id, 2130904242, is also position 10 of
     * ATTRS_79 and the only entry of ATTRS_127.
     */
    public static final int ATTRS_82_INDEX_0;
    public static final int ATTRS_82_INDEX_1;
    public static final int[] ATTRS_83;
    /**
     * ATTRS_83 holds only the pair 2130903977 and 2130903985. The same pair sits at positions 8
     * and 9 in ATTRS_120 and at positions 21 and 22 in ATTRS_24, so the same id needs a different
     * index in each set.
     */
    public static final int ATTRS_83_INDEX_0;
    public static final int ATTRS_83_INDEX_1;
    public static final int[] ATTRS_84;
    public static final int[] ATTRS_85;
    /**
     * These cover all three entries of ATTRS_85, as the constants below do for ATTRS_86.
     */
    public static final int ATTRS_85_INDEX_0;
    public static final int ATTRS_85_INDEX_1;
    public static final int ATTRS_85_INDEX_2;
    public static final int[] ATTRS_86;
    /**
     * ATTRS_86 differs from ATTRS_85 only at position 0 (16842804 against 16843958), so INDEX_1
     * and INDEX_2 select the same ids in both sets.
     */
    public static final int ATTRS_86_INDEX_0;
    public static final int ATTRS_86_INDEX_1;
    public static final int ATTRS_86_INDEX_2;
    public static final int[] ATTRS_87;
    public static final int[] ATTRS_88;
    /**
     * These five constants cover every entry of ATTRS_88.
     */
    public static final int ATTRS_88_INDEX_0;
    public static final int ATTRS_88_INDEX_1;
    public static final int ATTRS_88_INDEX_2;
    public static final int ATTRS_88_INDEX_3;
    public static final int ATTRS_88_INDEX_4;
    public static final int[] ATTRS_89;
    public static final int[] ATTRS_90;
    public static final int[] ATTRS_91;
    public static final int[] ATTRS_92;
    public static final int[] ATTRS_93;
    public static final int[] ATTRS_94;
    public static final int[] ATTRS_95;
    public static final int[] ATTRS_96;
    public static final int[] ATTRS_97;
    public static final int[] ATTRS_98;
    public static final int[] ATTRS_99;
    public static final int[] ATTRS_100;
    public static final int[] ATTRS_101;
    /**
     * ATTRS_101 has 35 entries. The constants name positions 0 through 27 and 30 through 34, and
     * leave positions 28 and 29 (2130903977 and 2130903985) without a name.
     */
    public static final int ATTRS_101_INDEX_0;
    public static final int ATTRS_101_INDEX_1;
    public static final int ATTRS_101_INDEX_2;
    public static final int ATTRS_101_INDEX_3;
    public static final int ATTRS_101_INDEX_4;
    public static final int ATTRS_101_INDEX_5;
    public static final int ATTRS_101_INDEX_6;
    public static final int ATTRS_101_INDEX_7;
    public static final int ATTRS_101_INDEX_8;
    public static final int ATTRS_101_INDEX_9;
    public static final int ATTRS_101_INDEX_10;
    public static final int ATTRS_101_INDEX_11;
    public static final int ATTRS_101_INDEX_12;
    public static final int ATTRS_101_INDEX_13;
    public static final int ATTRS_101_INDEX_14;
    public static final int ATTRS_101_INDEX_15;
    public static final int ATTRS_101_INDEX_16;
    public static final int ATTRS_101_INDEX_17;
    public static final int ATTRS_101_INDEX_18;
    public static final int ATTRS_101_INDEX_19;
    public static final int ATTRS_101_INDEX_20;
    public static final int ATTRS_101_INDEX_21;
    public static final int ATTRS_101_INDEX_22;
    public static final int ATTRS_101_INDEX_23;
    public static final int ATTRS_101_INDEX_24;
    public static final int ATTRS_101_INDEX_25;
    public static final int ATTRS_101_INDEX_26;
    public static final int ATTRS_101_INDEX_27;
    public static final int ATTRS_101_INDEX_30;
    public static final int ATTRS_101_INDEX_31;
    public static final int ATTRS_101_INDEX_32;
    public static final int ATTRS_101_INDEX_33;
    public static final int ATTRS_101_INDEX_34;
    public static final int[] ATTRS_102;
    public static final int[] ATTRS_103;
    public static final int[] ATTRS_104;
    public static final int[] ATTRS_105;
    public static final int[] ATTRS_106;
    public static final int[] ATTRS_107;
    /**
     * ATTRS_107 has a single element, so INDEX_0 is its only valid position.
     */
    public static final int ATTRS_107_INDEX_0;
    public static final int[] ATTRS_108;
    public static final int[] ATTRS_109;
    public static final int[] ATTRS_110;
    public static final int[] ATTRS_111;
    /**
     * ATTRS_111 and ATTRS_112 each hold one id, and their INDEX_0 constants are their only valid
     * positions.
     */
    public static final int ATTRS_111_INDEX_0;
    public static final int[] ATTRS_112;
    public static final int ATTRS_112_INDEX_0;
    public static final int[] ATTRS_113;
    public static final int[] ATTRS_114;
    public static final int[] ATTRS_115;
    /**
     * These ten constants cover all of ATTRS_115; INDEX_9 selects the last entry, 2130903380.
     */
    public static final int ATTRS_115_INDEX_0;
    public static final int ATTRS_115_INDEX_1;
    public static final int ATTRS_115_INDEX_2;
    public static final int ATTRS_115_INDEX_3;
    public static final int ATTRS_115_INDEX_4;
    public static final int ATTRS_115_INDEX_5;
    public static final int ATTRS_115_INDEX_6;
    public static final int ATTRS_115_INDEX_7;
    public static final int ATTRS_115_INDEX_8;
    public static final int ATTRS_115_INDEX_9;
    public static final int[] ATTRS_116;
    public static final int[] ATTRS_117;
    /**
     * ATTRS_117 has eight entries, but only positions 2 through 6 are named. Positions 0, 1 and 7
     * (16843039, 16843040 and 2130903985) have no constant.
     */
    public static final int ATTRS_117_INDEX_2;
    public static final int ATTRS_117_INDEX_3;
    public static final int ATTRS_117_INDEX_4;
    public static final int ATTRS_117_INDEX_5;
    public static final int ATTRS_117_INDEX_6;
    public static final int[] ATTRS_118;
    /**
     * ATTRS_118 has 25 entries. Every position from 0 to 24 has a constant except position 1,
     * which holds 16842788.
     */
    public static final int ATTRS_118_INDEX_0;
    public static final int ATTRS_118_INDEX_2;
    public static final int ATTRS_118_INDEX_3;
    public static final int ATTRS_118_INDEX_4;
    public static final int ATTRS_118_INDEX_5;
    public static final int ATTRS_118_INDEX_6;
    public static final int ATTRS_118_INDEX_7;
    public static final int ATTRS_118_INDEX_8;
    public static final int ATTRS_118_INDEX_9;
    public static final int ATTRS_118_INDEX_10;
    public static final int ATTRS_118_INDEX_11;
    public static final int ATTRS_118_INDEX_12;
    public static final int ATTRS_118_INDEX_13;
    public static final int ATTRS_118_INDEX_14;
    public static final int ATTRS_118_INDEX_15;
    public static final int ATTRS_118_INDEX_16;
    public static final int ATTRS_118_INDEX_17;
    public static final int ATTRS_118_INDEX_18;
    public static final int ATTRS_118_INDEX_19;
    public static final int ATTRS_118_INDEX_20;
    public static final int ATTRS_118_INDEX_21;
    public static final int ATTRS_118_INDEX_22;
    public static final int ATTRS_118_INDEX_23;
    public static final int ATTRS_118_INDEX_24;
    public static final int[] ATTRS_119;
    public static final int[] ATTRS_120;
    /**
     * These ten constants cover all of ATTRS_120, from 16843039 at INDEX_0 to 2130903985 at
     * INDEX_9.
     */
    public static final int ATTRS_120_INDEX_0;
    public static final int ATTRS_120_INDEX_1;
    public static final int ATTRS_120_INDEX_2;
    public static final int ATTRS_120_INDEX_3;
    public static final int ATTRS_120_INDEX_4;
    public static final int ATTRS_120_INDEX_5;
    public static final int ATTRS_120_INDEX_6;
    public static final int ATTRS_120_INDEX_7;
    public static final int ATTRS_120_INDEX_8;
    public static final int ATTRS_120_INDEX_9;
    public static final int[] ATTRS_121;
    public static final int[] ATTRS_122;
    public static final int[] ATTRS_123;
    public static final int[] ATTRS_124;
    public static final int[] ATTRS_125;
    public static final int[] ATTRS_126;
    public static final int[] ATTRS_127;
    public static final int[] ATTRS_128;
    public static final int[] ATTRS_129;
    public static final int[] ATTRS_130;
    /**
     * ATTRS_130 has 16 entries. Positions 0 through 10, 12 and 14 are named, and positions 11, 13
     * and 15 (16844165, 2130903552 and 2130904154) are not.
     */
    public static final int ATTRS_130_INDEX_0;
    public static final int ATTRS_130_INDEX_1;
    public static final int ATTRS_130_INDEX_2;
    public static final int ATTRS_130_INDEX_3;
    public static final int ATTRS_130_INDEX_4;
    public static final int ATTRS_130_INDEX_5;
    public static final int ATTRS_130_INDEX_6;
    public static final int ATTRS_130_INDEX_7;
    public static final int ATTRS_130_INDEX_8;
    public static final int ATTRS_130_INDEX_9;
    public static final int ATTRS_130_INDEX_10;
    public static final int ATTRS_130_INDEX_12;
    public static final int ATTRS_130_INDEX_14;
    public static final int[] ATTRS_131;
    /**
     * ATTRS_131 holds one id, 2130904149, reached through INDEX_0.
     */
    public static final int ATTRS_131_INDEX_0;
    public static final int[] ATTRS_132;
    /**
     * ATTRS_132 is the largest indexed set, with 72 entries. The constants name positions 0
     * through 59 and 62 through 71, and leave positions 60 and 61 (2130903977 and 2130903985)
     * without a name.
     */
    public static final int ATTRS_132_INDEX_0;
    public static final int ATTRS_132_INDEX_1;
    public static final int ATTRS_132_INDEX_2;
    public static final int ATTRS_132_INDEX_3;
    public static final int ATTRS_132_INDEX_4;
    public static final int ATTRS_132_INDEX_5;
    public static final int ATTRS_132_INDEX_6;
    public static final int ATTRS_132_INDEX_7;
    public static final int ATTRS_132_INDEX_8;
    public static final int ATTRS_132_INDEX_9;
    public static final int ATTRS_132_INDEX_10;
    public static final int ATTRS_132_INDEX_11;
    public static final int ATTRS_132_INDEX_12;
    public static final int ATTRS_132_INDEX_13;
    public static final int ATTRS_132_INDEX_14;
    public static final int ATTRS_132_INDEX_15;
    public static final int ATTRS_132_INDEX_16;
    public static final int ATTRS_132_INDEX_17;
    public static final int ATTRS_132_INDEX_18;
    public static final int ATTRS_132_INDEX_19;
    public static final int ATTRS_132_INDEX_20;
    public static final int ATTRS_132_INDEX_21;
    public static final int ATTRS_132_INDEX_22;
    public static final int ATTRS_132_INDEX_23;
    public static final int ATTRS_132_INDEX_24;
    public static final int ATTRS_132_INDEX_25;
    public static final int ATTRS_132_INDEX_26;
    public static final int ATTRS_132_INDEX_27;
    public static final int ATTRS_132_INDEX_28;
    public static final int ATTRS_132_INDEX_29;
    public static final int ATTRS_132_INDEX_30;
    public static final int ATTRS_132_INDEX_31;
    public static final int ATTRS_132_INDEX_32;
    public static final int ATTRS_132_INDEX_33;
    public static final int ATTRS_132_INDEX_34;
    public static final int ATTRS_132_INDEX_35;
    public static final int ATTRS_132_INDEX_36;
    public static final int ATTRS_132_INDEX_37;
    public static final int ATTRS_132_INDEX_38;
    public static final int ATTRS_132_INDEX_39;
    public static final int ATTRS_132_INDEX_40;
    public static final int ATTRS_132_INDEX_41;
    public static final int ATTRS_132_INDEX_42;
    public static final int ATTRS_132_INDEX_43;
    public static final int ATTRS_132_INDEX_44;
    public static final int ATTRS_132_INDEX_45;
    public static final int ATTRS_132_INDEX_46;
    public static final int ATTRS_132_INDEX_47;
    public static final int ATTRS_132_INDEX_48;
    public static final int ATTRS_132_INDEX_49;
    public static final int ATTRS_132_INDEX_50;
    public static final int ATTRS_132_INDEX_51;
    public static final int ATTRS_132_INDEX_52;
    public static final int ATTRS_132_INDEX_53;
    public static final int ATTRS_132_INDEX_54;
    public static final int ATTRS_132_INDEX_55;
    public static final int ATTRS_132_INDEX_56;
    public static final int ATTRS_132_INDEX_57;
    public static final int ATTRS_132_INDEX_58;
    public static final int ATTRS_132_INDEX_59;
    /**
     * Numbering resumes at 62 after the two unnamed positions, so INDEX_62 selects 2130904026 and
     * INDEX_71 selects the final element, 2130904060.
     */
    public static final int ATTRS_132_INDEX_62;
    public static final int ATTRS_132_INDEX_63;
    public static final int ATTRS_132_INDEX_64;
    public static final int ATTRS_132_INDEX_65;
    public static final int ATTRS_132_INDEX_66;
    public static final int ATTRS_132_INDEX_67;
    public static final int ATTRS_132_INDEX_68;
    public static final int ATTRS_132_INDEX_69;
    public static final int ATTRS_132_INDEX_70;
    public static final int ATTRS_132_INDEX_71;
    public static final int[] ATTRS_133;
    /**
     * These three constants cover all of ATTRS_133.
     */
    public static final int ATTRS_133_INDEX_0;
    public static final int ATTRS_133_INDEX_1;
    public static final int ATTRS_133_INDEX_2;
    public static final int[] ATTRS_134;
    public static final int[] ATTRS_135;
    /**
     * ATTRS_135 has eight entries, and INDEX_0 through INDEX_7 name each of them.
     */
    public static final int ATTRS_135_INDEX_0;
    public static final int ATTRS_135_INDEX_1;
    public static final int ATTRS_135_INDEX_2;
    public static final int ATTRS_135_INDEX_3;
    public static final int ATTRS_135_INDEX_4;
    public static final int ATTRS_135_INDEX_5;
    public static final int ATTRS_135_INDEX_6;
    public static final int ATTRS_135_INDEX_7;
    public static final int[] ATTRS_136;
    public static final int[] ATTRS_137;
    public static final int[] ATTRS_138;
    public static final int[] ATTRS_139;
    public static final int[] ATTRS_140;
    public static final int[] ATTRS_141;
    public static final int[] ATTRS_142;

    static {
        // The static block runs once, top to bottom, during class initialization. The JVM holds an
        // initialization lock while it runs, so other threads see the filled fields. Each blank
        // static final above must be definitely assigned here exactly once, or the class will not
        // compile; a declared field without an assignment line, or one assigned twice, is
        // rejected. ATTRS_1 holds 29 ids in ascending order, and 2130903447 sits at position 12.
        ATTRS_1 = new int[]{2130903109, 2130903116, 2130903117, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356,
                2130903357, 2130903396, 2130903415, 2130903416, 2130903447, 2130903565, 2130903573, 2130903579,
                2130903580, 2130903584, 2130903603, 2130903625, 2130903748, 2130903877, 2130903926, 2130903933,
                2130903934, 2130904053, 2130904057, 2130904189, 2130904203};
        // ATTRS_2 and ATTRS_3 are single-element sets; reading position 0 is their only valid
        // access.
        ATTRS_2 = new int[]{16842931};
        ATTRS_3 = new int[]{16843071};
        // ATTRS_4 is empty, so any index read throws ArrayIndexOutOfBoundsException and a loop
        // over it runs zero times.
        ATTRS_4 = new int[0];
        ATTRS_5 = new int[]{2130903109, 2130903116, 2130903267, 2130903565, 2130904057, 2130904203};
        ATTRS_6 = new int[]{2130903474, 2130903609};
        ATTRS_7 = new int[]{16842994, 2130903182, 2130903185, 2130903737, 2130903738, 2130903873, 2130903997, 2130904005};
        // ATTRS_8 has the same six ids in the same order as ATTRS_123, but the two are separate
        // array objects. Arrays.equals reports them equal, while == does not, and a write into one
        // leaves the other unchanged.
        ATTRS_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_9 = new int[]{16842960, 16843161};
        ATTRS_10 = new int[]{16843161, 16843849, 16843850, 16843851};
        ATTRS_11 = new int[]{16842964, 16843919, 16844096, 2130903447, 2130903475, 2130903726, 2130903727, 2130903728,
                2130904043};
        ATTRS_12 = new int[]{2130904034, 2130904035, 2130904039, 2130904040};
        ATTRS_13 = new int[]{2130903722, 2130903723, 2130903724};
        // Each constant here equals its own suffix. INDEX_0 through INDEX_2 cover all three
        // entries of ATTRS_13, so ATTRS_13_INDEX_0 selects 2130903722.
        ATTRS_13_INDEX_0 = 0;
        ATTRS_13_INDEX_1 = 1;
        ATTRS_13_INDEX_2 = 2;
        // ATTRS_14 is a second empty array, distinct from ATTRS_4 as an object but equal to it in
        // content.
        ATTRS_14 = new int[0];
        ATTRS_15 = new int[]{16843033, 2130904023, 2130904186, 2130904187};
        ATTRS_16 = new int[]{16843074, 2130904180, 2130904181, 2130904182};
        ATTRS_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_18 = new int[]{16842804, 2130903103, 2130903104, 2130903105, 2130903106, 2130903107, 2130903428, 2130903429,
                2130903430, 2130903431, 2130903433, 2130903434, 2130903435, 2130903436, 2130903451, 2130903507,
                2130903543, 2130903552, 2130903651, 2130903730, 2130904099, 2130904154};
        ATTRS_19 = new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047,
                2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056,
                2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064,
                2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072,
                2130903073, 2130903074, 2130903078, 2130903080, 2130903081, 2130903082, 2130903083, 2130903101,
                2130903155, 2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903187, 2130903188,
                2130903214, 2130903225, 2130903280, 2130903281, 2130903282, 2130903284, 2130903285, 2130903286,
                2130903287, 2130903312, 2130903314, 2130903336, 2130903367, 2130903412, 2130903413, 2130903414,
                2130903418, 2130903423, 2130903440, 2130903441, 2130903444, 2130903445, 2130903446, 2130903579,
                2130903597, 2130903733, 2130903734, 2130903735, 2130903736, 2130903739, 2130903740, 2130903741,
                2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903903, 2130903904,
                2130903905, 2130903925, 2130903927, 2130903941, 2130903943, 2130903944, 2130903945, 2130903970,
                2130903971, 2130903972, 2130903973, 2130904015, 2130904016, 2130904064, 2130904122, 2130904124,
                2130904125, 2130904126, 2130904128, 2130904129, 2130904130, 2130904131, 2130904142, 2130904143,
                2130904206, 2130904207, 2130904209, 2130904210, 2130904246, 2130904260, 2130904261, 2130904262,
                2130904263, 2130904264, 2130904265, 2130904266, 2130904267, 2130904268, 2130904269};
        ATTRS_20 = new int[]{2130903110, 2130903120, 2130903121, 2130903122, 2130903123, 2130903124, 2130903126, 2130903127,
                2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903581,
                2130903582, 2130903804, 2130903883, 2130903885, 2130904244, 2130904245};
        ATTRS_21 = new int[]{16843065, 2130903570, 2130903604, 2130903817, 2130903990, 2130903992, 2130904218, 2130904221,
                2130904226};
        // ATTRS_21 has nine entries, so INDEX_8 selects its last id, 2130904226, and INDEX_1
        // selects 2130903570.
        ATTRS_21_INDEX_1 = 1;
        ATTRS_21_INDEX_2 = 2;
        ATTRS_21_INDEX_3 = 3;
        ATTRS_21_INDEX_4 = 4;
        ATTRS_21_INDEX_5 = 5;
        ATTRS_21_INDEX_6 = 6;
        ATTRS_21_INDEX_7 = 7;
        ATTRS_21_INDEX_8 = 8;
        ATTRS_22 = new int[]{2130903079, 2130903118, 2130903447, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497,
                2130903498, 2130903499, 2130903574, 2130903813, 2130903876, 2130903896, 2130903898, 2130903899,
                2130903955};
        ATTRS_23 = new int[]{16843072, 2130903342, 2130903619};
        ATTRS_24 = new int[]{16843039, 16843040, 16843840, 2130903118, 2130903141, 2130903142, 2130903143, 2130903144,
                2130903145, 2130903147, 2130903148, 2130903149, 2130903150, 2130903559, 2130903753, 2130903754,
                2130903755, 2130903896, 2130903898, 2130903899, 2130903902, 2130903977, 2130903985, 2130903989};
        // In ATTRS_24, INDEX_3 selects 2130903118 and INDEX_23 selects 2130903989. Inserting an id
        // before position 23 would make INDEX_23 read a different entry, and appending one would
        // leave the constants unchanged.
        ATTRS_24_INDEX_0 = 0;
        ATTRS_24_INDEX_1 = 1;
        ATTRS_24_INDEX_2 = 2;
        ATTRS_24_INDEX_3 = 3;
        ATTRS_24_INDEX_4 = 4;
        ATTRS_24_INDEX_5 = 5;
        ATTRS_24_INDEX_6 = 6;
        ATTRS_24_INDEX_7 = 7;
        ATTRS_24_INDEX_8 = 8;
        ATTRS_24_INDEX_9 = 9;
        ATTRS_24_INDEX_10 = 10;
        ATTRS_24_INDEX_11 = 11;
        ATTRS_24_INDEX_12 = 12;
        ATTRS_24_INDEX_13 = 13;
        ATTRS_24_INDEX_14 = 14;
        ATTRS_24_INDEX_15 = 15;
        ATTRS_24_INDEX_16 = 16;
        ATTRS_24_INDEX_17 = 17;
        ATTRS_24_INDEX_18 = 18;
        ATTRS_24_INDEX_19 = 19;
        ATTRS_24_INDEX_20 = 20;
        ATTRS_24_INDEX_21 = 21;
        ATTRS_24_INDEX_23 = 23;
        ATTRS_25 = new int[]{2130903084};
        ATTRS_26 = new int[]{2130903940, 2130903988};
        ATTRS_27 = new int[]{16843071, 16843072, 2130903191, 2130903192, 2130903193, 2130903195, 2130903196, 2130903197,
                2130903358, 2130903359, 2130903361, 2130903362, 2130903364};
        ATTRS_28 = new int[]{16843016, 2130903211, 2130903212, 2130903213};
        // The first seven entries of ATTRS_29 sit in one range of values and the rest in another.
        // The index constants are positions, not ids, so ATTRS_29_INDEX_7 selects 2130903217
        // regardless of how the values are grouped.
        ATTRS_29 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903217, 2130903218,
                2130903222, 2130903223, 2130903226, 2130903227, 2130903228, 2130903230, 2130903231, 2130903232,
                2130903233, 2130903234, 2130903235, 2130903236, 2130903241, 2130903242, 2130903243, 2130903245,
                2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903463,
                2130903571, 2130903585, 2130903589, 2130903957, 2130903977, 2130903985, 2130903994, 2130904144,
                2130904159};
        // Position 2 of ATTRS_29 is skipped, so INDEX_1 selects 16842901 and INDEX_3 selects
        // 16842923; INDEX_41, the last valid position, selects 2130904159.
        ATTRS_29_INDEX_0 = 0;
        ATTRS_29_INDEX_1 = 1;
        ATTRS_29_INDEX_3 = 3;
        ATTRS_29_INDEX_4 = 4;
        ATTRS_29_INDEX_5 = 5;
        ATTRS_29_INDEX_6 = 6;
        ATTRS_29_INDEX_7 = 7;
        ATTRS_29_INDEX_8 = 8;
        ATTRS_29_INDEX_9 = 9;
        ATTRS_29_INDEX_10 = 10;
        ATTRS_29_INDEX_11 = 11;
        ATTRS_29_INDEX_12 = 12;
        ATTRS_29_INDEX_13 = 13;
        ATTRS_29_INDEX_14 = 14;
        ATTRS_29_INDEX_15 = 15;
        ATTRS_29_INDEX_16 = 16;
        ATTRS_29_INDEX_17 = 17;
        ATTRS_29_INDEX_18 = 18;
        ATTRS_29_INDEX_19 = 19;
        ATTRS_29_INDEX_20 = 20;
        ATTRS_29_INDEX_21 = 21;
        ATTRS_29_INDEX_22 = 22;
        ATTRS_29_INDEX_23 = 23;
        ATTRS_29_INDEX_24 = 24;
        ATTRS_29_INDEX_25 = 25;
        ATTRS_29_INDEX_26 = 26;
        ATTRS_29_INDEX_27 = 27;
        ATTRS_29_INDEX_28 = 28;
        ATTRS_29_INDEX_29 = 29;
        ATTRS_29_INDEX_30 = 30;
        ATTRS_29_INDEX_31 = 31;
        ATTRS_29_INDEX_32 = 32;
        ATTRS_29_INDEX_33 = 33;
        ATTRS_29_INDEX_34 = 34;
        ATTRS_29_INDEX_35 = 35;
        ATTRS_29_INDEX_36 = 36;
        ATTRS_29_INDEX_37 = 37;
        ATTRS_29_INDEX_39 = 39;
        ATTRS_29_INDEX_40 = 40;
        ATTRS_29_INDEX_41 = 41;
        ATTRS_30 = new int[]{2130903216, 2130903237, 2130903238, 2130903239, 2130903974, 2130904006, 2130904007};
        ATTRS_31 = new int[]{2130903605, 2130903607, 2130903608};
        // ATTRS_31_INDEX_2 selects 2130903608, the last of three entries.
        ATTRS_31_INDEX_0 = 0;
        ATTRS_31_INDEX_1 = 1;
        ATTRS_31_INDEX_2 = 2;
        ATTRS_32 = new int[]{2130903256, 2130903259};
        ATTRS_32_INDEX_0 = 0;
        ATTRS_32_INDEX_1 = 1;
        ATTRS_33 = new int[]{2130903257, 2130903784, 2130903975};
        ATTRS_33_INDEX_0 = 0;
        ATTRS_33_INDEX_1 = 1;
        ATTRS_33_INDEX_2 = 2;
        ATTRS_34 = new int[]{2130903271, 2130903272, 2130903273, 2130903365, 2130903477, 2130903478, 2130903479, 2130903480,
                2130903481, 2130903482, 2130903483, 2130903484, 2130903492, 2130903554, 2130903807, 2130903964,
                2130903966, 2130904044, 2130904189, 2130904191, 2130904192, 2130904199, 2130904202, 2130904205};
        ATTRS_35 = new int[]{2130903660, 2130903661};
        ATTRS_36 = new int[]{16843173, 16843551, 16844359, 2130903085, 2130903647};
        ATTRS_37 = new int[]{16843015, 2130903179, 2130903189, 2130903190};
        // ATTRS_38, ATTRS_39, ATTRS_41 and ATTRS_66 share a long run of ids starting at
        // 2130903662, but the run begins at a different position in each. No index constant names
        // a position in any of them.
        ATTRS_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903091,
                2130903136, 2130903137, 2130903138, 2130903210, 2130903347, 2130903348, 2130903427, 2130903523,
                2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531,
                2130903532, 2130903533, 2130903534, 2130903535, 2130903537, 2130903538, 2130903539, 2130903540,
                2130903541, 2130903561, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667,
                2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675,
                2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683,
                2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691,
                2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699,
                2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707,
                2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716,
                2130903717, 2130903720, 2130903725, 2130903867, 2130903868, 2130903911, 2130903918, 2130903923,
                2130903935, 2130903936, 2130903937, 2130904229, 2130904231, 2130904233, 2130904251};
        ATTRS_39 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903136, 2130903137, 2130903138,
                2130903210, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253, 2130903344, 2130903347,
                2130903348, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529,
                2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903537, 2130903538,
                2130903539, 2130903540, 2130903541, 2130903561, 2130903654, 2130903662, 2130903663, 2130903664,
                2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672,
                2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680,
                2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688,
                2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696,
                2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704,
                2130903705, 2130903706, 2130903707, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713,
                2130903714, 2130903715, 2130903716, 2130903717, 2130903720, 2130903721, 2130903725};
        ATTRS_40 = new int[]{2130903350, 2130903922};
        ATTRS_41 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130903088, 2130903091, 2130903136, 2130903137, 2130903138, 2130903210, 2130903343, 2130903347,
                2130903348, 2130903411, 2130903427, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527,
                2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535,
                2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903561, 2130903662, 2130903663,
                2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671,
                2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
                2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688,
                2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696,
                2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903704, 2130903705,
                2130903706, 2130903707, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714,
                2130903715, 2130903716, 2130903717, 2130903720, 2130903725, 2130903867, 2130903868, 2130903911,
                2130903918, 2130903923, 2130903937, 2130904231, 2130904233};
        ATTRS_42 = new int[]{2130903646, 2130904042};
        ATTRS_43 = new int[]{16842931, 2130903657, 2130903658, 2130903659, 2130903708, 2130903718, 2130903719};
        ATTRS_44 = new int[]{2130903099, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903397,
                2130903398, 2130903399, 2130903815};
        ATTRS_45 = new int[]{2130903097, 2130903098, 2130903135, 2130903279, 2130903432, 2130903558, 2130904014, 2130904165};
        ATTRS_46 = new int[]{2130903447};
        ATTRS_47 = new int[]{2130903270, 2130903447, 2130903485, 2130903486, 2130903571, 2130903994, 2130903998};
        // In ATTRS_47, INDEX_0 selects 2130903270 and INDEX_2 selects 2130903485. Position 1 holds
        // 2130903447, which is position 9 in ATTRS_74, so an index from one set cannot be reused
        // in another.
        ATTRS_47_INDEX_0 = 0;
        ATTRS_47_INDEX_2 = 2;
        ATTRS_47_INDEX_3 = 3;
        ATTRS_47_INDEX_4 = 4;
        ATTRS_47_INDEX_5 = 5;
        ATTRS_47_INDEX_6 = 6;
        ATTRS_48 = new int[]{2130903139, 2130903140};
        ATTRS_48_INDEX_0 = 0;
        ATTRS_48_INDEX_1 = 1;
        ATTRS_49 = new int[]{16842766, 2130903118, 2130903119, 2130903154, 2130903447, 2130903463, 2130903500, 2130903501,
                2130903571, 2130903583, 2130903806, 2130903932, 2130903957, 2130903977, 2130903985, 2130903994,
                2130904240};
        // ATTRS_50 repeats only the first id of ATTRS_48, so its INDEX_0 and ATTRS_48_INDEX_0 read
        // the same value from different arrays.
        ATTRS_50 = new int[]{2130903139};
        ATTRS_50_INDEX_0 = 0;
        ATTRS_51 = new int[]{2130903636, 2130903731};
        ATTRS_52 = new int[]{2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550};
        ATTRS_53 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903542, 2130903551, 2130903552, 2130903553,
                2130904238};
        ATTRS_54 = new int[]{16843017, 16843264, 2130903556};
        // For ATTRS_54, INDEX_2 selects 2130903556, the only entry outside the 1684xxxx range of
        // the other two.
        ATTRS_54_INDEX_0 = 0;
        ATTRS_54_INDEX_1 = 1;
        ATTRS_54_INDEX_2 = 2;
        ATTRS_55 = new int[]{16842755, 16842960, 16842961};
        ATTRS_56 = new int[]{16842755, 16842961};
        ATTRS_57 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_58 = new int[]{16843173, 16844052};
        ATTRS_59 = new int[]{2130903087, 2130903151, 2130903173, 2130903366, 2130903387, 2130903598, 2130903599, 2130903600,
                2130903601, 2130903894, 2130903959, 2130903960, 2130903961, 2130904253};
        ATTRS_60 = new int[]{2130903753, 2130903754, 2130903755, 2130903896, 2130903898, 2130903899, 2130903902};
        ATTRS_61 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130903389, 2130903557, 2130903867, 2130903869, 2130904229, 2130904231,
                2130904233};
        ATTRS_62 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903389, 2130903557, 2130903867, 2130903869, 2130904231, 2130904233, 2130904255,
                2130904256, 2130904257, 2130904258, 2130904259};
        ATTRS_63 = new int[]{2130903389, 2130903427, 2130903557, 2130903644, 2130903869, 2130903911, 2130903913, 2130903914,
                2130903915, 2130903916, 2130904008, 2130904231};
        ATTRS_64 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903389, 2130903557, 2130903867, 2130903869, 2130904231, 2130904233, 2130904254,
                2130904255, 2130904256, 2130904257, 2130904258};
        ATTRS_65 = new int[]{2130903557, 2130903869, 2130903870, 2130903871, 2130903886, 2130903888, 2130903889, 2130904235,
                2130904236, 2130904237, 2130904248, 2130904249, 2130904250};
        ATTRS_66 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130903136, 2130903137, 2130903138, 2130903210, 2130903347, 2130903348, 2130903561, 2130903662,
                2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670,
                2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678,
                2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686,
                2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694,
                2130903695, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703,
                2130903704, 2130903705, 2130903706, 2130903707, 2130903709, 2130903710, 2130903711, 2130903712,
                2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903720, 2130903725, 2130903805,
                2130903809, 2130903816, 2130903820};
        ATTRS_67 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903416, 2130903421, 2130903811, 2130903993};
        ATTRS_68 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_69 = new int[]{2130903602, 2130903606};
        ATTRS_70 = new int[]{16843436, 16843437};
        ATTRS_71 = new int[]{2130903111, 2130903112, 2130903113, 2130903114};
        ATTRS_72 = new int[]{2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761};
        ATTRS_73 = new int[]{16843296, 16843916, 2130904001, 2130904002, 2130904003, 2130904004};
        // ATTRS_73_INDEX_5 selects 2130904004, its last entry; INDEX_0 selects 16843296.
        ATTRS_73_INDEX_0 = 0;
        ATTRS_73_INDEX_1 = 1;
        ATTRS_73_INDEX_2 = 2;
        ATTRS_73_INDEX_3 = 3;
        ATTRS_73_INDEX_4 = 4;
        ATTRS_73_INDEX_5 = 5;
        ATTRS_74 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903118, 2130903119, 2130903375,
                2130903447, 2130903584, 2130903586, 2130903587, 2130903588, 2130903590, 2130903591, 2130903957,
                2130903977, 2130903985, 2130904045, 2130904046, 2130904204};
        // In ATTRS_74, INDEX_9 selects 2130903447. Because positions 17 and 18 are skipped,
        // INDEX_19 selects 2130904045 and INDEX_21 selects the last entry, 2130904204.
        ATTRS_74_INDEX_0 = 0;
        ATTRS_74_INDEX_1 = 1;
        ATTRS_74_INDEX_2 = 2;
        ATTRS_74_INDEX_3 = 3;
        ATTRS_74_INDEX_4 = 4;
        ATTRS_74_INDEX_5 = 5;
        ATTRS_74_INDEX_6 = 6;
        ATTRS_74_INDEX_7 = 7;
        ATTRS_74_INDEX_8 = 8;
        ATTRS_74_INDEX_9 = 9;
        ATTRS_74_INDEX_10 = 10;
        ATTRS_74_INDEX_11 = 11;
        ATTRS_74_INDEX_12 = 12;
        ATTRS_74_INDEX_13 = 13;
        ATTRS_74_INDEX_14 = 14;
        ATTRS_74_INDEX_15 = 15;
        ATTRS_74_INDEX_16 = 16;
        ATTRS_74_INDEX_19 = 19;
        ATTRS_74_INDEX_20 = 20;
        ATTRS_74_INDEX_21 = 21;
        ATTRS_75 = new int[]{16842766, 2130903215, 2130903974, 2130904007};
        // In ATTRS_75, INDEX_2 selects 2130903974, which is position 4 in ATTRS_30, and INDEX_3
        // selects 2130904007, position 6 there.
        ATTRS_75_INDEX_0 = 0;
        ATTRS_75_INDEX_1 = 1;
        ATTRS_75_INDEX_2 = 2;
        ATTRS_75_INDEX_3 = 3;
        ATTRS_76 = new int[]{16843277, 2130903400, 2130903401, 2130903402, 2130903403, 2130903882, 2130903942, 2130904270,
                2130904271, 2130904272};
        // ATTRS_76_INDEX_1 selects 2130903400, and INDEX_6 selects 2130903942 after the unnamed
        // position 5.
        ATTRS_76_INDEX_1 = 1;
        ATTRS_76_INDEX_2 = 2;
        ATTRS_76_INDEX_3 = 3;
        ATTRS_76_INDEX_4 = 4;
        ATTRS_76_INDEX_6 = 6;
        ATTRS_76_INDEX_7 = 7;
        ATTRS_76_INDEX_8 = 8;
        ATTRS_76_INDEX_9 = 9;
        ATTRS_77 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903617, 2130903629, 2130903630, 2130903637,
                2130903638, 2130903642};
        ATTRS_77_INDEX_0 = 0;
        ATTRS_77_INDEX_1 = 1;
        ATTRS_77_INDEX_2 = 2;
        ATTRS_77_INDEX_3 = 3;
        ATTRS_77_INDEX_4 = 4;
        ATTRS_77_INDEX_5 = 5;
        ATTRS_77_INDEX_6 = 6;
        ATTRS_77_INDEX_7 = 7;
        ATTRS_77_INDEX_8 = 8;
        ATTRS_77_INDEX_9 = 9;
        ATTRS_78 = new int[]{16843237, 2130903194, 2130903217, 2130903219, 2130903220, 2130903221, 2130903222, 2130903957,
                2130903977, 2130903985, 2130904036, 2130904045, 2130904046};
        ATTRS_79 = new int[]{16843015, 2130903179, 2130903181, 2130903183, 2130903184, 2130903189, 2130903209, 2130903224,
                2130903464, 2130903471, 2130904242};
        // ATTRS_79 begins with 16843015, which is also position 0 of ATTRS_37. INDEX_10 selects
        // 2130904242, the last entry.
        ATTRS_79_INDEX_0 = 0;
        ATTRS_79_INDEX_1 = 1;
        ATTRS_79_INDEX_2 = 2;
        ATTRS_79_INDEX_3 = 3;
        ATTRS_79_INDEX_4 = 4;
        ATTRS_79_INDEX_6 = 6;
        ATTRS_79_INDEX_7 = 7;
        ATTRS_79_INDEX_8 = 8;
        ATTRS_79_INDEX_9 = 9;
        ATTRS_79_INDEX_10 = 10;
        ATTRS_80 = new int[]{2130904037, 2130904038};
        ATTRS_81 = new int[]{2130903417, 2130903419, 2130903420, 2130903422, 2130903652};
        // ATTRS_81_INDEX_3 selects 2130903422, the last named entry before the unnamed final
        // position.
        ATTRS_81_INDEX_0 = 0;
        ATTRS_81_INDEX_1 = 1;
        ATTRS_81_INDEX_2 = 2;
        ATTRS_81_INDEX_3 = 3;
        ATTRS_82 = new int[]{2130903189, 2130904242};
        ATTRS_82_INDEX_0 = 0;
        ATTRS_82_INDEX_1 = 1;
        ATTRS_83 = new int[]{2130903977, 2130903985};
        // ATTRS_83_INDEX_0 selects 2130903977 and INDEX_1 selects 2130903985.
        ATTRS_83_INDEX_0 = 0;
        ATTRS_83_INDEX_1 = 1;
        ATTRS_84 = new int[]{2130904168, 2130904169, 2130904170, 2130904222, 2130904223, 2130904224};
        ATTRS_85 = new int[]{16843958, 16844159, 2130903730};
        ATTRS_85_INDEX_0 = 0;
        ATTRS_85_INDEX_1 = 1;
        ATTRS_85_INDEX_2 = 2;
        ATTRS_86 = new int[]{16842804, 16844159, 2130903730};
        ATTRS_86_INDEX_0 = 0;
        ATTRS_86_INDEX_1 = 1;
        ATTRS_86_INDEX_2 = 2;
        ATTRS_87 = new int[]{2130903258, 2130903645};
        ATTRS_88 = new int[]{2130903749, 2130903751, 2130903876, 2130904054, 2130904190};
        // ATTRS_88_INDEX_4 selects 2130904190, the last of its five entries.
        ATTRS_88_INDEX_0 = 0;
        ATTRS_88_INDEX_1 = 1;
        ATTRS_88_INDEX_2 = 2;
        ATTRS_88_INDEX_3 = 3;
        ATTRS_88_INDEX_4 = 4;
        ATTRS_89 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_90 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903086, 2130903351,
                2130903590, 2130903591, 2130903884, 2130903991, 2130904212};
        ATTRS_91 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903931, 2130904047};
        ATTRS_92 = new int[]{2130903821, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826};
        ATTRS_93 = new int[]{2130903088, 2130903091, 2130903427, 2130903866, 2130903868, 2130903911, 2130903935, 2130903936,
                2130903937, 2130904231};
        ATTRS_94 = new int[]{2130903887, 2130903890};
        ATTRS_95 = new int[]{2130903094, 2130903388, 2130903654, 2130903827, 2130903867, 2130903995};
        ATTRS_96 = new int[]{2130903404, 2130903655};
        ATTRS_97 = new int[]{2130904096, 2130904097, 2130904098};
        ATTRS_98 = new int[]{16843093, 16843097, 16843173, 2130903752, 2130903977};
        ATTRS_99 = new int[]{2130903118, 2130903447, 2130903615, 2130903616, 2130903621, 2130903622, 2130903626, 2130903627,
                2130903628, 2130903640, 2130903641, 2130903642, 2130903650, 2130903812};
        ATTRS_100 = new int[]{2130903564, 2130903624, 2130903814, 2130903896, 2130903902};
        ATTRS_101 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903157, 2130903419, 2130903420, 2130903438,
                2130903447, 2130903564, 2130903616, 2130903618, 2130903620, 2130903621, 2130903622, 2130903623,
                2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635,
                2130903639, 2130903642, 2130903643, 2130903812, 2130903977, 2130903985, 2130904048, 2130904049,
                2130904050, 2130904051, 2130904213};
        // In ATTRS_101, INDEX_8 selects 2130903447 and INDEX_27 selects 2130903812. After the two
        // unnamed positions, INDEX_30 selects 2130904048 and INDEX_34 selects the last entry,
        // 2130904213.
        ATTRS_101_INDEX_0 = 0;
        ATTRS_101_INDEX_1 = 1;
        ATTRS_101_INDEX_2 = 2;
        ATTRS_101_INDEX_3 = 3;
        ATTRS_101_INDEX_4 = 4;
        ATTRS_101_INDEX_5 = 5;
        ATTRS_101_INDEX_6 = 6;
        ATTRS_101_INDEX_7 = 7;
        ATTRS_101_INDEX_8 = 8;
        ATTRS_101_INDEX_9 = 9;
        ATTRS_101_INDEX_10 = 10;
        ATTRS_101_INDEX_11 = 11;
        ATTRS_101_INDEX_12 = 12;
        ATTRS_101_INDEX_13 = 13;
        ATTRS_101_INDEX_14 = 14;
        ATTRS_101_INDEX_15 = 15;
        ATTRS_101_INDEX_16 = 16;
        ATTRS_101_INDEX_17 = 17;
        ATTRS_101_INDEX_18 = 18;
        ATTRS_101_INDEX_19 = 19;
        ATTRS_101_INDEX_20 = 20;
        ATTRS_101_INDEX_21 = 21;
        ATTRS_101_INDEX_22 = 22;
        ATTRS_101_INDEX_23 = 23;
        ATTRS_101_INDEX_24 = 24;
        ATTRS_101_INDEX_25 = 25;
        ATTRS_101_INDEX_26 = 26;
        ATTRS_101_INDEX_27 = 27;
        ATTRS_101_INDEX_30 = 30;
        ATTRS_101_INDEX_31 = 31;
        ATTRS_101_INDEX_32 = 32;
        ATTRS_101_INDEX_33 = 33;
        ATTRS_101_INDEX_34 = 34;
        ATTRS_102 = new int[]{2130903255, 2130904095};
        ATTRS_103 = new int[]{2130903100, 2130903424, 2130903425, 2130903426, 2130903729, 2130903801, 2130903808, 2130903872,
                2130903880, 2130903892, 2130903958, 2130904018, 2130904019, 2130904020, 2130904021, 2130904022,
                2130904214, 2130904215, 2130904216};
        ATTRS_104 = new int[]{16843126, 16843465, 2130903893};
        ATTRS_105 = new int[]{2130904033};
        ATTRS_106 = new int[]{16842972, 16843551, 2130903696, 2130903867, 2130904251};
        ATTRS_107 = new int[]{2130903784};
        // INDEX_0 of ATTRS_107 selects 2130903784, the same id ATTRS_33_INDEX_1 selects in
        // ATTRS_33.
        ATTRS_107_INDEX_0 = 0;
        ATTRS_108 = new int[]{2130903818, 2130904243};
        ATTRS_109 = new int[]{2130903895, 2130903901};
        ATTRS_110 = new int[]{16842948, 16842987, 16842993, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506,
                2130903656, 2130903956, 2130904013, 2130904024};
        ATTRS_111 = new int[]{2130903610};
        ATTRS_111_INDEX_0 = 0;
        ATTRS_112 = new int[]{2130903146};
        ATTRS_112_INDEX_0 = 0;
        ATTRS_113 = new int[]{16842804, 16843087, 16843088, 2130903405, 2130903407, 2130903447, 2130903555, 2130903572,
                2130903876, 2130904045, 2130904046, 2130904188};
        ATTRS_114 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903089, 2130903090,
                2130903102, 2130903260, 2130903341, 2130903406, 2130903560, 2130903564, 2130903572, 2130903592,
                2130903653, 2130903938, 2130903939, 2130903967, 2130903968, 2130903969, 2130904052, 2130904061,
                2130904241, 2130904252};
        // ATTRS_115 lists ten ids in ascending order; the values skip 2130903375 between positions
        // 4 and 5, while the positions themselves run 0 to 9 without a gap.
        ATTRS_115 = new int[]{2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 2130903376, 2130903377, 2130903378,
                2130903379, 2130903380};
        ATTRS_115_INDEX_0 = 0;
        ATTRS_115_INDEX_1 = 1;
        ATTRS_115_INDEX_2 = 2;
        ATTRS_115_INDEX_3 = 3;
        ATTRS_115_INDEX_4 = 4;
        ATTRS_115_INDEX_5 = 5;
        ATTRS_115_INDEX_6 = 6;
        ATTRS_115_INDEX_7 = 7;
        ATTRS_115_INDEX_8 = 8;
        ATTRS_115_INDEX_9 = 9;
        ATTRS_116 = new int[]{2130903358, 2130903359, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903977,
                2130903985, 2130904045, 2130904046};
        // The first five entries of ATTRS_117 match the first five of ATTRS_24 in value and order,
        // so ATTRS_117_INDEX_3 and ATTRS_24_INDEX_3 both select 2130903118, and INDEX_4 selects
        // 2130903141 in both.
        ATTRS_117 = new int[]{16843039, 16843040, 16843840, 2130903118, 2130903141, 2130903369, 2130903977, 2130903985};
        ATTRS_117_INDEX_2 = 2;
        ATTRS_117_INDEX_3 = 3;
        ATTRS_117_INDEX_4 = 4;
        ATTRS_117_INDEX_5 = 5;
        ATTRS_117_INDEX_6 = 6;
        ATTRS_118 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903562, 2130903563, 2130903648, 2130903649,
                2130903819, 2130904166, 2130904167, 2130904171, 2130904172, 2130904173, 2130904177, 2130904178,
                2130904179, 2130904183, 2130904184, 2130904185, 2130904218, 2130904219, 2130904220, 2130904225};
        // ATTRS_118_INDEX_0 selects 16842766. The next named position is INDEX_2, which selects
        // 16843078, and INDEX_24 selects the last entry, 2130904225.
        ATTRS_118_INDEX_0 = 0;
        ATTRS_118_INDEX_2 = 2;
        ATTRS_118_INDEX_3 = 3;
        ATTRS_118_INDEX_4 = 4;
        ATTRS_118_INDEX_5 = 5;
        ATTRS_118_INDEX_6 = 6;
        ATTRS_118_INDEX_7 = 7;
        ATTRS_118_INDEX_8 = 8;
        ATTRS_118_INDEX_9 = 9;
        ATTRS_118_INDEX_10 = 10;
        ATTRS_118_INDEX_11 = 11;
        ATTRS_118_INDEX_12 = 12;
        ATTRS_118_INDEX_13 = 13;
        ATTRS_118_INDEX_14 = 14;
        ATTRS_118_INDEX_15 = 15;
        ATTRS_118_INDEX_16 = 16;
        ATTRS_118_INDEX_17 = 17;
        ATTRS_118_INDEX_18 = 18;
        ATTRS_118_INDEX_19 = 19;
        ATTRS_118_INDEX_20 = 20;
        ATTRS_118_INDEX_21 = 21;
        ATTRS_118_INDEX_22 = 22;
        ATTRS_118_INDEX_23 = 23;
        ATTRS_118_INDEX_24 = 24;
        ATTRS_119 = new int[]{2130904010, 2130904011, 2130904012};
        ATTRS_120 = new int[]{16843039, 2130903076, 2130903092, 2130903115, 2130903118, 2130903119, 2130903447, 2130903802,
                2130903977, 2130903985};
        // ATTRS_120_INDEX_6 selects 2130903447, the same id that is position 12 of ATTRS_1 and
        // position 8 of ATTRS_101.
        ATTRS_120_INDEX_0 = 0;
        ATTRS_120_INDEX_1 = 1;
        ATTRS_120_INDEX_2 = 2;
        ATTRS_120_INDEX_3 = 3;
        ATTRS_120_INDEX_4 = 4;
        ATTRS_120_INDEX_5 = 5;
        ATTRS_120_INDEX_6 = 6;
        ATTRS_120_INDEX_7 = 7;
        ATTRS_120_INDEX_8 = 8;
        ATTRS_120_INDEX_9 = 9;
        ATTRS_121 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903926};
        ATTRS_122 = new int[]{16842960, 2130903349};
        // ATTRS_123 repeats ATTRS_8 as a separate object, so changing an element of one does not
        // change the other.
        ATTRS_123 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_124 = new int[]{16843161};
        ATTRS_125 = new int[]{2130903408};
        ATTRS_126 = new int[]{16843044, 16843045, 16843074, 2130903996, 2130904017, 2130904062, 2130904063, 2130904065,
                2130904174, 2130904175, 2130904176, 2130904217, 2130904227, 2130904228};
        ATTRS_127 = new int[]{2130904242};
        ATTRS_128 = new int[]{16842754, 16842994, 16843087};
        ATTRS_129 = new int[]{2130904066, 2130904067, 2130904068, 2130904069, 2130904070, 2130904071, 2130904072, 2130904073,
                2130904074, 2130904075, 2130904076, 2130904077, 2130904078, 2130904079, 2130904080, 2130904081,
                2130904082, 2130904083, 2130904084, 2130904085, 2130904086, 2130904087, 2130904089, 2130904090,
                2130904092, 2130904093, 2130904094};
        ATTRS_130 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903543, 2130903552, 2130904099, 2130904154};
        // ATTRS_130_INDEX_10 selects 16843692. The named positions then jump to INDEX_12
        // (2130903543) and INDEX_14 (2130904099).
        ATTRS_130_INDEX_0 = 0;
        ATTRS_130_INDEX_1 = 1;
        ATTRS_130_INDEX_2 = 2;
        ATTRS_130_INDEX_3 = 3;
        ATTRS_130_INDEX_4 = 4;
        ATTRS_130_INDEX_5 = 5;
        ATTRS_130_INDEX_6 = 6;
        ATTRS_130_INDEX_7 = 7;
        ATTRS_130_INDEX_8 = 8;
        ATTRS_130_INDEX_9 = 9;
        ATTRS_130_INDEX_10 = 10;
        ATTRS_130_INDEX_12 = 12;
        ATTRS_130_INDEX_14 = 14;
        ATTRS_131 = new int[]{2130904149};
        ATTRS_131_INDEX_0 = 0;
        ATTRS_132 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903162, 2130903163,
                2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171,
                2130903172, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903453,
                2130903454, 2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903465,
                2130903466, 2130903467, 2130903468, 2130903469, 2130903470, 2130903472, 2130903473, 2130903476,
                2130903566, 2130903567, 2130903568, 2130903569, 2130903575, 2130903576, 2130903577, 2130903578,
                2130903906, 2130903907, 2130903908, 2130903909, 2130903910, 2130903919, 2130903920, 2130903921,
                2130903928, 2130903929, 2130903930, 2130903977, 2130903985, 2130904026, 2130904027, 2130904028,
                2130904029, 2130904030, 2130904031, 2130904032, 2130904058, 2130904059, 2130904060};
        // These constants number ATTRS_132 positions one by one. INDEX_7 selects 2130903162, the
        // first entry after the seven 1684xxxx ids.
        ATTRS_132_INDEX_0 = 0;
        ATTRS_132_INDEX_1 = 1;
        ATTRS_132_INDEX_2 = 2;
        ATTRS_132_INDEX_3 = 3;
        ATTRS_132_INDEX_4 = 4;
        ATTRS_132_INDEX_5 = 5;
        ATTRS_132_INDEX_6 = 6;
        ATTRS_132_INDEX_7 = 7;
        ATTRS_132_INDEX_8 = 8;
        ATTRS_132_INDEX_9 = 9;
        ATTRS_132_INDEX_10 = 10;
        ATTRS_132_INDEX_11 = 11;
        ATTRS_132_INDEX_12 = 12;
        ATTRS_132_INDEX_13 = 13;
        ATTRS_132_INDEX_14 = 14;
        ATTRS_132_INDEX_15 = 15;
        ATTRS_132_INDEX_16 = 16;
        ATTRS_132_INDEX_17 = 17;
        ATTRS_132_INDEX_18 = 18;
        ATTRS_132_INDEX_19 = 19;
        ATTRS_132_INDEX_20 = 20;
        ATTRS_132_INDEX_21 = 21;
        ATTRS_132_INDEX_22 = 22;
        ATTRS_132_INDEX_23 = 23;
        ATTRS_132_INDEX_24 = 24;
        ATTRS_132_INDEX_25 = 25;
        ATTRS_132_INDEX_26 = 26;
        ATTRS_132_INDEX_27 = 27;
        ATTRS_132_INDEX_28 = 28;
        ATTRS_132_INDEX_29 = 29;
        ATTRS_132_INDEX_30 = 30;
        ATTRS_132_INDEX_31 = 31;
        ATTRS_132_INDEX_32 = 32;
        ATTRS_132_INDEX_33 = 33;
        ATTRS_132_INDEX_34 = 34;
        ATTRS_132_INDEX_35 = 35;
        ATTRS_132_INDEX_36 = 36;
        ATTRS_132_INDEX_37 = 37;
        ATTRS_132_INDEX_38 = 38;
        ATTRS_132_INDEX_39 = 39;
        ATTRS_132_INDEX_40 = 40;
        ATTRS_132_INDEX_41 = 41;
        ATTRS_132_INDEX_42 = 42;
        ATTRS_132_INDEX_43 = 43;
        ATTRS_132_INDEX_44 = 44;
        ATTRS_132_INDEX_45 = 45;
        ATTRS_132_INDEX_46 = 46;
        ATTRS_132_INDEX_47 = 47;
        ATTRS_132_INDEX_48 = 48;
        ATTRS_132_INDEX_49 = 49;
        ATTRS_132_INDEX_50 = 50;
        ATTRS_132_INDEX_51 = 51;
        ATTRS_132_INDEX_52 = 52;
        ATTRS_132_INDEX_53 = 53;
        ATTRS_132_INDEX_54 = 54;
        ATTRS_132_INDEX_55 = 55;
        ATTRS_132_INDEX_56 = 56;
        ATTRS_132_INDEX_57 = 57;
        ATTRS_132_INDEX_58 = 58;
        ATTRS_132_INDEX_59 = 59;
        ATTRS_132_INDEX_62 = 62;
        ATTRS_132_INDEX_63 = 63;
        ATTRS_132_INDEX_64 = 64;
        ATTRS_132_INDEX_65 = 65;
        ATTRS_132_INDEX_66 = 66;
        ATTRS_132_INDEX_67 = 67;
        ATTRS_132_INDEX_68 = 68;
        ATTRS_132_INDEX_69 = 69;
        ATTRS_132_INDEX_70 = 70;
        ATTRS_132_INDEX_71 = 71;
        // ATTRS_133 starts with 16842804, which also sits at position 0 of ATTRS_17, ATTRS_18,
        // ATTRS_29, ATTRS_86, ATTRS_113, ATTRS_114 and ATTRS_135.
        ATTRS_133 = new int[]{16842804, 2130903461, 2130903462};
        ATTRS_133_INDEX_0 = 0;
        ATTRS_133_INDEX_1 = 1;
        ATTRS_133_INDEX_2 = 2;
        ATTRS_134 = new int[]{16842927, 16843072, 2130903180, 2130903268, 2130903269, 2130903352, 2130903353, 2130903354,
                2130903355, 2130903356, 2130903357, 2130903748, 2130903750, 2130903803, 2130903812, 2130903874,
                2130903875, 2130903926, 2130904053, 2130904055, 2130904056, 2130904189, 2130904193, 2130904194,
                2130904195, 2130904196, 2130904197, 2130904198, 2130904200, 2130904201};
        ATTRS_135 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903118};
        // ATTRS_135_INDEX_7 selects 2130903118, its last entry; positions 0 through 6 hold ids in
        // the 1684xxxx range.
        ATTRS_135_INDEX_0 = 0;
        ATTRS_135_INDEX_1 = 1;
        ATTRS_135_INDEX_2 = 2;
        ATTRS_135_INDEX_3 = 3;
        ATTRS_135_INDEX_4 = 4;
        ATTRS_135_INDEX_5 = 5;
        ATTRS_135_INDEX_6 = 6;
        ATTRS_135_INDEX_7 = 7;
        ATTRS_136 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130904229};
        ATTRS_137 = new int[]{16842960, 2130903108, 2130903345, 2130903346, 2130903442, 2130903655, 2130903864, 2130903911,
                2130904025, 2130904230, 2130904232};
        ATTRS_138 = new int[]{2130903349, 2130903951, 2130903952, 2130903953, 2130903954};
        ATTRS_139 = new int[]{16842752, 16842970, 2130903897, 2130903900, 2130904164};
        ATTRS_140 = new int[]{16842964, 2130903118, 2130903119};
        ATTRS_141 = new int[]{16842948};
        // This is the final assignment. Once it completes, class initialization ends and every
        // array field above refers to a non-null array.
        ATTRS_142 = new int[]{16842960, 16842994, 16842995};
    }
}
