/*
 * Holds two kinds of shared lookup data: 128 int arrays, styleable1 to styleable128, and int
 * fields that each give one position inside one of those arrays, so that other code can read
 * styleableN[styleableNIndexK] instead of a bare index. Every field is a blank static final that
 * gets its value in the single static block when the class is initialized, with the positions
 * filled first and the arrays second. The class declares no methods, and positions and arrays are
 * linked only by that naming pairing. The pairing stays right only while each array keeps its
 * current element order.
 */
package app.resources;

/**
 * Attribute id arrays, and the positions of single attributes inside them.
 * Each styleableNIndexK field is the position K within the array styleableN.
 */
public final class ResourceIds {
    /**
     * Blank finals like this one get their value in the static block, not here, so they are not
     * compile-time constants. javac does not copy the number into reading classes, and the fields
     * cannot serve as switch case labels. Reading any one of them from another class first runs
     * this class's static initializer, which also allocates all 128 arrays.
     */
    public static final int styleable19Index5;
    /**
     * Declarations interleave the arrays, so the positions of one array are scattered through this
     * list; search by name to find them all. As a worked read, styleable26[20] is 2130968764, the
     * 21st of the 42 values in styleable26.
     */
    public static final int styleable26Index20;
    /**
     * styleable44 holds two values, so 0 and 1 are its only valid positions, and both are named;
     * styleable44[1] is 2130968674. Nothing checks a position against its array at run time, so an
     * index at or past the length fails only when used, with ArrayIndexOutOfBoundsException.
     */
    public static final int styleable44Index1;
    /**
     * styleable68 has 21 values, with named positions 0 to 16, 19 and 20. Positions 17 and 18,
     * holding 2130969462 and 2130969465, have no field, so using them needs a literal index or a
     * new field plus its assignment in the static block.
     */
    public static final int styleable68Index5;
    public static final int styleable116Index5;
    /**
     * styleable118 is the longest array that has position fields, at 63 values, and every position
     * from 0 to 62 is named except 53 and 54. Counting through its literal gives styleable118[41]
     * = 2130969056.
     */
    public static final int styleable118Index41;
    public static final int styleable19Index6;
    public static final int styleable26Index21;
    public static final int styleable68Index6;
    /**
     * All three positions of styleable77 are named. Its first value, 16842804, is also position 0
     * of styleable26 and styleable119, so the same number can be reached through several arrays,
     * and a position means something only together with its own array.
     */
    public static final int styleable77Index0;
    public static final int styleable116Index6;
    public static final int styleable118Index42;
    public static final int styleable26Index22;
    /**
     * styleable45 has 17 values; fields name positions 0 to 12, 15 and 16, leaving 13 and 14
     * unnamed. Because of that gap, the number of fields for an array says nothing about the
     * array's length.
     */
    public static final int styleable45Index0;
    public static final int styleable68Index7;
    public static final int styleable77Index1;
    public static final int styleable116Index7;
    public static final int styleable118Index43;
    public static final int styleable26Index23;
    public static final int styleable45Index1;
    public static final int styleable68Index8;
    public static final int styleable77Index2;
    /**
     * styleable106 has eight values and positions 0 to 7 are all named. Appending a ninth value
     * keeps these fields correct. Inserting one earlier would make each later field read the value
     * just before the one it used to read, because the literals do not move with the data.
     */
    public static final int styleable106Index0;
    public static final int styleable116Index8;
    public static final int styleable118Index44;
    public static final int styleable26Index24;
    public static final int styleable45Index2;
    public static final int styleable68Index9;
    public static final int styleable106Index1;
    public static final int styleable116Index9;
    public static final int styleable118Index45;
    /**
     * All twelve positions of styleable22, 0 to 11, are named. styleable22[0] is 2130968664, which
     * is also styleable23[1], styleable45[1] and styleable106[4]: one value can sit at a different
     * place in each array.
     */
    public static final int styleable22Index0;
    public static final int styleable26Index25;
    public static final int styleable45Index3;
    public static final int styleable68Index10;
    public static final int styleable106Index2;
    public static final int styleable116Index10;
    public static final int styleable118Index46;
    public static final int styleable22Index1;
    public static final int styleable26Index26;
    public static final int styleable45Index4;
    public static final int styleable68Index11;
    public static final int styleable79Index0;
    public static final int styleable106Index3;
    /**
     * styleable116 has 16 values, with named positions 0 to 10, 12 and 14; positions 11, 13 and 15
     * have no field. Worked reads: styleable116[12] is 2130969019 and styleable116[14] is
     * 2130969561.
     */
    public static final int styleable116Index12;
    public static final int styleable118Index47;
    public static final int styleable22Index2;
    public static final int styleable26Index27;
    public static final int styleable45Index5;
    public static final int styleable68Index12;
    public static final int styleable106Index4;
    public static final int styleable116Index14;
    public static final int styleable118Index48;
    public static final int styleable22Index3;
    public static final int styleable26Index28;
    public static final int styleable45Index6;
    public static final int styleable68Index13;
    public static final int styleable106Index5;
    public static final int styleable118Index49;
    public static final int styleable22Index4;
    public static final int styleable26Index29;
    public static final int styleable45Index7;
    public static final int styleable68Index14;
    public static final int styleable106Index6;
    /**
     * styleable117 has one value, so 0 is its only valid position, and styleable117[0] is
     * 2130969603.
     */
    public static final int styleable117Index0;
    public static final int styleable118Index50;
    public static final int styleable22Index5;
    public static final int styleable26Index30;
    public static final int styleable45Index8;
    public static final int styleable68Index15;
    public static final int styleable106Index7;
    public static final int styleable118Index51;
    public static final int styleable22Index6;
    public static final int styleable26Index31;
    public static final int styleable45Index9;
    public static final int styleable68Index16;
    /**
     * styleable118[0] is 16842766, the smallest value in that array, since every array here lists
     * its values in ascending order.
     */
    public static final int styleable118Index0;
    public static final int styleable118Index52;
    public static final int styleable22Index7;
    public static final int styleable26Index32;
    public static final int styleable45Index10;
    public static final int styleable68Index19;
    public static final int styleable118Index1;
    /**
     * Index55 follows Index52, with no fields for 53 and 54 in between. Counting through the
     * literal gives styleable118[55] = 2130969498, while the unnamed 53 and 54 hold 2130969462 and
     * 2130969465.
     */
    public static final int styleable118Index55;
    public static final int styleable22Index8;
    public static final int styleable26Index33;
    public static final int styleable45Index11;
    public static final int styleable68Index20;
    public static final int styleable118Index2;
    public static final int styleable118Index56;
    public static final int styleable22Index9;
    public static final int styleable26Index34;
    public static final int styleable45Index12;
    public static final int styleable118Index3;
    public static final int styleable118Index57;
    public static final int styleable22Index10;
    public static final int styleable26Index35;
    /**
     * Position 15 of styleable45 is 2130969472 and position 16, its last, is 2130969677. The
     * unnamed 13 and 14 hold 2130969462 and 2130969465.
     */
    public static final int styleable45Index15;
    /**
     * All three positions of styleable69 are named. Its values 2130969459 and 2130969479 also
     * appear in styleable27, at positions 4 and 6 there instead of 1 and 2.
     */
    public static final int styleable69Index0;
    public static final int styleable118Index4;
    public static final int styleable118Index58;
    public static final int styleable22Index11;
    public static final int styleable26Index36;
    public static final int styleable45Index16;
    public static final int styleable69Index1;
    public static final int styleable118Index5;
    public static final int styleable118Index59;
    public static final int styleable26Index37;
    public static final int styleable69Index2;
    public static final int styleable118Index6;
    public static final int styleable118Index60;
    /**
     * styleable23 has 13 values and named positions 0 to 11; its last position, 12, has no field.
     * styleable23[11] is 2130969462, so that value is named in this array although it goes unnamed
     * in several others.
     */
    public static final int styleable23Index0;
    /**
     * Positions 2 and 38 of styleable26 have no fields, which is why Index39 follows Index37 and
     * Index3 follows Index1. styleable26[39] is 2130969472, and the last position, 41, is named by
     * Index41.
     */
    public static final int styleable26Index39;
    public static final int styleable46Index0;
    public static final int styleable118Index7;
    public static final int styleable118Index61;
    public static final int styleable23Index1;
    public static final int styleable26Index40;
    /**
     * styleable70 has ten values but no field for positions 0 or 5; named are 1 to 4 and 6 to 9.
     * styleable70[1] is 2130968900.
     */
    public static final int styleable70Index1;
    public static final int styleable118Index8;
    public static final int styleable118Index62;
    public static final int styleable23Index2;
    public static final int styleable26Index41;
    public static final int styleable47Index0;
    public static final int styleable70Index2;
    /**
     * styleable115 has 26 values and a field for each position from 0 to 25, so here the count of
     * fields equals the array length. Its last field, Index25, reads 2130969556.
     */
    public static final int styleable115Index0;
    public static final int styleable118Index9;
    public static final int styleable23Index3;
    public static final int styleable47Index1;
    public static final int styleable70Index3;
    public static final int styleable115Index1;
    public static final int styleable118Index10;
    /**
     * All three positions of styleable119 are named. styleable119[1] and styleable119[2] are
     * 2130968950 and 2130968951, consecutive numbers that still sit at separate positions.
     */
    public static final int styleable119Index0;
    public static final int styleable23Index4;
    public static final int styleable27Index0;
    public static final int styleable70Index4;
    public static final int styleable115Index2;
    public static final int styleable118Index11;
    public static final int styleable119Index1;
    public static final int styleable23Index5;
    public static final int styleable27Index1;
    /**
     * Index6 follows Index4 because position 5 of styleable70, holding 2130969366, has no field;
     * styleable70[6] is 2130969426.
     */
    public static final int styleable70Index6;
    /**
     * styleable95 holds only 2130969267. The same number is styleable30[1], so reading it through
     * either array gives the same int at a different position.
     */
    public static final int styleable95Index0;
    public static final int styleable115Index3;
    public static final int styleable118Index12;
    public static final int styleable119Index2;
    public static final int styleable23Index6;
    public static final int styleable27Index2;
    public static final int styleable70Index7;
    public static final int styleable115Index4;
    public static final int styleable118Index13;
    public static final int styleable23Index7;
    public static final int styleable27Index3;
    /**
     * All three positions of styleable50 are named. Its first two values, 16843017 and 16843264,
     * are far smaller than its last, 2130969031, which follows from the ascending order of each
     * array.
     */
    public static final int styleable50Index0;
    public static final int styleable70Index8;
    public static final int styleable115Index5;
    public static final int styleable118Index14;
    public static final int styleable23Index8;
    public static final int styleable27Index4;
    public static final int styleable50Index1;
    public static final int styleable70Index9;
    public static final int styleable115Index6;
    public static final int styleable118Index15;
    public static final int styleable23Index9;
    public static final int styleable27Index5;
    public static final int styleable50Index2;
    public static final int styleable115Index7;
    public static final int styleable118Index16;
    public static final int styleable23Index10;
    public static final int styleable27Index6;
    /**
     * styleable71 has ten values and fields for all ten positions, 0 to 9. Its first four values,
     * 16843191 to 16843194, are also styleable68 positions 1 to 4.
     */
    public static final int styleable71Index0;
    public static final int styleable115Index8;
    public static final int styleable118Index17;
    public static final int styleable23Index11;
    public static final int styleable71Index1;
    /**
     * styleable100 holds one value, 2130968680, so Index0 is its only valid position.
     */
    public static final int styleable100Index0;
    public static final int styleable115Index9;
    public static final int styleable118Index18;
    public static final int styleable71Index2;
    public static final int styleable115Index10;
    public static final int styleable118Index19;
    /**
     * styleable29 holds two values, 2130968785 and 2130968788, and both positions are named.
     */
    public static final int styleable29Index0;
    public static final int styleable71Index3;
    public static final int styleable115Index11;
    public static final int styleable118Index20;
    public static final int styleable29Index1;
    public static final int styleable71Index4;
    /**
     * styleable102 has ten values with positions 0 to 9 all named. Its values are not a gapless
     * run: position 4 is 2130968873 and position 5 is 2130968875, so a position cannot be computed
     * from the difference between values.
     */
    public static final int styleable102Index0;
    public static final int styleable115Index12;
    public static final int styleable118Index21;
    /**
     * Position 0 of styleable26 is 16842804 and position 1 is 16842901. Position 2, holding
     * 16842904, is the first slot in this array without a field.
     */
    public static final int styleable26Index0;
    public static final int styleable71Index5;
    public static final int styleable102Index1;
    public static final int styleable115Index13;
    public static final int styleable118Index22;
    public static final int styleable26Index1;
    /**
     * styleable30 has three values and all are named; styleable30[2] is 2130969460.
     */
    public static final int styleable30Index0;
    public static final int styleable71Index6;
    public static final int styleable102Index2;
    public static final int styleable115Index14;
    public static final int styleable118Index23;
    /**
     * Index3 comes straight after Index1, and the fields alone do not reveal such gaps. Compare
     * with the array literal in the static block, where styleable26[3] is 16842923.
     */
    public static final int styleable26Index3;
    public static final int styleable30Index1;
    public static final int styleable71Index7;
    public static final int styleable102Index3;
    public static final int styleable115Index15;
    public static final int styleable118Index24;
    public static final int styleable26Index4;
    public static final int styleable30Index2;
    public static final int styleable71Index8;
    public static final int styleable102Index4;
    public static final int styleable115Index16;
    public static final int styleable118Index25;
    public static final int styleable26Index5;
    public static final int styleable71Index9;
    public static final int styleable102Index5;
    public static final int styleable115Index17;
    public static final int styleable118Index26;
    public static final int styleable26Index6;
    public static final int styleable102Index6;
    public static final int styleable115Index18;
    public static final int styleable118Index27;
    /**
     * styleable13 holds two values, 2130969197 and 2130969198, and both positions are named.
     */
    public static final int styleable13Index0;
    public static final int styleable26Index7;
    public static final int styleable102Index7;
    public static final int styleable115Index19;
    public static final int styleable118Index28;
    public static final int styleable13Index1;
    public static final int styleable26Index8;
    /**
     * styleable73 and styleable74 hold the same two values in the same order, and each has its own
     * pair of fields. Since both pairs are 0 and 1, either pair reads the same values from either
     * array, but only while the two arrays keep identical contents.
     */
    public static final int styleable73Index0;
    public static final int styleable102Index8;
    public static final int styleable115Index20;
    public static final int styleable118Index29;
    public static final int styleable26Index9;
    public static final int styleable73Index1;
    public static final int styleable102Index9;
    public static final int styleable115Index21;
    public static final int styleable118Index30;
    public static final int styleable26Index10;
    public static final int styleable115Index22;
    public static final int styleable118Index31;
    public static final int styleable26Index11;
    public static final int styleable74Index0;
    /**
     * styleable103 has eleven values; fields name positions 0 to 6, 9 and 10, leaving 7 and 8
     * unnamed.
     */
    public static final int styleable103Index0;
    public static final int styleable115Index23;
    public static final int styleable118Index32;
    public static final int styleable26Index12;
    public static final int styleable74Index1;
    public static final int styleable103Index1;
    public static final int styleable115Index24;
    public static final int styleable118Index33;
    public static final int styleable26Index13;
    /**
     * styleable67 holds one value, 16843296, which is also styleable101[2].
     */
    public static final int styleable67Index0;
    public static final int styleable103Index2;
    public static final int styleable115Index25;
    public static final int styleable118Index34;
    public static final int styleable26Index14;
    /**
     * styleable75 holds 2130969462 and 2130969465, the two values left unnamed in styleable45,
     * styleable68, styleable103 and styleable118. Here they sit at positions 0 and 1, and both
     * have fields.
     */
    public static final int styleable75Index0;
    public static final int styleable103Index3;
    public static final int styleable118Index35;
    /**
     * styleable19 has seven values and its fields cover 0 to 6. Worked read:
     * styleable19[styleable19Index5] is styleable19[5], which is 2130969367.
     */
    public static final int styleable19Index0;
    public static final int styleable26Index15;
    public static final int styleable68Index0;
    public static final int styleable75Index1;
    public static final int styleable103Index4;
    public static final int styleable116Index0;
    public static final int styleable118Index36;
    public static final int styleable19Index1;
    public static final int styleable26Index16;
    public static final int styleable68Index1;
    public static final int styleable103Index5;
    public static final int styleable116Index1;
    public static final int styleable118Index37;
    public static final int styleable19Index2;
    public static final int styleable26Index17;
    public static final int styleable68Index2;
    /**
     * All three positions of styleable76 are named. Its values at 1 and 2, 16844159 and
     * 2130969203, match styleable77 at 1 and 2, while position 0 differs: 16843958 here, 16842804
     * there.
     */
    public static final int styleable76Index0;
    public static final int styleable103Index6;
    public static final int styleable116Index2;
    public static final int styleable118Index38;
    public static final int styleable19Index3;
    public static final int styleable26Index18;
    public static final int styleable68Index3;
    public static final int styleable76Index1;
    /**
     * Index9 follows Index6 because positions 7 and 8 of styleable103 are unnamed. styleable103[9]
     * is 2130969514, and styleable103[10], the last value, is 2130969515.
     */
    public static final int styleable103Index9;
    public static final int styleable116Index3;
    public static final int styleable118Index39;
    public static final int styleable19Index4;
    public static final int styleable26Index19;
    /**
     * styleable44[0] is 2130968673, the same value that is the only entry of styleable46.
     */
    public static final int styleable44Index0;
    public static final int styleable68Index4;
    public static final int styleable76Index2;
    public static final int styleable103Index10;
    public static final int styleable116Index4;
    public static final int styleable118Index40;
    /**
     * Unlike the position fields, the arrays are declared in numeric order, and most have no
     * position fields; styleable1, for instance, has 29 values and no IndexK field. final fixes
     * only the reference, so elements can still be written, and every reader shares the one array
     * object and would see such a write.
     */
    public static final int[] styleable1;
    public static final int[] styleable2;
    public static final int[] styleable3;
    /**
     * styleable4 is created with length 0 in the static block, so it has no valid position. Any
     * index into it throws ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
     */
    public static final int[] styleable4;
    public static final int[] styleable5;
    public static final int[] styleable6;
    public static final int[] styleable7;
    public static final int[] styleable8;
    public static final int[] styleable9;
    public static final int[] styleable10;
    public static final int[] styleable11;
    public static final int[] styleable12;
    public static final int[] styleable13;
    public static final int[] styleable14;
    public static final int[] styleable15;
    public static final int[] styleable16;
    public static final int[] styleable17;
    public static final int[] styleable18;
    public static final int[] styleable19;
    public static final int[] styleable20;
    public static final int[] styleable21;
    public static final int[] styleable22;
    public static final int[] styleable23;
    public static final int[] styleable24;
    public static final int[] styleable25;
    public static final int[] styleable26;
    public static final int[] styleable27;
    public static final int[] styleable28;
    public static final int[] styleable29;
    public static final int[] styleable30;
    public static final int[] styleable31;
    public static final int[] styleable32;
    public static final int[] styleable33;
    public static final int[] styleable34;
    public static final int[] styleable35;
    public static final int[] styleable36;
    public static final int[] styleable37;
    public static final int[] styleable38;
    public static final int[] styleable39;
    public static final int[] styleable40;
    public static final int[] styleable41;
    public static final int[] styleable42;
    public static final int[] styleable43;
    public static final int[] styleable44;
    public static final int[] styleable45;
    public static final int[] styleable46;
    public static final int[] styleable47;
    public static final int[] styleable48;
    public static final int[] styleable49;
    public static final int[] styleable50;
    public static final int[] styleable51;
    public static final int[] styleable52;
    public static final int[] styleable53;
    public static final int[] styleable54;
    public static final int[] styleable55;
    public static final int[] styleable56;
    public static final int[] styleable57;
    public static final int[] styleable58;
    public static final int[] styleable59;
    public static final int[] styleable60;
    public static final int[] styleable61;
    public static final int[] styleable62;
    public static final int[] styleable63;
    public static final int[] styleable64;
    public static final int[] styleable65;
    public static final int[] styleable66;
    public static final int[] styleable67;
    public static final int[] styleable68;
    public static final int[] styleable69;
    public static final int[] styleable70;
    public static final int[] styleable71;
    public static final int[] styleable72;
    public static final int[] styleable73;
    public static final int[] styleable74;
    public static final int[] styleable75;
    public static final int[] styleable76;
    public static final int[] styleable77;
    public static final int[] styleable78;
    public static final int[] styleable79;
    public static final int[] styleable80;
    public static final int[] styleable81;
    public static final int[] styleable82;
    public static final int[] styleable83;
    public static final int[] styleable84;
    public static final int[] styleable85;
    public static final int[] styleable86;
    public static final int[] styleable87;
    public static final int[] styleable88;
    public static final int[] styleable89;
    public static final int[] styleable90;
    public static final int[] styleable91;
    public static final int[] styleable92;
    public static final int[] styleable93;
    public static final int[] styleable94;
    public static final int[] styleable95;
    public static final int[] styleable96;
    public static final int[] styleable97;
    public static final int[] styleable98;
    public static final int[] styleable99;
    public static final int[] styleable100;
    public static final int[] styleable101;
    public static final int[] styleable102;
    public static final int[] styleable103;
    public static final int[] styleable104;
    public static final int[] styleable105;
    public static final int[] styleable106;
    public static final int[] styleable107;
    public static final int[] styleable108;
    public static final int[] styleable109;
    public static final int[] styleable110;
    public static final int[] styleable111;
    public static final int[] styleable112;
    public static final int[] styleable113;
    public static final int[] styleable114;
    public static final int[] styleable115;
    public static final int[] styleable116;
    public static final int[] styleable117;
    public static final int[] styleable118;
    public static final int[] styleable119;
    public static final int[] styleable120;
    public static final int[] styleable121;
    public static final int[] styleable122;
    public static final int[] styleable123;
    public static final int[] styleable124;
    public static final int[] styleable125;
    public static final int[] styleable126;
    public static final int[] styleable127;
    /**
     * styleable128 is the last array. Nothing depends on the count of arrays, so a new one needs
     * only its own declaration and exactly one assignment in the static block.
     */
    public static final int[] styleable128;

	static {
        // The static block runs once, when the JVM initializes the class, and must assign each
        // blank final exactly once; javac rejects the class if one is left unassigned or assigned
        // twice. Each position is a plain literal equal to the K in its name and is never derived
        // from an array, so inserting or removing a value before position K means editing that
        // literal by hand.
        styleable19Index5 = 5;
        styleable26Index20 = 20;
        styleable44Index1 = 1;
        styleable68Index5 = 5;
        styleable116Index5 = 5;
        styleable118Index41 = 41;
        styleable19Index6 = 6;
        styleable26Index21 = 21;
        styleable68Index6 = 6;
        styleable77Index0 = 0;
        styleable116Index6 = 6;
        styleable118Index42 = 42;
        styleable26Index22 = 22;
        styleable45Index0 = 0;
        styleable68Index7 = 7;
        styleable77Index1 = 1;
        styleable116Index7 = 7;
        styleable118Index43 = 43;
        styleable26Index23 = 23;
        styleable45Index1 = 1;
        styleable68Index8 = 8;
        styleable77Index2 = 2;
        styleable106Index0 = 0;
        styleable116Index8 = 8;
        styleable118Index44 = 44;
        styleable26Index24 = 24;
        styleable45Index2 = 2;
        styleable68Index9 = 9;
        styleable106Index1 = 1;
        styleable116Index9 = 9;
        styleable118Index45 = 45;
        styleable22Index0 = 0;
        styleable26Index25 = 25;
        styleable45Index3 = 3;
        styleable68Index10 = 10;
        styleable106Index2 = 2;
        styleable116Index10 = 10;
        styleable118Index46 = 46;
        styleable22Index1 = 1;
        styleable26Index26 = 26;
        styleable45Index4 = 4;
        styleable68Index11 = 11;
        styleable79Index0 = 0;
        styleable106Index3 = 3;
        styleable116Index12 = 12;
        styleable118Index47 = 47;
        styleable22Index2 = 2;
        styleable26Index27 = 27;
        styleable45Index5 = 5;
        styleable68Index12 = 12;
        styleable106Index4 = 4;
        styleable116Index14 = 14;
        styleable118Index48 = 48;
        styleable22Index3 = 3;
        styleable26Index28 = 28;
        styleable45Index6 = 6;
        styleable68Index13 = 13;
        styleable106Index5 = 5;
        styleable118Index49 = 49;
        styleable22Index4 = 4;
        styleable26Index29 = 29;
        styleable45Index7 = 7;
        styleable68Index14 = 14;
        styleable106Index6 = 6;
        styleable117Index0 = 0;
        styleable118Index50 = 50;
        styleable22Index5 = 5;
        styleable26Index30 = 30;
        styleable45Index8 = 8;
        styleable68Index15 = 15;
        styleable106Index7 = 7;
        styleable118Index51 = 51;
        styleable22Index6 = 6;
        styleable26Index31 = 31;
        styleable45Index9 = 9;
        styleable68Index16 = 16;
        // Position assignments follow the same interleaved order as the declarations. That order
        // has no effect, because no assignment reads another field.
        styleable118Index0 = 0;
        styleable118Index52 = 52;
        styleable22Index7 = 7;
        styleable26Index32 = 32;
        styleable45Index10 = 10;
        // The literal jumps from 16 to 19 because styleable68 has no fields for 17 and 18.
        // Positions 19 and 20 are the last two of its 21 values.
        styleable68Index19 = 19;
        styleable118Index1 = 1;
        styleable118Index55 = 55;
        styleable22Index8 = 8;
        styleable26Index33 = 33;
        styleable45Index11 = 11;
        styleable68Index20 = 20;
        styleable118Index2 = 2;
        styleable118Index56 = 56;
        styleable22Index9 = 9;
        styleable26Index34 = 34;
        styleable45Index12 = 12;
        styleable118Index3 = 3;
        styleable118Index57 = 57;
        styleable22Index10 = 10;
        styleable26Index35 = 35;
        styleable45Index15 = 15;
        styleable69Index0 = 0;
        styleable118Index4 = 4;
        styleable118Index58 = 58;
        styleable22Index11 = 11;
        styleable26Index36 = 36;
        styleable45Index16 = 16;
        styleable69Index1 = 1;
        styleable118Index5 = 5;
        styleable118Index59 = 59;
        styleable26Index37 = 37;
        styleable69Index2 = 2;
        styleable118Index6 = 6;
        styleable118Index60 = 60;
        styleable23Index0 = 0;
        styleable26Index39 = 39;
        styleable46Index0 = 0;
        styleable118Index7 = 7;
        styleable118Index61 = 61;
        styleable23Index1 = 1;
        styleable26Index40 = 40;
        styleable70Index1 = 1;
        styleable118Index8 = 8;
        styleable118Index62 = 62;
        styleable23Index2 = 2;
        styleable26Index41 = 41;
        styleable47Index0 = 0;
        styleable70Index2 = 2;
        styleable115Index0 = 0;
        styleable118Index9 = 9;
        styleable23Index3 = 3;
        styleable47Index1 = 1;
        styleable70Index3 = 3;
        styleable115Index1 = 1;
        styleable118Index10 = 10;
        styleable119Index0 = 0;
        styleable23Index4 = 4;
        styleable27Index0 = 0;
        styleable70Index4 = 4;
        styleable115Index2 = 2;
        styleable118Index11 = 11;
        styleable119Index1 = 1;
        styleable23Index5 = 5;
        styleable27Index1 = 1;
        styleable70Index6 = 6;
        styleable95Index0 = 0;
        styleable115Index3 = 3;
        styleable118Index12 = 12;
        styleable119Index2 = 2;
        styleable23Index6 = 6;
        styleable27Index2 = 2;
        styleable70Index7 = 7;
        styleable115Index4 = 4;
        styleable118Index13 = 13;
        styleable23Index7 = 7;
        styleable27Index3 = 3;
        styleable50Index0 = 0;
        styleable70Index8 = 8;
        styleable115Index5 = 5;
        styleable118Index14 = 14;
        styleable23Index8 = 8;
        styleable27Index4 = 4;
        styleable50Index1 = 1;
        styleable70Index9 = 9;
        styleable115Index6 = 6;
        styleable118Index15 = 15;
        styleable23Index9 = 9;
        styleable27Index5 = 5;
        styleable50Index2 = 2;
        styleable115Index7 = 7;
        styleable118Index16 = 16;
        styleable23Index10 = 10;
        styleable27Index6 = 6;
        styleable71Index0 = 0;
        styleable115Index8 = 8;
        styleable118Index17 = 17;
        styleable23Index11 = 11;
        styleable71Index1 = 1;
        styleable100Index0 = 0;
        styleable115Index9 = 9;
        styleable118Index18 = 18;
        styleable71Index2 = 2;
        styleable115Index10 = 10;
        styleable118Index19 = 19;
        styleable29Index0 = 0;
        styleable71Index3 = 3;
        styleable115Index11 = 11;
        styleable118Index20 = 20;
        styleable29Index1 = 1;
        styleable71Index4 = 4;
        styleable102Index0 = 0;
        styleable115Index12 = 12;
        styleable118Index21 = 21;
        styleable26Index0 = 0;
        styleable71Index5 = 5;
        styleable102Index1 = 1;
        styleable115Index13 = 13;
        styleable118Index22 = 22;
        styleable26Index1 = 1;
        styleable30Index0 = 0;
        styleable71Index6 = 6;
        styleable102Index2 = 2;
        styleable115Index14 = 14;
        styleable118Index23 = 23;
        styleable26Index3 = 3;
        styleable30Index1 = 1;
        styleable71Index7 = 7;
        styleable102Index3 = 3;
        styleable115Index15 = 15;
        styleable118Index24 = 24;
        styleable26Index4 = 4;
        styleable30Index2 = 2;
        styleable71Index8 = 8;
        styleable102Index4 = 4;
        styleable115Index16 = 16;
        styleable118Index25 = 25;
        styleable26Index5 = 5;
        styleable71Index9 = 9;
        styleable102Index5 = 5;
        styleable115Index17 = 17;
        styleable118Index26 = 26;
        styleable26Index6 = 6;
        styleable102Index6 = 6;
        styleable115Index18 = 18;
        styleable118Index27 = 27;
        styleable13Index0 = 0;
        styleable26Index7 = 7;
        styleable102Index7 = 7;
        styleable115Index19 = 19;
        styleable118Index28 = 28;
        styleable13Index1 = 1;
        styleable26Index8 = 8;
        styleable73Index0 = 0;
        styleable102Index8 = 8;
        styleable115Index20 = 20;
        styleable118Index29 = 29;
        styleable26Index9 = 9;
        styleable73Index1 = 1;
        styleable102Index9 = 9;
        styleable115Index21 = 21;
        styleable118Index30 = 30;
        styleable26Index10 = 10;
        styleable115Index22 = 22;
        styleable118Index31 = 31;
        styleable26Index11 = 11;
        styleable74Index0 = 0;
        styleable103Index0 = 0;
        styleable115Index23 = 23;
        styleable118Index32 = 32;
        styleable26Index12 = 12;
        styleable74Index1 = 1;
        styleable103Index1 = 1;
        styleable115Index24 = 24;
        styleable118Index33 = 33;
        styleable26Index13 = 13;
        styleable67Index0 = 0;
        styleable103Index2 = 2;
        styleable115Index25 = 25;
        styleable118Index34 = 34;
        styleable26Index14 = 14;
        styleable75Index0 = 0;
        styleable103Index3 = 3;
        styleable118Index35 = 35;
        styleable19Index0 = 0;
        styleable26Index15 = 15;
        styleable68Index0 = 0;
        styleable75Index1 = 1;
        styleable103Index4 = 4;
        styleable116Index0 = 0;
        styleable118Index36 = 36;
        styleable19Index1 = 1;
        styleable26Index16 = 16;
        styleable68Index1 = 1;
        styleable103Index5 = 5;
        styleable116Index1 = 1;
        styleable118Index37 = 37;
        styleable19Index2 = 2;
        styleable26Index17 = 17;
        styleable68Index2 = 2;
        styleable76Index0 = 0;
        styleable103Index6 = 6;
        styleable116Index2 = 2;
        styleable118Index38 = 38;
        styleable19Index3 = 3;
        styleable26Index18 = 18;
        styleable68Index3 = 3;
        styleable76Index1 = 1;
        styleable103Index9 = 9;
        styleable116Index3 = 3;
        styleable118Index39 = 39;
        styleable19Index4 = 4;
        styleable26Index19 = 19;
        styleable44Index0 = 0;
        styleable68Index4 = 4;
        styleable76Index2 = 2;
        styleable103Index10 = 10;
        styleable116Index4 = 4;
        // This is the last position assignment. Because positions are literals and not lengths
        // taken from the arrays, building the arrays only after this point causes no ordering
        // problem.
        styleable118Index40 = 40;
        // Each array comes from an array initializer, so its length is exactly the number of
        // listed values, and a new object is allocated at class initialization; styleable1 gets
        // 29. Every array lists its values in ascending order. A new value that sorts after all
        // existing ones goes at the end and leaves the existing positions unchanged.
        styleable1 = new int[]{2130968655, 2130968662, 2130968663, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856,
                2130968857, 2130968896, 2130968913, 2130968914, 2130968939, 2130969044, 2130969051, 2130969057,
                2130969058, 2130969061, 2130969080, 2130969098, 2130969222, 2130969362, 2130969409, 2130969417,
                2130969418, 2130969518, 2130969521, 2130969636, 2130969646};
        // styleable2 holds one value, 16842931, which is also position 0 of styleable40 and
        // styleable62. Its length is 1, so 0 is its only valid position.
        styleable2 = new int[]{16842931};
        // styleable3 holds only 16843071, also found at styleable25[0] and styleable121[3].
        styleable3 = new int[]{16843071};
        // new int[0] yields a non-null array of length 0, so styleable4.length reads 0 instead of
        // throwing NullPointerException.
        styleable4 = new int[0];
        // styleable5 shares five of its six values with styleable1, at different positions. For
        // example, 2130969044 is styleable1[13] but styleable5[3].
        styleable5 = new int[]{2130968655, 2130968662, 2130968796, 2130969044, 2130969521, 2130969646};
        styleable6 = new int[]{2130968960, 2130969086};
        // styleable7 mixes values under twenty million with values above two billion. As in every
        // array here, the smaller ones come first, which ascending order requires.
        styleable7 = new int[]{16842994, 2130968712, 2130968713, 2130969210, 2130969211, 2130969358, 2130969475, 2130969477};
        // styleable8 has the same six values in the same order as styleable109. Each initializer
        // still allocates its own object, so the two are not == and a write to one does not reach
        // the other.
        styleable8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleable9 = new int[]{16842960, 16843161};
        styleable10 = new int[]{16843161, 16843849, 16843850, 16843851};
        styleable11 = new int[]{16842964, 16843919, 16844096, 2130968939, 2130968961, 2130969200, 2130969201, 2130969512};
        styleable12 = new int[]{2130969505, 2130969506, 2130969508, 2130969509};
        styleable13 = new int[]{2130969197, 2130969198};
        styleable14 = new int[]{16843033, 2130969495, 2130969634, 2130969635};
        styleable15 = new int[]{16843074, 2130969630, 2130969631, 2130969632};
        styleable16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        styleable17 = new int[]{16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968923, 2130968924,
                2130968925, 2130968926, 2130968928, 2130968929, 2130968930, 2130968931, 2130968942, 2130968997,
                2130969019, 2130969028, 2130969121, 2130969203, 2130969561, 2130969605};
        styleable18 = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
                2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                2130968610, 2130968611, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968638,
                2130968688, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968715, 2130968716,
                2130968744, 2130968753, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825,
                2130968826, 2130968833, 2130968834, 2130968841, 2130968867, 2130968910, 2130968911, 2130968912,
                2130968916, 2130968918, 2130968933, 2130968934, 2130968936, 2130968937, 2130968938, 2130969057,
                2130969074, 2130969206, 2130969207, 2130969208, 2130969209, 2130969212, 2130969213, 2130969214,
                2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969386, 2130969387,
                2130969388, 2130969408, 2130969410, 2130969425, 2130969427, 2130969428, 2130969429, 2130969453,
                2130969454, 2130969455, 2130969456, 2130969487, 2130969488, 2130969528, 2130969572, 2130969574,
                2130969575, 2130969576, 2130969578, 2130969579, 2130969580, 2130969581, 2130969590, 2130969596,
                2130969648, 2130969649, 2130969650, 2130969651, 2130969681, 2130969696, 2130969697, 2130969698,
                2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705};
        // styleable19's seven values sit at positions 0 to 6, matching styleable19Index0 to
        // styleable19Index6.
        styleable19 = new int[]{2130968656, 2130968666, 2130968668, 2130969059, 2130969276, 2130969367, 2130969680};
        styleable20 = new int[]{16843065, 2130969049, 2130969081, 2130969317, 2130969468, 2130969470, 2130969658, 2130969661,
                2130969663};
        styleable21 = new int[]{2130968664, 2130968939, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130969052,
                2130969380, 2130969382, 2130969383};
        styleable22 = new int[]{2130968664, 2130968939, 2130969090, 2130969093, 2130969095, 2130969096, 2130969099, 2130969111,
                2130969112, 2130969113, 2130969120, 2130969313};
        styleable23 = new int[]{16843840, 2130968664, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681,
                2130968682, 2130968683, 2130969034, 2130969462, 2130969465};
        styleable24 = new int[]{2130968621};
        styleable25 = new int[]{16843071, 16843072, 2130968722, 2130968723, 2130968724, 2130968726, 2130968727, 2130968728,
                2130968858, 2130968859, 2130968861, 2130968862, 2130968864};
        // The 42 values of styleable26 span six source lines. The first line holds positions 0 to
        // 8, each following full line holds eight more, and the lone value on the last line is
        // position 41. Counting this way gives the positions used by the styleable26IndexK fields.
        styleable26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968747, 2130968748,
                2130968751, 2130968752, 2130968754, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760,
                2130968761, 2130968762, 2130968763, 2130968764, 2130968769, 2130968770, 2130968771, 2130968773,
                2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968952,
                2130969050, 2130969062, 2130969066, 2130969440, 2130969462, 2130969465, 2130969472, 2130969601,
                2130969611};
        styleable27 = new int[]{2130968746, 2130968765, 2130968766, 2130968767, 2130969459, 2130969478, 2130969479};
        styleable28 = new int[]{2130969082, 2130969084, 2130969085};
        styleable29 = new int[]{2130968785, 2130968788};
        styleable30 = new int[]{2130968786, 2130969267, 2130969460};
        styleable31 = new int[]{2130968816, 2130968817, 2130968865, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967,
                2130968968, 2130968969, 2130969279, 2130969448, 2130969450, 2130969513, 2130969636, 2130969637,
                2130969647};
        styleable32 = new int[]{2130969135, 2130969136};
        styleable33 = new int[]{16843173, 16843551, 16844359, 2130968622, 2130969117};
        styleable34 = new int[]{16843015, 2130968710, 2130968717, 2130968718};
        styleable35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968626,
                2130968670, 2130968671, 2130968672, 2130968740, 2130968847, 2130968848, 2130968922, 2130968999,
                2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007,
                2130969008, 2130969009, 2130969010, 2130969011, 2130969013, 2130969014, 2130969015, 2130969016,
                2130969017, 2130969040, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
                2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
                2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
                2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
                2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
                2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
                2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
                2130969192, 2130969195, 2130969199, 2130969339, 2130969340, 2130969394, 2130969401, 2130969406,
                2130969419, 2130969420, 2130969421, 2130969666, 2130969668, 2130969670, 2130969686};
        styleable36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968670, 2130968671, 2130968672,
                2130968740, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968844, 2130968847,
                2130968848, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005,
                2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969013, 2130969014,
                2130969015, 2130969016, 2130969017, 2130969040, 2130969129, 2130969137, 2130969138, 2130969139,
                2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
                2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
                2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
                2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
                2130969180, 2130969181, 2130969182, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
                2130969189, 2130969190, 2130969191, 2130969192, 2130969195, 2130969196, 2130969199};
        styleable37 = new int[]{2130968850, 2130969405};
        styleable38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968625, 2130968626, 2130968670, 2130968671, 2130968672, 2130968740, 2130968843, 2130968847,
                2130968848, 2130968909, 2130968922, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003,
                2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011,
                2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969040, 2130969137, 2130969138,
                2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146,
                2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
                2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
                2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
                2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969179, 2130969180,
                2130969181, 2130969182, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189,
                2130969190, 2130969191, 2130969192, 2130969195, 2130969199, 2130969339, 2130969340, 2130969394,
                2130969401, 2130969406, 2130969421, 2130969668, 2130969670};
        styleable39 = new int[]{2130969116, 2130969510};
        styleable40 = new int[]{16842931, 2130969132, 2130969133, 2130969134, 2130969183, 2130969193, 2130969194};
        styleable41 = new int[]{2130968636, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968897,
                2130968898, 2130968899, 2130969314};
        styleable42 = new int[]{2130968634, 2130968635, 2130968669, 2130968819, 2130968927, 2130969033, 2130969486, 2130969618};
        styleable43 = new int[]{2130968815, 2130968939, 2130968970, 2130969050, 2130969472, 2130969476};
        // styleable44 holds 2130968673 and 2130968674 at positions 0 and 1, both named.
        styleable44 = new int[]{2130968673, 2130968674};
        // The first line of styleable45 holds positions 0 to 7 and the second 8 to 15. The lone
        // last value, 2130969677, is position 16.
        styleable45 = new int[]{16842766, 2130968664, 2130968665, 2130968687, 2130968939, 2130968952, 2130968977, 2130968978,
                2130969050, 2130969060, 2130969278, 2130969415, 2130969440, 2130969462, 2130969465, 2130969472,
                2130969677};
        // styleable46 holds only 2130968673, which is also styleable44[0]; both arrays name that
        // position.
        styleable46 = new int[]{2130968673};
        // styleable47 holds 2130969107 and 2130969204, and both positions are named.
        styleable47 = new int[]{2130969107, 2130969204};
        styleable48 = new int[]{2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026};
        styleable49 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969018, 2130969027, 2130969028, 2130969029,
                2130969675};
        styleable50 = new int[]{16843017, 16843264, 2130969031};
        styleable51 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        styleable52 = new int[]{16843173, 16844052};
        styleable53 = new int[]{2130968624, 2130968684, 2130968704, 2130968866, 2130968886, 2130969075, 2130969076, 2130969077,
                2130969078, 2130969377, 2130969443, 2130969444, 2130969445, 2130969688};
        styleable54 = new int[]{2130969380, 2130969382, 2130969383};
        styleable55 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968889, 2130969032, 2130969339, 2130969341, 2130969666, 2130969668,
                2130969670};
        styleable56 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968889, 2130969032, 2130969339, 2130969341, 2130969668, 2130969670, 2130969690,
                2130969691, 2130969692, 2130969693, 2130969694};
        styleable57 = new int[]{2130968889, 2130968922, 2130969032, 2130969114, 2130969341, 2130969394, 2130969396, 2130969397,
                2130969398, 2130969399, 2130969480, 2130969668};
        styleable58 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968889, 2130969032, 2130969339, 2130969341, 2130969668, 2130969670, 2130969689,
                2130969690, 2130969691, 2130969692, 2130969693};
        styleable59 = new int[]{2130969032, 2130969341, 2130969342, 2130969343, 2130969369, 2130969371, 2130969372, 2130969672,
                2130969673, 2130969674, 2130969683, 2130969684, 2130969685};
        styleable60 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968670, 2130968671, 2130968672, 2130968740, 2130968847, 2130968848, 2130969040, 2130969137,
                2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
                2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
                2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
                2130969170, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969184, 2130969185, 2130969186, 2130969187,
                2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969195, 2130969199, 2130969277,
                2130969282, 2130969316, 2130969321};
        styleable61 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968914, 2130968917, 2130969312, 2130969471};
        styleable62 = new int[]{16842931, 16842996, 16842997, 16843137};
        styleable63 = new int[]{2130969079, 2130969083};
        styleable64 = new int[]{16843436, 16843437};
        styleable65 = new int[]{2130968657, 2130968658, 2130968659, 2130968660};
        styleable66 = new int[]{2130969244, 2130969245, 2130969246, 2130969247, 2130969248};
        styleable67 = new int[]{16843296};
        // styleable68 spans three source lines: positions 0 to 8 on the first, 9 to 16 on the
        // second and 17 to 20 on the third. The unnamed 17 and 18 are therefore the first two
        // values on the last line.
        styleable68 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665, 2130968874,
                2130968939, 2130969061, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969440,
                2130969462, 2130969465, 2130969514, 2130969515};
        styleable69 = new int[]{2130968745, 2130969459, 2130969479};
        // styleable70's first value, 16843277 at position 0, and its sixth, 2130969366 at position
        // 5, are the two entries with no field.
        styleable70 = new int[]{16843277, 2130968900, 2130968901, 2130968902, 2130968903, 2130969366, 2130969426, 2130969707,
                2130969708, 2130969709};
        // styleable71's ten values are all named by styleable71Index0 to styleable71Index9.
        styleable71 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969091, 2130969100, 2130969101, 2130969108,
                2130969109, 2130969113};
        styleable72 = new int[]{16843237, 2130968725, 2130968747, 2130968749, 2130968750, 2130968751, 2130969440, 2130969462,
                2130969465, 2130969507, 2130969514, 2130969515};
        // styleable73 and styleable74 are built from the same two literals but are distinct
        // objects, so styleable73 == styleable74 is false, although their contents are equal.
        styleable73 = new int[]{2130968717, 2130969678};
        styleable74 = new int[]{2130968717, 2130969678};
        styleable75 = new int[]{2130969462, 2130969465};
        styleable76 = new int[]{16843958, 16844159, 2130969203};
        styleable77 = new int[]{16842804, 16844159, 2130969203};
        styleable78 = new int[]{2130968787, 2130969115};
        // styleable79 holds only 2130969361, reached through styleable79Index0.
        styleable79 = new int[]{2130969361};
        styleable80 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        styleable81 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968623, 2130968851,
                2130969067, 2130969068, 2130969368, 2130969469, 2130969653};
        styleable82 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969414, 2130969516};
        styleable83 = new int[]{2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327};
        styleable84 = new int[]{2130968625, 2130968626, 2130968922, 2130969338, 2130969340, 2130969394, 2130969419, 2130969420,
                2130969421, 2130969668};
        styleable85 = new int[]{2130969370, 2130969373};
        styleable86 = new int[]{2130968632, 2130968887, 2130969129, 2130969328, 2130969339, 2130969473};
        styleable87 = new int[]{2130968904, 2130969130};
        styleable88 = new int[]{2130969558, 2130969559, 2130969560};
        styleable89 = new int[]{16842964, 16842973, 16843039, 2130968939, 2130969043, 2130969090, 2130969092, 2130969094,
                2130969095, 2130969096, 2130969097, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
                2130969105, 2130969106, 2130969110, 2130969113, 2130969313, 2130969462, 2130969465};
        styleable90 = new int[]{2130968784, 2130969557};
        styleable91 = new int[]{2130968637, 2130968919, 2130968920, 2130968921, 2130969202, 2130969273, 2130969281, 2130969344,
                2130969364, 2130969375, 2130969442, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494,
                2130969654, 2130969655, 2130969656};
        styleable92 = new int[]{16843126, 16843465, 2130969376};
        styleable93 = new int[]{2130969504};
        styleable94 = new int[]{16842972, 16843551, 2130969171, 2130969339, 2130969686};
        // styleable95's only value is 2130969267, the same int as styleable30[1].
        styleable95 = new int[]{2130969267};
        styleable96 = new int[]{2130969318, 2130969679};
        styleable97 = new int[]{2130969379, 2130969385};
        styleable98 = new int[]{16842948, 16842987, 16842993, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
                2130969131, 2130969439, 2130969485, 2130969496};
        styleable99 = new int[]{2130969087};
        // styleable100's only value, 2130968680, is read through styleable100Index0.
        styleable100 = new int[]{2130968680};
        styleable101 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968789, 2130968842, 2130968905, 2130969035,
                2130969069, 2130969122, 2130969422, 2130969423, 2130969451, 2130969452, 2130969517, 2130969525,
                2130969687};
        styleable102 = new int[]{2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968875, 2130968876, 2130968877,
                2130968878, 2130968879};
        // styleable103 lists positions 0 to 7 on its first line and 8 to 10 on its second.
        // Positions 7 and 8, the unnamed ones, are 2130969462 and 2130969465.
        styleable103 = new int[]{2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130969462,
                2130969465, 2130969514, 2130969515};
        styleable104 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969041, 2130969042, 2130969118, 2130969119,
                2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969627, 2130969628, 2130969629,
                2130969633, 2130969658, 2130969659, 2130969660, 2130969662};
        styleable105 = new int[]{2130969482, 2130969483, 2130969484};
        styleable106 = new int[]{16843039, 2130968613, 2130968627, 2130968661, 2130968664, 2130968665, 2130968939, 2130969274};
        styleable107 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969409};
        styleable108 = new int[]{16842960, 2130968849};
        // styleable109 repeats styleable8 value for value, in a separate array object.
        styleable109 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleable110 = new int[]{16843161};
        styleable111 = new int[]{2130968906};
        styleable112 = new int[]{16843044, 16843045, 16843074, 2130969474, 2130969489, 2130969526, 2130969527, 2130969529,
                2130969624, 2130969625, 2130969626, 2130969657, 2130969664, 2130969665};
        // styleable113 holds only 2130969678, which is also the second value of styleable73 and
        // styleable74.
        styleable113 = new int[]{2130969678};
        styleable114 = new int[]{16842754, 16842994, 16843087};
        // The 26 values of styleable115 fill source lines of eight, eight, eight and two. The
        // third line goes from 2130969552 straight to 2130969554, so position 22 is 2130969552 and
        // position 23 is 2130969554.
        styleable115 = new int[]{2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537,
                2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545,
                2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969554,
                2130969555, 2130969556};
        // styleable116's values at positions 11, 13 and 15, which are 16844165, 2130969028 and
        // 2130969605, are the ones without fields.
        styleable116 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969019, 2130969028, 2130969561, 2130969605};
        // styleable117's only value, 2130969603, is read through styleable117Index0.
        styleable117 = new int[]{2130969603};
        // The 63 values of styleable118 fill source lines of eight, with seven on the last, so
        // line r (counting from 0) starts at position 8r. The seventh line starts at 48 and holds
        // the unnamed positions 53 and 54 as its sixth and seventh values.
        styleable118 = new int[]{16842766, 16842906, 16843088, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
                2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968880, 2130968881,
                2130968882, 2130968883, 2130968884, 2130968885, 2130968943, 2130968944, 2130968945, 2130968946,
                2130968947, 2130968948, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
                2130968959, 2130968962, 2130969045, 2130969046, 2130969047, 2130969048, 2130969053, 2130969054,
                2130969055, 2130969056, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969402,
                2130969403, 2130969404, 2130969411, 2130969412, 2130969413, 2130969462, 2130969465, 2130969498,
                2130969499, 2130969500, 2130969501, 2130969502, 2130969522, 2130969523, 2130969524};
        // styleable119 starts with 16842804, which is also position 0 of styleable16, styleable17,
        // styleable26, styleable77 and styleable121.
        styleable119 = new int[]{16842804, 2130968950, 2130968951};
        styleable120 = new int[]{16842927, 16843072, 2130968711, 2130968813, 2130968814, 2130968852, 2130968853, 2130968854,
                2130968855, 2130968856, 2130968857, 2130969222, 2130969223, 2130969275, 2130969313, 2130969359,
                2130969360, 2130969409, 2130969518, 2130969519, 2130969520, 2130969636, 2130969638, 2130969639,
                2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645};
        styleable121 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968664};
        styleable122 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969666};
        styleable123 = new int[]{16842960, 2130968644, 2130968845, 2130968846, 2130968935, 2130969130, 2130969337, 2130969394,
                2130969497, 2130969667, 2130969669};
        styleable124 = new int[]{2130968849, 2130969435, 2130969436, 2130969437, 2130969438};
        styleable125 = new int[]{16842752, 16842970, 2130969381, 2130969384, 2130969616};
        styleable126 = new int[]{16842964, 2130968664, 2130968665};
        // styleable127 holds only 16842948, which is also position 0 of styleable35, styleable36,
        // styleable38, styleable60 and styleable98, and position 1 of styleable61.
        styleable127 = new int[]{16842948};
        // This is the last assignment, after which class initialization completes. The JVM
        // finishes that initialization before another thread's first read of any field goes ahead,
        // so such a read sees these values.
        styleable128 = new int[]{16842960, 16842994, 16842995};
	}
}
