/*
 * Represents signed decimal numbers as a little-endian array of base-ten digits scaled by a
 * power-of-ten exponent, and provides arithmetic, comparison, text conversion and series-based
 * scientific functions on them. add, subtract, multiply, divide and invert change this in place,
 * and add, multiply and divide rebuild their results, apart from zero shortcuts, by passing
 * format('C') output back through parse, which strips zeros and drops digits below 10^minExponent.
 * The scientific methods mostly work on copies and sum Taylor-style series term by term from the
 * String coefficient tables, stopping once a term counts as zero or after maxIterations terms;
 * sin, cos and tan first fold the angle into [0, pi/2) through reduceModHalfPi. The static fields
 * precision, maxIterations, overflowLimit and minExponent are shared by every instance, so
 * setMaxIterations affects all of them.
 */
package com.valnovia.micro.mcal;

/**
 * Arbitrary precision decimal arithmetic and scientific functions for the calculator
 */
public class BigDecimalMath {
	//- - ------------------------------------------------------------------------
	// State Variables
	//- - ------------------------------------------------------------------------
	char angleMode = 'R'; // 'R' or 'D'
	/**
	 * Together with sign and digits this gives the value sign × Σ digits[i]·10^(i + exponent),
	 * with digits[0] the least significant place; 12.5 is digits {5,2,1} with exponent -1, and
	 * 1200 as parsed is digits {2,1} with exponent 2.
	 */
	int exponent       = 0;   // If bigDecimal has a fixed point, then this is negative
	/**
	 * Kept apart from the digits, which always hold magnitudes; negate leaves it unchanged when
	 * the value is zero.
	 */
	int sign           = 1;   // Either 1 or -1
	/**
	 * Count of digit places in use; updateLength recomputes it as one past the highest nonzero
	 * digit, and setDigit does not touch it, so readers refresh it first.
	 */
	int length         = 1;
	/**
	 * Little-endian digit store, each entry 0 to 9 in a normalized value; the array may be longer
	 * than length and hold zero places at the top, which highestNonZeroIndex skips.
	 */
	int[] digits       = new int[1];
	/**
	 * Shared by all instances: divide produces at most this many quotient places (or the dividend
	 * length if larger) plus the divisor's length, addDigit grows the array by this much when a
	 * carry runs off the top, and format('F') prints fixed point only below precision - 2 places.
	 */
	static int precision = 16;
	/**
	 * Upper bound on series terms in every function method and on Newton steps in sqrt; being
	 * static, setMaxIterations changes it for all instances at once.
	 */
	static int maxIterations = 20;
	/**
	 * productRange moves from long to BigDecimalMath products once the running long reaches it,
	 * and factorialLong ends its loop once the product passes it.
	 */
	static long overflowLimit = 461168601842738790L;  // Products of longs stop here and continue with multiplyLong
	/**
	 * Set by the String constructor on "Err" and by division by zero; format then returns "Err",
	 * and copyFrom carries the flag to copies.
	 */
	boolean error = false;
	/**
	 * Floor of representable magnitude: isZero treats a value whose top digit lies below
	 * 10^minExponent as zero, and format drops digits below that place.
	 */
	static int minExponent = -12;
	
	//- - ----------------------------------------------------------------------------------------------------
	// Constant Tables
	//- - ----------------------------------------------------------------------------------------------------
	String eText = "2.7182818284590452353602874713527";
	
	//- - ------------------------------------------------------------
	// Taylor Series Coefficients
	//- - ------------------------------------------------------------
	
	String [] expCoefficients = {"1",	"1",	"0.5",
			"1.6666666666666666666666666666667 E-1",
			"4.1666666666666666666666666666667 E-2",
			"8.3333333333333333333333333333333 E-3",
			"1.3888888888888888888888888888889 E-3",
			"1.984126984126984126984126984127 E-4",
			"2.4801587301587301587301587301587 E-5",
			"2.7557319223985890652557319223986 E-6",
			"2.7557319223985890652557319223986 E-7",
			"2.5052108385441718775052108385442 E-8",
			"2.0876756987868098979210090321201 E-9",
			"1.6059043836821614599392377170155 E-10",
			"1.1470745597729724713851697978682 E-11",
			"7.6471637318198164759011319857881 E-13",
			"4.7794773323873852974382074911175 E-14",
			"2.8114572543455207631989455830103 E-15",
			"1.5619206968586226462216364350057 E-16",
			"8.2206352466243297169559812368723 E-18",
			"4.1103176233121648584779906184361 E-19",
			"1.9572941063391261230847574373505 E-20",
			"8.8967913924505732867488974425025 E-22",
			"3.8681701706306840377169119315228 E-23",
			"1.6117375710961183490487133048012 E-24",
			"6.4469502843844733961948532192047 E-26",
			"2.479596263224797460074943545848 E-27",
			"9.1836898637955461484257168364739 E-29",
			"3.2798892370698379101520417273121 E-30",
			"1.1309962886447716931558764576938 E-31",
			"3.7699876288159056438529215256461 E-33",
			"1.2161250415535179496299746856923 E-34",
			"3.8003907548547435925936708927884 E-36",
			"1.1516335620771950280586881493298 E-37",
			"3.387157535521161847231435733323 E-39",
			"9.6775929586318909920898163809229 E-41",
			"2.6882202662866363866916156613675 E-42",
			"7.2654601791530713153827450307229 E-44",
			"1.911963205040281925100722376506 E-45",
			"4.902469756513543397694159939759 E-47",
			"1.2256174391283858494235399849398 E-48",
			"2.9893108271424045107891219144872 E-50",
			"7.1174067312914393114026712249696 E-52",
			"1.6552108677421951886982956337138 E-53",
			"3.7618428812322617924961264402587 E-55",
			"8.3596508471828039833247254227972 E-57",
			"1.8173154015614791268097229179994 E-58",
			"3.8666285139605938868291976978711 E-60",
			"8.055476070751237264227495203898 E-62"};
		
		/**
		 * Entry i is 1/(2i+1), the weight of x^(2i+1) in the arctan and arctanh series; both
		 * methods divide by 2i+1 directly once i passes the table.
		 */
		String[] atanCoefficients = {"1",
					    "0.33333333333333333333333333333333",
                        "0.2",
                        "0.14285714285714285714285714285714",
                        "0.11111111111111111111111111111111",
                        "9.0909090909090909090909090909091 E-2",
                        "7.6923076923076923076923076923077 E-2",
                        "6.6666666666666666666666666666667 E-2",
                        "5.8823529411764705882352941176471 E-2",
                        "5.2631578947368421052631578947368 E-2",
                        "4.7619047619047619047619047619048 E-2",
                        "4.3478260869565217391304347826087 E-2",
                        "0.04",
                        "3.7037037037037037037037037037037 E-2",
                        "3.4482758620689655172413793103448 E-2",
                        "3.2258064516129032258064516129032 E-2",
                        "3.030303030303030303030303030303 E-2",
                        "2.8571428571428571428571428571429 E-2",
                        "2.7027027027027027027027027027027 E-2",
                        "2.5641025641025641025641025641026 E-2",
                        "2.4390243902439024390243902439024 E-2",
                        "2.3255813953488372093023255813953 E-2",
                        "2.2222222222222222222222222222222 E-2",
                        "2.1276595744680851063829787234043 E-2",
                        "2.0408163265306122448979591836735 E-2",
                        "1.960784313725490196078431372549 E-2",
                        "1.8867924528301886792452830188679 E-2",
                        "1.8181818181818181818181818181818 E-2",
                        "1.7543859649122807017543859649123 E-2",
                        "1.6949152542372881355932203389831 E-2",
                        "1.6393442622950819672131147540984 E-2"};
	
	//- - --------------------------------------------------------------
	// ln(n) indexed by n
	// Used by lnWithTable
	//- - --------------------------------------------------------------
	String[] lnTable = {"Err",
			      	   "0", 
			      	   "0.69314718055994530941723212145818",
			      	   "1.0986122886681096913952452369225",
			      	   "1.3862943611198906188344642429164",
			      	  "1.6094379124341003746007593332262",
			      	  "1.7917594692280550008124773583807",
			      	  "1.9459101490553133051053527434432",
			      	  "2.0794415416798359282516963643745",
			      	  "2.1972245773362193827904904738451",
			      	  "2.3025850929940456840179914546844",
			      	  "2.3978952727983705440619435779651",
			      	  "2.4849066497880003102297094798389",
			      	  "2.5649493574615367360534874415653",
			      	  "2.6390573296152586145225848649014",
			      	  "2.7080502011022100659960045701487"};
	
	//- - ------------------------------------------------------------
	// arcsin Constants
	//- - ------------------------------------------------------------
	String[] asinCoefficients = {"1", 
			 "1.6666666666666666666666666666667 E-1",
			 "7.5 E-2", "4.4642857142857142857142857142857 E-2",
			 "3.0381944444444444444444444444444 E-2",
			 "2.2372159090909090909090909090909 E-2",
			 "1.7352764423076923076923076923077 E-2",
			 "1.396484375 E-2", "1.1551800896139705882352941176471 E-2",
			 "9.7616095291940789473684210526316 E-3",
			 "8.3903358096168154761904761904762 E-3",
			 "7.312525873598845108695652173913 E-3",
			 "6.4472103118896484375 E-3", 
			 "5.7400376708419234664351851851852 E-3",
			 "5.1533096823199041958512931034483 E-3",
			 "4.6601434869150961599042338709677 E-3",
			 "4.2409070936793630773370916193182 E-3",
			 "3.8809645588376692363194056919643 E-3",
			 "3.5692053938259345454138678473395 E-3",
			 "3.2970595034734847453924325796274 E-3",
			 "3.0578216492580306693548109473252 E-3",
			 "2.8461784011089421678767647854117 E-3",
			 "2.6578706382072899335374434789022 E-3",
			 "2.4894486782468834946407599652067 E-3",
			 "2.3380918921119751869308838278663 E-3",
			 "2.2014739737101382054200204198851 E-3",
			 "2.0776610325181674427784735530193 E-3",
			 "1.965033616277283618439303774556 E-3",
			 "1.8622264064031274892791021046466 E-3",
			 "1.7680811205154182386521925008757 E-3",
			 "1.6816093935831068002044486599859 E-3"};

//- - ------------------------------------------------------------
// Reciprocal integers 1-50 (used by lnWithTable)
//- - ------------------------------------------------------------
	String reciprocals[] = {"1",
     "1",
     "0.5",
     "3.3333333333333333333333333333333 E-1",
     "0.25",
     "0.2",
     "1.6666666666666666666666666666667 E-1",
     "1.4285714285714285714285714285714 E-1",
     "0.125",
     "1.1111111111111111111111111111111 E-1",
     "0.1",
     "9.0909090909090909090909090909091 E-2",
     "8.3333333333333333333333333333333 E-2",
     "7.6923076923076923076923076923077 E-2",
     "7.1428571428571428571428571428571 E-2",
     "6.6666666666666666666666666666667 E-2",
     "0.0625",
     "5.8823529411764705882352941176471 E-2",
     "5.5555555555555555555555555555556 E-2",
     "5.2631578947368421052631578947368 E-2",
     "0.05",
     "4.7619047619047619047619047619048 E-2",
     "4.5454545454545454545454545454545 E-2",
     "4.3478260869565217391304347826087 E-2",
     "4.1666666666666666666666666666667 E-2",
     "4.0 E-2",
     "3.8461538461538461538461538461538 E-2",
     "3.7037037037037037037037037037037 E-2",
     "3.5714285714285714285714285714286 E-2",
     "3.4482758620689655172413793103448 E-2",
     "3.3333333333333333333333333333333 E-2",
     "3.2258064516129032258064516129032 E-2",
     "3.125 E-2",
     "3.030303030303030303030303030303 E-2",
     "2.9411764705882352941176470588235 E-2",
     "2.8571428571428571428571428571429 E-2",
     "2.7777777777777777777777777777778 E-2",
     "2.7027027027027027027027027027027 E-2",
     "2.6315789473684210526315789473684 E-2",
     "2.5641025641025641025641025641026 E-2",
     "2.5 E-2",
     "2.4390243902439024390243902439024 E-2",
     "2.3809523809523809523809523809524 E-2",
     "2.3255813953488372093023255813953 E-2",
     "2.2727272727272727272727272727273 E-2",
     "2.2222222222222222222222222222222 E-2",
     "2.1739130434782608695652173913043 E-2",
     "2.1276595744680851063829787234043 E-2",
     "2.0833333333333333333333333333333 E-2",
     "2.0408163265306122448979591836735 E-2",
     "2. E-2"};
				
				//- - ------------------------------------------------------------
				// Computation of the Sin function via coefficients
				//- - ------------------------------------------------------------
				
			String sinCoefficients[] = {"1",
                "1.6666666666666666666666666666667 E-1",
                "8.3333333333333333333333333333333 E-3",
                "1.984126984126984126984126984127 E-4",
                "2.7557319223985890652557319223986 E-6",
                "2.5052108385441718775052108385442 E-8",
                "1.6059043836821614599392377170155 E-10",
                "7.6471637318198164759011319857881 E-13",
                "2.8114572543455207631989455830103 E-15",
                "8.2206352466243297169559812368723 E-18",
                "1.9572941063391261230847574373505 E-20",
                "3.8681701706306840377169119315228 E-23",
                "6.4469502843844733961948532192047 E-26",
                "9.1836898637955461484257168364739 E-29",
                "1.1309962886447716931558764576938 E-31",
                "1.2161250415535179496299746856923 E-34",
                "1.1516335620771950280586881493298 E-37",
                "9.6775929586318909920898163809229 E-41",
                "7.2654601791530713153827450307229 E-44",
                "4.902469756513543397694159939759 E-47",
                "2.9893108271424045107891219144872 E-50",
                "1.6552108677421951886982956337138 E-53",
                "8.3596508471828039833247254227972 E-57",
                "3.8666285139605938868291976978711 E-60",
                "1.6439747083165790335158153477343 E-63",
                "6.4469596404571726804541778342521 E-67",
                "2.3392451525606577215000645262163 E-70",
                "7.8762463049180394663301835899539 E-74",
                "2.4674957095607893064944184179053 E-77",
                "7.2106829618959360213162431849952 E-81"};
				
				//- - ------------------------------------------------------------
				// Computation of the Cos function via coefficients
				//- - ------------------------------------------------------------

			String cosCoefficients[] = {"1",
                 "0.5",
                 "4.1666666666666666666666666666667 E-2",
                 "1.3888888888888888888888888888889 E-3",
                 "2.4801587301587301587301587301587 E-5",
                 "2.7557319223985890652557319223986 E-7",
                 "2.0876756987868098979210090321201 E-9",
                 "1.1470745597729724713851697978682 E-11",
                 "4.7794773323873852974382074911175 E-14",
                 "1.5619206968586226462216364350057 E-16",
                 "4.1103176233121648584779906184361 E-19",
                 "8.8967913924505732867488974425025 E-22",
                 "1.6117375710961183490487133048012 E-24",
                 "2.479596263224797460074943545848 E-27",
                 "3.2798892370698379101520417273121 E-30",
                 "3.7699876288159056438529215256461 E-33",
                 "3.8003907548547435925936708927884 E-36",
                 "3.387157535521161847231435733323 E-39",
                 "2.6882202662866363866916156613675 E-42",
                 "1.911963205040281925100722376506 E-45",
                 "1.2256174391283858494235399849398 E-48",
                 "7.1174067312914393114026712249696 E-52",
                 "3.7618428812322617924961264402587 E-55",
                 "1.8173154015614791268097229179994 E-58",
                 "8.055476070751237264227495203898 E-62",
                 "3.2879494166331580670316306954686 E-65",
                 "1.2397999308571485923950341988946 E-68",
                 "4.3319354677049217064816009744746 E-72",
                 "1.406472554449649904701818498206 E-75",
                 "4.2543029475186022525765834791472 E-79",
                 "1.2017804936493226702193738641659 E-82",
                 "3.1776321883905940513468372928764 E-86",
                 "7.8810322132703225479832274128879 E-90",
                 "1.8370704459837581696930600030042 E-93",
                 "4.0322002765227352275967076448731 E-97"};		
			
// - - --------------------------------------------------------------
// constructors
// - - --------------------------------------------------------------

public BigDecimalMath(String digits){
  // The literal "Err" builds an error value whose digits stay the default single zero; any other
  // text goes to parse, which expects a plain decimal optionally followed by an E exponent.
  if (digits.equals("Err")){
    error = true;
  }else{
    parse(digits);
  }
}
/**
 * Zero: one digit 0, exponent 0, sign 1, all from the field initializers; reset copies this state.
 */
public BigDecimalMath(){	
}
/**
 * Builds the digits from Long.toString, taking a leading '-' into sign; trailing zeros stay as
 * digits with exponent 0, so 1200 becomes {0,0,2,1} with exponent 0, unlike the parsed form.
 */
public BigDecimalMath(long i){
  String digits = Long.toString(i);
  if ( digits.charAt(0) == '-'){
    sign   = -1;
    digits = digits.substring(1);
  }else{
    sign = 1;
  }
  
  int max = digits.length();
  this.digits = new int[max];
  int k = 0;
  for (int j = max-1; j >= 0; j--) {
    // Subtracting 48, the character code of '0', turns a digit character into its value; k counts
    // up while j counts down, reversing the order.
    this.digits[k++] = digits.charAt(j) - 48;
  }
	this.exponent = 0;
	length        = max;
	
}	

/**
 * Value i × 10^exp: the digits come from the long constructor and only the exponent is replaced,
 * so (125, -1) is 12.5.
 */
public BigDecimalMath(long i, int exp){
    copyFrom (new BigDecimalMath(i));      
    this.exponent = exp;
}  

/**
 * Same construction as the long version; the int is widened by Long.toString.
 */
public BigDecimalMath(int i){
  String digits = Long.toString(i);
  if ( digits.charAt(0) == '-'){
    sign   = -1;
    digits = digits.substring(1);
  }else{
    sign = 1;
 }
  
  int max = digits.length();
  this.digits = new int[max];
  int k = 0;
  for (int j = max-1; j >= 0; j--) {
    this.digits[k++] = digits.charAt(j) - 48;
  }
	this.exponent = 0;
	length        = max;
}

/**
 * Copy constructor; copyFrom duplicates the digit array, so the two objects can be changed
 * independently.
 */
public BigDecimalMath(BigDecimalMath bm){
  copyFrom(bm);
}

//- - --------------------------------------------------------------
//copyFrom
//- - --------------------------------------------------------------
public void copyFrom(BigDecimalMath bm){
  // A new array is allocated and filled element by element, so later in-place edits of either
  // object never reach the other.
  digits = new int[bm.digits.length];

  for (int j = 0; j < digits.length; j++) {
    this.digits[j] = bm.digits[j];
  }
  length        = bm.length;
  exponent      = bm.exponent;
  sign          = bm.sign;
  // The error flag and angleMode travel with the value, so copying an error value gives another
  // error value.
  error         = bm.error;
  angleMode     = bm.angleMode;
}

//- - --------------------------------------------------------------
//digitAt
//- - --------------------------------------------------------------
private int digitAt(int index){
	// Places outside the array read as 0, which lets add, multiply and the comparisons index past
	// either operand's top or below its bottom.
	if (index>-1 && index < digits.length){
		return digits[index];
	}
	return 0;
}

//- - --------------------------------------------------------------
// reset
//- - --------------------------------------------------------------
private void reset(){	
  // Returns this to the zero state of the no-argument constructor, including sign 1 and error
  // false.
  copyFrom(new BigDecimalMath());
}

//- - --------------------------------------------------------------
// parse
//- - --------------------------------------------------------------
private void parse(String input){
  // Clearing first means any field not set below, such as the sign or exponent, starts from the
  // zero state.
  reset();
	        // Assume input is a proper number string
	String s = new String((input.equals(""))? "0": input);
	        
	// A bare trailing "E" is ignored, and an empty exponent or a bare "-" counts as 0.
	if (s.charAt(s.length()-1) == 'E'){
		s=s.substring(0,s.length()-1);
	}
            
	int posE = s.indexOf("E");
	if (posE != -1){
	  String ex = s.substring(posE+1);
	  // The exponent is read before the mantissa and the trailing-zero scan below adds to it, so
	  // "1200 E1" ends as digits {2,1} with exponent 3.
	  this.exponent = Integer.parseInt((ex.equals("") || ex.equals("-"))? "0": ex);
	  s = s.substring(0,posE);
	}
	
  // Spaces around the mantissa, such as the one before E in format('C') output, are removed here.
  String numbSt = s.trim();
    
  // Look for leading characters
  if (numbSt.charAt(0) == '-') {                
    numbSt  = numbSt.substring(1);
    // The sign is recorded before the zero check, so "-0" returns a zero that carries sign -1.
    sign = -1;
  }
  
  // Rapid return for zero
  if ( numbSt.equals("0") || numbSt.equals("") || numbSt.equals(".")){
            return;
  }
          
	// Find a non zero digit
  int start = 0;
  int k = 0;
  do { 
    if (numbSt.charAt(k) != '0') {
      // start marks the first character that is not '0', which may be the decimal point, as in
      // "0.05", whose leading zero is dropped.
      start = k;
      break;
    }
    k++;
  }while(k < numbSt.length());
	
     
  numbSt = new String(numbSt.substring(start));
   
  // Look for a decimal point
  int decPos = numbSt.indexOf(".");
  int end = numbSt.length() - 1;
  int j = numbSt.length() -1;
    
  // Scans from the right for the last nonzero character; with no decimal point each trailing zero
  // raises the exponent, so "1200" keeps "12" with exponent 2, while zeros after a point are
  // simply cut.
  do {
    if ( numbSt.charAt(j) != '0' ) {
       end = j;
       break;
    }
    if ( (numbSt.charAt(j) == '0') && (decPos == -1) ){
      this.exponent++;
    }           
      j--;;
    }while(j >= 0);
          
    // If the scan stopped on the point itself, as in "100.", the point is removed and the number
    // handled as an integer; its trailing zeros were not counted into the exponent, so they remain
    // as digits.
    if ( end == decPos ) {
      numbSt = numbSt.substring(0,end);
      decPos = -1;
    }else{
      numbSt = new String(numbSt.substring(0,end + 1));
    }
    // Only zeros around the point, as in "0.0": the value stays the zero that reset made.
    if (numbSt.equals("")){
      return;
    }
          
    // Remove the decimal point and adjust the exponent
    if (decPos ==0){
      numbSt = numbSt.substring(1);
      // A leading point makes every remaining digit fractional: ".05" becomes "05" with the
      // exponent lowered by 2.
      exponent = exponent + (0 - numbSt.length());
    }else
            
    if (decPos > 0){
            // The exponent drops by the count of digits after the point: "12.5" has decPos 2 and
            // length 4, so exponent += 2 - 3, giving -1, and removing the point leaves "125".
            exponent = exponent + (decPos - (numbSt.length()-1));
            numbSt =  new StringBuffer().append(numbSt.substring(0, decPos)).append(numbSt.substring((decPos+1))).toString();
    }
          
    length = numbSt.length();
    digits = new int[length];
    j = length - 1;
    k = 0;
    // The string is most significant first, so it is read backwards to fill digits from index 0
    // upward.
    while(j >= 0){
              digits[k]= numbSt.charAt(j) - 48;
              j--;;
    		k++;
    }
  }
          
    	
    	
//- - --------------------------------------------------------------
// alignExponent
// Shifts the digits so that the exponent becomes newExp; returns false
// if the exponent is not above newExp
//- - --------------------------------------------------------------          
   private boolean alignExponent(int newExp){
     // Only lowering the exponent keeps every digit: the array gains diff zero places at the
     // bottom, so {2,1} with exponent 2 aligned to 0 becomes {0,0,2,1}.
     if( exponent > newExp){
       int diff =  exponent - newExp;
       int newDigits[] = new int[diff + digits.length];
       for( int i = 0; i < digits.length; i++){
         newDigits[diff+i] = digits[i];
     }
     digits   = newDigits;
     exponent = newExp;
     length   = digits.length;
     return true;   
     }
     return false;
  }
  
//- - --------------------------------------------------------------
// setMaxIterations
//- - --------------------------------------------------------------
    
public void setMaxIterations(int maxIterations){
	// The field is static, so this assignment changes the limit for every instance and every later
	// series.
	this.maxIterations = maxIterations;
}
    
   //- - -------------------------------------------------------------------------------
   // isZero
   // Returns true if the value is zero or too small to be represented
   //- - -------------------------------------------------------------------------------
public boolean isZero() {
	boolean result = false;
	// The length is recomputed first because raw digit edits do not keep it current.
	updateLength();
	if (digits == null){
		result = true;
	}else{
	  // A single zero place is the plain zero; an all-zero array such as {0,0,0} also lands here,
	  // since updateLength gives it length 1.
	  if ((length ==1 ) && (digits[0] == 0)){         
	    result = true;
	  }else 
        
	  if ((exponent + (length -1)) < BigDecimalMath.minExponent ){
	    result = true;
	  }
	}
	return result; 
}
   
// - - --------------------------------------------------------------
// addLong
// - - --------------------------------------------------------------
          
public BigDecimalMath addLong(long t){
  // Wraps the long and adds it in place, so this takes the sum.
  return add(new BigDecimalMath(t));
}
          
//- - --------------------------------------------------------------
// Add
// Add a BigDecimalMath to another one
//- - --------------------------------------------------------------
public BigDecimalMath add(BigDecimalMath bm){
  int c;                
  // Handle zero cases
  if (isZero() && bm.isZero() == true){
    // Both zero: a new zero is returned and this keeps its old digits.
    return new BigDecimalMath();
  }else   
            
  if (isZero() == true){
    // With this zero the result is a plain copy of bm, without the normalizing round trip at the
    // end.
    copyFrom(bm);
    return this;
  }else
  
  if (bm.isZero() == true){
    // Adding zero returns this untouched.
    return this;
  }
  int swapSign = 1;
  BigDecimalMath smallOne;
  BigDecimalMath bigOne;
  // The operand of larger magnitude becomes bigOne so the digit loop can borrow from it; both are
  // copies, so this and bm are not altered by the work below.
  if (abs().lessThan(bm.abs())){
    bigOne = new BigDecimalMath(bm);
    smallOne = new BigDecimalMath(this);
  }else{
    bigOne = new BigDecimalMath(this);
    smallOne = new BigDecimalMath(bm);
  }
  // Making bigOne positive lets the loop treat bigOne.sign as 1; swapSign restores the sign at the
  // end through -(a + b) = -a + -b.
  if (bigOne.sign == -1){
    swapSign = -1;
    bigOne.negate();
    smallOne.negate();
  }
            
  // Only the operand with the higher exponent can be shifted down, so one of these calls does the
  // work and both end with the same exponent, which becomes the exponent of the sum.
  if (bigOne.alignExponent(smallOne.exponent) == false){
    smallOne.alignExponent(bigOne.exponent);
  }
          
  int newExp = bigOne.exponent;
  // updateLength counts up to the top nonzero digit; sumBm gets one extra place to hold the final
  // carry.
  int max = Math.max(bigOne.updateLength(),smallOne.updateLength()); 
  BigDecimalMath sumBm = new BigDecimalMath();   
  sumBm.allocateDigits(max+1);
		            
  c = 0;
  // Each place is computed as small digit + big digit + 10, with 1 taken from the next place of
  // bigOne to pay for the 10, so t stays non-negative even when small is negative; the carry t /
  // 10 goes back to that next place. For 5 + (-3) the top place gets -1, t = -3 + 15 = 12, the
  // digit is 2 and the top becomes -1 + 1 = 0.
  for( int k=0; k<max; k++) {
      if ( k == max - 1) {
    	      // At the last place bigOne has no higher digit, so the borrowed 1 is charged to the
    	      // extra top place of sumBm as -1.
    	      sumBm.setDigit(-1* bigOne.sign,k + 1);    
      }else{
             bigOne.setDigit( (bigOne.digitAt(k+1)-1) *  bigOne.sign,k + 1);  
      }
      int t = (((k)<smallOne.digits.length)?smallOne.digitAt(k) *  smallOne.sign:0) + (bigOne.digitAt(k) + 10) *  bigOne.sign;
      c = t/10;
      sumBm.addDigit(t % 10,k);
            
      if ( k == max-1 ) {  
	    // The carry from the last place offsets the -1 charged above: for 5 + 7, t = 22, the digit
	    // is 2 and the top becomes -1 + 2 = 1, giving 12.
	    sumBm.setDigit((sumBm.digitAt(k+1) + c)  *  (k+1==max?1: bigOne.sign), k+1);            
      }else{
	  bigOne.setDigit((bigOne.digitAt(k+1) + c)  *  ((k+1)==max?1: bigOne.sign), k+1);
      }
  } 
                  
  // This combs out any multi-digit numbers //                      
  int t;
  // Walks from the top place down, folding each pair into high × 10 + low and splitting it again,
  // which pushes a leftover negative or out-of-range place into its neighbour and marks the sum
  // negative if a pair goes below zero.
  int k = sumBm.updateLength()-1;
  while (k > 0){
     t = sumBm.digitAt(k) * 10 + sumBm.digitAt(k-1);
     if ( t < 0 ){
          sumBm.sign = -1;
     }
     sumBm.setDigit(Math.abs((t/10 )),k);
     sumBm.setDigit(t % 10,k-1);
     k--;
  }
            
  t = sumBm.digitAt(0);
  sumBm.sign =  ((t < 0) ? -1 : 1);
  sumBm.setDigit(Math.abs(t),0);
            
  // Both operands were aligned to newExp, so the places of the sum share that exponent.
  sumBm.exponent =  newExp;
  if (swapSign == -1) sumBm.negate();
            
  if (sumBm.isZero()) sumBm.reset();
		              
  // Round-tripping through format('C') and parse strips zero places and drops digits below
  // 10^minExponent, the same step multiply and divide end with.
  copyFrom(new BigDecimalMath(sumBm.format('C')));  
  return this;
}
                
// - - --------------------------------------------------------------
// subtractLong
// - - --------------------------------------------------------------
            
public BigDecimalMath subtractLong(long t){
  // Subtracts the long from this in place.
  return subtract(new BigDecimalMath(t));
}

// - - --------------------------------------------------------------
// subtract
// - - --------------------------------------------------------------
public BigDecimalMath subtract(BigDecimalMath bm){

  // negate flips bm itself before the copy is taken, so after the call the caller's argument holds
  // the opposite sign; the sum is then formed in place on this.
  return  add(new BigDecimalMath(bm.negate()));
}
   
   //- - --------------------------------------------------------------        
   //updateLength
   //- - --------------------------------------------------------------  
private int updateLength(){  
  // For an all-zero array highestNonZeroIndex gives 0, so the length is 1 and isZero sees the
  // single zero place.
  length = 1 + highestNonZeroIndex();
  return length;
}
        
        //- - --------------------------------------------------------------
        // addDigit to BigDecimalMath number
        
        // (no need for numDigits)
        // All addDigit fn does is perform an addition with a position check
        //- - --------------------------------------------------------------
                        
private void addDigit(int digVal, int pos){
  // Adds into one place and carries any tens upward by recursion, which multiply relies on to fold
  // in each partial product; a carry out of the top place first grows the array by precision
  // places.
  int result =  digitAt(pos)+ digVal;
  setDigit(result % 10,pos);
  if (result / 10 != 0) {
     if (pos == digits.length-1){
      extendDigits(BigDecimalMath.precision);
    }
    addDigit(result / 10, pos+1);
  }else{
      // Without a further carry the length is set to the whole array size rather than the top
      // nonzero place, so callers that need the true length call updateLength.
      length = digits.length;
   }
}                
//- - --------------------------------------------------------------
// extendDigits by digs places
//- - --------------------------------------------------------------
private void extendDigits(int digs){
   if (digs>0){
    // Copies into a larger array whose new places are zero at the top; the length field is not
    // changed here.
    int[] newElems = new int[(digits.length+digs)];
    int i=0;
    while(i<digits.length) {
            newElems[i]= digits[i];
            i++;
    }
    digits = newElems;
   }
}     
//- - --------------------------------------------------------------
// setdigit
//- - --------------------------------------------------------------
private void setDigit(int val, int pos){
      // Writing above the top grows the array just enough to hold pos, so setDigit(x, 5) on a
      // 2-place array makes it 6 places.
      int addDigs = pos -(digits.length-1);
       if (addDigs > 0){
         extendDigits(addDigs);
       }
       digits[pos] = val;
}

//- - --------------------------------------------------------------
// multiplyByTen
//- - --------------------------------------------------------------

public BigDecimalMath multiplyByTen(){
	  // Only the exponent moves; zero is left alone so shifting it keeps the plain zero.
	  if (!isZero()){
	    exponent++;
    }
	return this;
}

//- - --------------------------------------------------------------
//divideByTen
//- - --------------------------------------------------------------

public BigDecimalMath divideByTen(){         
  // Mirror of multiplyByTen: the exponent moves down one place and zero is left unchanged.
  if (!isZero()){
   exponent--;
  }
  return this;
}

              // - - --------------------------------------------------------------
             // multiplyLong
             // - - --------------------------------------------------------------
               
public BigDecimalMath multiplyLong (long t){ 
     // Multiplies this in place by the long; productRange uses it for factors once the long
     // product has reached overflowLimit.
     return multiply(new BigDecimalMath(t));
}
                       
             // - - --------------------------------------------------------------
             // multiply
             // - - --------------------------------------------------------------
                    
public BigDecimalMath multiply(BigDecimalMath t1){
    long f,h,carry,factor;

    // Zero in either factor resets this to the plain zero, dropping any negative sign.
    if (isZero() || t1.isZero()){
      // Multiplying by zero
      reset();
      return this;
    }
    
    boolean resultNeg = t1.isNegative();
                            
    BigDecimalMath left = new BigDecimalMath(this);
    BigDecimalMath right = new BigDecimalMath(t1); 
    // The full array lengths, not the used lengths, bound the loops; a product of m and n places
    // fits in m + n places.
    int rightLength = right.digits.length; 
    int leftLength = left.digits.length;  
    int size = rightLength + leftLength;
            
    BigDecimalMath res = new BigDecimalMath();
    res.allocateDigits(size);
                
    // Schoolbook multiplication: every digit of right times every digit of left goes into place f
    // + h through addDigit, which carries into higher places, while carry passes the tens of
    // factor to the next f. For 12 × 3, places 0 and 1 get 6 and 3, giving 36.
    for (h=0; h < rightLength; h++) {
       carry=0;          
       for (f=0; f < leftLength; f++) {
       		  factor = left.digitAt((int)f) * right.digitAt((int)h) + carry;
       		  carry  = factor / 10;
              res.addDigit((int)(factor % 10), (int)(f + h));
       }  
       if (carry >0) {
               // After the inner loop f equals leftLength, so the last carry of this row lands one
               // place above its final left digit.
               res.addDigit((int) carry, (int)(f + h));
       }
      }   
      // Signs multiply and exponents add, because each factor is digits × 10^exponent.
      res.sign =  left.sign * right.sign;
                
      res.exponent = left.exponent + right.exponent;
                
      if (res.isZero()){
          res.reset();
      }
		                
	// Zero places are stripped and digits below 10^minExponent dropped before the result replaces
	// this.
	copyFrom(new BigDecimalMath(res.format('C')));  
	return this;
}
               
         
      //- - --------------------------------------------------------------
      // allocateDigits
      //- - --------------------------------------------------------------
           
private void allocateDigits(int digs){
        // Replaces the digit array with a zeroed one of the given size; the length is left for
        // updateLength or format to work out.
        digits = new int[digs];
}
                // - - --------------------------------------------------------------
              // reverseDigit
              // - - --------------------------------------------------------------    
private int reverseDigit(int pos){
         // Indexes from the most significant end of the array, so pos 0 is the top place; divide
         // walks the dividend this way and reads -1 as the end of its digits.
         if (pos>=0 && pos <= digits.length -1){
              return digits[(digits.length-1) - pos];
         }else{
              return -1;
         }
}

       	//- - --------------------------------------------------------------
        // divide
        //- - --------------------------------------------------------------
              
public BigDecimalMath divide (BigDecimalMath t1) { 
  // A zero dividend returns this unchanged.
  if (this.isZero()){
    return this;     
  }                       
  if (t1.isZero()){
    // Division by zero marks this as an error, so format on it now gives "Err", and also returns a
    // separate error value; in-place callers such as temp.divide(...) see only the flag on this.
    error= true;
    return new BigDecimalMath("Err");
  }

  // dd holds quotient digits, most significant first; its size caps the quotient at the larger of
  // the dividend length and precision, plus the divisor length.
  int[] dd  = new int[Math.max(digits.length,precision) + t1.digits.length]; 
  int dp = 0;
  // Long division starts with the dividend's top digit as the first partial remainder; dp is the
  // index of the next dividend digit to bring down.
  BigDecimalMath divND = new BigDecimalMath(reverseDigit(dp++));   

  int expShift = 0;
  // The divisor is used as a positive integer of its own digits; its exponent is taken off the
  // quotient's exponent at the end and the signs are applied afterwards.
  BigDecimalMath bigDivisor = new BigDecimalMath(t1);
  bigDivisor.exponent = 0;
  if (t1.sign == -1){
    bigDivisor.negate();
  }

  BigDecimalMath resultHolder = new BigDecimalMath(divND);
  BigDecimalMath tmp =  new BigDecimalMath();

  int dCnt,dc;
  int k =0;
  int dl =0;
  dc =0;
  // Each pass fixes one quotient digit at position dc, then brings down digits until the remainder
  // is at least the divisor again.
  while(dc <dd.length){   

    // Tries 9 down to 0 and keeps the largest multiple of the divisor not above the remainder; 0
    // always fits, so dCnt never goes below 0.
    for (dCnt=9; dCnt>=0; dCnt--){
      tmp = new BigDecimalMath(bigDivisor);   
      tmp.multiply(new BigDecimalMath(dCnt));
      if (tmp.lessOrEqual(resultHolder) == true) {
          break;    
      }
    }
                     
    // Store any digits > 0 in dd //
    if ( dCnt >=0 ){
       // k remembers the last position given a digit, which sets how many quotient places are
       // used; each zero brought down beyond the dividend, counted in dl, lowers the quotient's
       // exponent by one.
       k = dc;
       dd[dc]=dCnt;
       expShift = expShift - dl;
       dl =0;
       resultHolder.subtract(new BigDecimalMath(tmp));    
       // Stops once every dividend digit is used and nothing is left over; otherwise the loop runs
       // until dd is full.
       if((reverseDigit(dp) == -1 && (resultHolder.isZero()))){
          break;                       
       }
    }                      

    // Shift the remainder up one place and bring down the next
    // dividend digit, or a zero once they run out, until the divisor fits again. Every position
    // passed also advances dc, leaving 0 in dd there.
    do { 
       resultHolder.multiplyByTen();
       int nextDigit = reverseDigit(dp++);
       if (nextDigit ==-1){
         dl++; 
       }else {
         if (nextDigit > 0){
           resultHolder.add(new BigDecimalMath(nextDigit));
         }
       }                         
       dc++;
    }while(resultHolder.lessThan(bigDivisor));
  }
            
  // dd[0] becomes the top digit at place k and dd[k] the bottom at place 0, so for 7 / 2 the
  // entries {3,5} become 35.
  int nd = 0;
  BigDecimalMath result = new BigDecimalMath();
  result.allocateDigits(k +1);
  nd=0;
  for (int n = k; n >= 0; n--) {
     result.setDigit(dd[nd],n);
       nd++;     
  }
  // With no extra places the quotient's last digit lines up with the dividend's lowest place, so
  // the dividend exponent carries over less the divisor's, and expShift adds one lower place per
  // zero brought down; for 7 / 2 one zero was brought down, expShift is -1, and 35 × 10^-1 is 3.5.
  result.exponent = expShift + exponent - t1.exponent;
  result.setLength(digits.length);

  // The signs were left out of the digit work and are applied here.
  result.sign = t1.sign * sign;
  if (result.isZero()){
    result.reset();  
  }
            
  // Normalized the same way as add and multiply before replacing this.
  copyFrom(new BigDecimalMath(result.format('C')));
  return this;
}

/**
 * Overwrites the length field without looking at the digits; format and isZero recompute it from
 * the digits when they run.
 */
private void setLength(int l){
  length = l;
}

	// - - --------------------------------------------------------------
	// lessThan
	// - - --------------------------------------------------------------
          
public boolean lessThan( BigDecimalMath t1) {
	  // Compares by sign first, then by the power of ten of each top digit, then digit by digit
	  // from the top; equal values give false.
	  boolean loTest = false;
	  int dLa = highestNonZeroIndex();
	  int dLb = t1.highestNonZeroIndex();
            
	  if (sign < t1.sign){
	     loTest=true;
	  }else
            
	  if (sign >  t1.sign){
            loTest= false;
          }else
		                
	  if (sign == 1){
	    // dLa + exponent is the place of the top digit, so a value with a lower top place is
	    // smaller whatever its digits: 99, top place 1, is less than 100, top place 2.
	    if ((dLa + exponent ) <  (dLb + t1.exponent)){
	        return true;
	    }else
	               
	    if ((dLa + exponent ) >  (dLb + t1.exponent)){
	    	return false;
	    } else {
	       	int k =0;
	       	// Reads both numbers from their top digits down for max(dLa, dLb) + 1 steps; digitAt
	       	// gives 0 below the shorter one, so 1.5 and 1.50 compare equal.
	       	int dL = Math.max(dLa,dLb); 
            do {
              int digitB = t1.digitAt(dLb - k);
             int digitA = digitAt(dLa - k);
             if ( digitA < digitB){
                return true;
              }
               if ( digitA >  digitB){
                 return false;
                 }
             
              k++;
             }while(k <= dL);
		       		
		       		loTest = false;
		       		
	    	    }
	    } else{  // Both numbers are negative //
		       		// Simply reverse the comparisons //
		       		
		       		if ((dLa + exponent) > (dLb + t1.exponent)){
		       			// A higher top place means a larger magnitude, which for two negatives is
		       			// the smaller value: -100 is less than -99.
		       			return true;
		       		}else
		       		
		       		if ((dLa + exponent) >= (dLb + t1.exponent)){
		       			// Reached only when the top places are equal; a lower top place skips this
		       			// and leaves loTest false.
		       			int k = 0;    
		       			int dL = Math.max(dLa,dLb); 
                        do { 
                          int digitB = t1.digitAt(dLb - k);
                          int digitA = digitAt(dLa - k);
                          if ( digitA >  digitB){
                              return true;
                          }
                          if ( digitA < digitB){         
                             return false;
                           }                                                                 
		                  k++;
                       }while(k <= dL);
		                  		
		                  loTest = false;
		       		}     	
            }                
	        return loTest;
          }

	     //* - - --------------------------------------------------------------*/
	    // lessOrEqual
	    // - - --------------------------------------------------------------*/
             
public boolean lessOrEqual( BigDecimalMath t1) {
	    // Same ordering as lessThan, except equal values give true and any two zeros compare equal
	    // whatever their sign or exponent.
	    boolean loTest = false;
	    int dLa = highestNonZeroIndex();
	    int dLb = t1.highestNonZeroIndex();

	    // cope with 0 = -0 //
	    if (isZero() && t1.isZero()){
	        // Zeros can differ in sign, since parse keeps sign -1 for "-0", or in exponent; this
	        // check makes them equal before the sign test could separate them.
	        return true;
	    }else{              
	        if (sign < t1.sign){
	          loTest = true;
	       }else
		               
	        if (sign > t1.sign){
	           loTest = false;
	        }else 
	            
	        if (sign == 1){
	        	if ((dLa + exponent) < (dLb + t1.exponent)){
	             	 return true;
	         	}else
	                    
	        	if ((dLa + exponent) > (dLb + t1.exponent)){
	             	return false;
	         	} else {
	             	int k =0;
	             	int dL = Math.max(dLa,dLb);
	             	loTest = true;
	             	do {
	                int digitB = t1.digitAt(dLb - k);
	                int digitA = digitAt(dLa - k);
	                if ( digitA < digitB){
	                   return true;
	    	        }
	            	if ( digitA > digitB){
	                   	return false;
	                }
	                k++;
	    	        		 	   
	   	  }while( k <= dL);
			       		      
	   	  // Every digit matched, so the values are equal and the result is true, the one outcome
	   	  // that differs from lessThan.
	   	  loTest = true;                  
	   	  }
	     }else{
	       // Both negative: the value with the higher top place has the larger magnitude and so is
	       // the smaller value.
	       if ((dLa + exponent) > (dLb + t1.exponent)){
	           return true;
	        }else
	                    
	      if ((dLa + exponent) >= (dLb + t1.exponent)){
	          int k = 0;    
	          int dL = Math.max(dLa,dLb);
	          loTest = true;
	          do { 
	            int digitB = t1.digitAt(dLb -k);
	            int digitA = digitAt(dLa - k);
	            if ( digitA > digitB){
	                    return true;
	            }
	            if ( digitA < digitB){          
	                   return false;
	            } 
	            k++;                                                                
	          } while( k <= dL);
			             		   
	          loTest = true;
	       }     	
	 	    }
	 	  }
	        return loTest;
	   }

	// - - --------------------------------------------------------------
	// stripTrailingZeros
	// - - --------------------------------------------------------------
	
private void stripTrailingZeros(){ 
    	
	// Moves low-order zero digits into the exponent and drops zero places above the top digit:
	// {0,0,5,0} with exponent 0 becomes {5} with exponent 2. The series methods call it on each
	// term before the zero test.
	int start =0; 
	int exp = 0;
    	
	// The scan stops one short of the top place, so for an all-zero array start ends on a zero.
	for(int i=0; i < (digits.length-1); i++){
    	     if ( digits[i] ==0){
                  start++;
                  exp++;
    	      }else{
	        break;
	      }
                	
       }
            
       // The exponent moves only when a nonzero digit was found; for zero, start goes back to 0
       // and nothing is trimmed.
       if (digits[start] !=0){
    	       exponent = exponent + exp;
       }else{
    	       start=0;
       }
            
       int end = digits.length-1;
    	    
       // end stops at the highest nonzero digit, or at 0 when every place is zero.
       do{ 
           if ( digits[end] !=0) {                           
              break;
      	   }
      	            end--;
      	    	       
	}while(end >0);
    	         
	// The array is rebuilt only when low zeros were found; otherwise zero places above the top
	// digit stay in it.
	if (start > 0) {
           int [] trimmed = new int[end-start+1];
           int k = 0;
           for( int i=start; i <= end; i++){
                trimmed[k++]= digits[i];
           }
           digits = trimmed;
	   length = digits.length;
	}
 }

// - - --------------------------------------------------------------
// highestNonZeroIndex
// - - --------------------------------------------------------------
 private int highestNonZeroIndex(){
 	// Scans down from the top of the array; an all-zero array returns 0, the same as a one-digit
 	// number, so callers use isZero to tell them apart.
 	for( int i= digits.length-1; i>=0; i--){
 		if(digits[i] != 0){
 			return i;
 		}
 	}
 	return 0;
 }
 
				// - - --------------------------------------------------------------
                // zeros
                // - - --------------------------------------------------------------
 private String zeros(int numZeros){
 	// Builds a run of '0' characters for padding in format and for scaling integers in
 	// reduceModHalfPi; a count of zero or less gives an empty string.
 	String result = "";
 	while (numZeros > 0){
 	    result = new StringBuffer().append(result).append("0").toString();
 	    numZeros--;
 	}
 	return result;
 }
   	
// - - --------------------------------------------------------------
// format
// - - --------------------------------------------------------------
 public String format(char fmt){
	// 'C' gives "digits E exponent" with the digits most significant first and no point; parse
	// reads this form back to normalize results. 'F' gives fixed point below precision - 2 digits.
	// Otherwise 'F', like any other letter, gives d.ddd E exp. An error value always gives "Err".
	// The exponent is a local copy, so formatting leaves the value unchanged.
	int exponent = this.exponent;
	if (error) {
	  return "Err";
	} 
	// The 'C' form goes on to the general path even for zero, and parse reads its output back as
	// zero.
	if (isZero() && fmt != 'C'){
		return "0";
	}
	String result = "";
	int n = highestNonZeroIndex();
	
	int i =0;
    // Prepending each digit from index 0 up to the top nonzero one gives a string most significant
    // first with zero places above the top dropped; {5,2,1} becomes "125".
    do {
      result = new StringBuffer().append(Integer.toString(digits[i++])).append(result).toString();          
    }while(i<=n);  
    n = result.length();
  
  if ( exponent < 0){
	// n + exponent is the number of places above the point; for "125" with exponent -1 it is 2.
	int reducedIntegerPartLength = n + exponent;
	// For 5 with exponent -20, n + exponent is -19, below -12, so "0" is returned in every format.
	if (reducedIntegerPartLength < BigDecimalMath.minExponent){
		return "0";                
	}else{                  
	 	  // Keeps only the digits at or above 10^minExponent and raises the exponent by the count
	 	  // dropped, cutting without rounding: 20 digits with exponent -18 keep 14 digits and the
	 	  // exponent becomes -12.
	 	  result = result.substring(0,Math.min(reducedIntegerPartLength -  BigDecimalMath.minExponent , result.length()));
          int roundOff = (n - result.length());
          exponent += roundOff;                		                	
          n = result.length();  
    } 
  }
  
  if (fmt == 'F' &&  (n + (exponent > 0? exponent: 0)) < BigDecimalMath.precision-2 ){
    if ( exponent < 0){
      if ((n+exponent) > 0){
        // A point inside the digits: "125" with exponent -1 gives "12.5".
        result = new StringBuffer().append(result.substring(0,(n+exponent))).append(".").append(result.substring(n+exponent)).toString();
      }else{
        if (exponent < 0){
           // Every digit lies after the point, behind leading zeros: "5" with exponent -2 has n +
           // exponent = -1 and gives "0.05".
           result = new StringBuffer().append("0.").append(zeros(Math.abs(n+exponent))).append(result).toString();
        }
      }             
    }else{                  
      // A non-negative exponent appends that many zeros: "12" with exponent 2 gives "1200".
      result = new StringBuffer().append(result).append(zeros(exponent)).toString();
    }
  }else{
    if ( fmt == 'C'){
      // The mantissa keeps at most |minExponent| + (result.length() - exponent) digits, the
      // exponent rising by each one cut; for "125" with exponent -1 the limit is 16, nothing is
      // cut and the output is "125 E-1".
      int mantLength = result.length() - exponent;
      int allowEndZeros = Math.abs(BigDecimalMath.minExponent) + (mantLength > 0? mantLength:0);
      mantLength = Math.min(result.length(),allowEndZeros);
      int roundOff = (n - mantLength);
      exponent += roundOff;
      n = result.length();
      result = new StringBuffer().append(result.substring(0,mantLength)).append(" E").append(Long.toString(exponent)).toString();
      
    }else{
      // Scientific form: a point after the first digit, the exponent raised by n - 1, and the text
      // cut to precision - 3 characters less the exponent's width; "12345678901234567890" with
      // exponent 0 gets exponent 19, a cut at 11 characters, and prints "1.234567890 E19".
      result = new StringBuffer().append(result.substring(0,1)).append(".").append(result.substring(1)).toString();   
          exponent += n-1;                              
          n=result.length();
          int nn  = (precision - Long.toString(exponent).length() )-3;
          if (result.length() > nn){
              result = result.substring(0,nn);
          }
          // An exponent of 0 adds no suffix, so the number prints without E.
          result = new StringBuffer().append(result).append((exponent==0?"":new StringBuffer().append(" E").append(Long.toString(exponent)).toString())).toString();
      }
    }
    // The sign is added last in every format, so a negative 'C' string starts with '-', which
    // parse reads back.
    if ( sign == -1){
        result = new StringBuffer().append("-").append(result).toString();
    }
    return result;

  }
// - - --------------------------------------------------------------
// negate
// - - --------------------------------------------------------------

  public BigDecimalMath negate(){
	// Zero keeps its sign, so negating it does not make a separate negative zero; the change is in
	// place and this is returned for chaining.
	if (isZero() == false){
	    sign *= -1;
	}
	return this;
   }

// - - --------------------------------------------------------------
// isNegative
// - - --------------------------------------------------------------
   
private boolean isNegative(){
        return (sign == -1);
}
    
// - - --------------------------------------------------------------
// abs
// - - --------------------------------------------------------------
    
public BigDecimalMath abs(){
  // Works on a copy, so this keeps its sign; add and the domain checks depend on that.
  BigDecimalMath bd = new BigDecimalMath(this);
  if (bd.sign == -1){
  		bd.negate();
  }
  return bd;
}

// - - --------------------------------------------------------------
// reduceModHalfPi
// - - --------------------------------------------------------------
 
public int reduceModHalfPi(){
   // Divides a copy by pi/2 and reads the quotient's 'C' text "digits E exp"; r drops the space
   // before E, and q = digit count + exp is the number of integer places in the quotient.
   String t = new BigDecimalMath(this).divide(halfPi()).format('C');
   int posE = t.indexOf("E");
   int midE = Integer.parseInt( t.substring(posE+1));
   String r = t.substring(0,(posE-1));
   int q = r.length() + midE;
   BigDecimalMath fPart;
   long ipL = 0;
   // q <= 0 means the quotient is below 1, so all of it is fraction and the quadrant is 0.
   if (q <=0){
        fPart = new BigDecimalMath(new StringBuffer().append(r).append(" E").append(midE).toString());

   } else
   if (q >= r.length()){
        // q at least the digit count means the quotient is an integer: the remainder is zero and
        // the integer is the digits followed by exp zeros.
        fPart = new BigDecimalMath();
        ipL = Long.parseLong(new StringBuffer().append(r).append(zeros(midE)).toString());
   }else{
        // Otherwise the first q digits form the integer part and the rest, read with exponent
        // minus its own length, is the fraction: "12732 E-4" splits into 1 and 0.2732.
        ipL = Long.parseLong(r.substring(0,q));
        t = r.substring(q);
        fPart = new BigDecimalMath(new StringBuffer().append(t).append(" E-").append(Integer.toString(t.length())).toString());
   }
   // The integer part modulo 4 is the quadrant, and the fraction times pi/2 is how far the angle
   // lies past the start of that quadrant.
   int i = (int) (ipL % 4);
   fPart.multiply(halfPi());                       
   // Odd quadrants measure back from the quadrant's end instead, pi/2 minus the remainder: for 2
   // the quadrant is 1 and the remainder 2 - pi/2, so this becomes pi - 2. The caller picks the
   // sign from the returned quadrant.
   if ((i % 2) == 1){
       copyFrom(halfPi().subtract(fPart));                        
   }else{
       copyFrom(fPart);
   }
   return i;
}

// - - --------------------------------------------------------------
// sin
// - - --------------------------------------------------------------               
public BigDecimalMath sin()  {
  // Works on |x| with the input's sign kept aside, since sin(-x) = -sin(x).
  BigDecimalMath sPart = new BigDecimalMath(this);  // Working copy of the argument //
  // Cope with negative values
  int sign = 1;
  if ( sPart.isNegative()){
  	  sign = -1;                                        
      sPart.negate();                                        
	  }
                                
  // sPart now holds an angle in [0, pi/2) whose sine has the same magnitude as the original's;
  // quadrants 2 and 3 flip the sign.
  int qr = sPart.reduceModHalfPi();
  switch (qr){
  	  case 0:{
  		  sign = (sign == 1) ? 1 : -1;                                
          break;
      }
   	  case 1:{
   	  	  sign = (sign == 1) ? 1 : -1;                                
          break;
       }
   	  case 2:{
  	      sign = (sign == 1) ? -1 : 1;                                
          break;
  	   } 
   	  default:{  
        sign = (sign == 1) ? -1 : 1;                                
        break;
  	  }
  }
                            
  // The series starts with its first term x and adds x^(2i+1) × sinCoefficients[i] with
  // alternating sign, entry i being 1/(2i+1)!.
  BigDecimalMath sum  = new BigDecimalMath(sPart);
                                                               
  BigDecimalMath temp    = new BigDecimalMath();

  int i = 1;
  // Each term comes from a fresh power; odd i gives a negative term, so i = 1 subtracts x^3/6.
  while (i < maxIterations) {
     try { 
      // Compute next term in Series 
               
      temp  = sPart.powerLong(2*i+1);
             
      if (i%2 == 1){
        temp.negate();   
       }
               
       if (i < sinCoefficients.length){
          temp.multiply(new BigDecimalMath(sinCoefficients[i]));
       }else{
          // Past the table the term is divided by (2i+1)!, since productRange(1, 1) on n gives 1 ×
          // 2 × … × n; with the default maxIterations of 20 the 30-entry table is not exceeded
          // unless setMaxIterations raises the limit.
          temp.divide(new BigDecimalMath(2*i+1).productRange (1, 1));
       } 
       temp.stripTrailingZeros();
       // A term below 10^minExponent ends the series; the thrown ArithmeticException is caught at
       // once, as is any raised by the arithmetic, and either one just stops the loop.
       if ( temp.isZero()){      
          throw new ArithmeticException(); 
       }   
       sum.add(temp);                
       i++;
      }catch(ArithmeticException e){
         break;
       }
   }
   // sum is the sine of an angle in [0, pi/2), so the sign worked out from the quadrant and the
   // input is written over it.
   sum.sign = sign;
   return sum;
}


//- - --------------------------------------------------------------
// Computes cosine of an angle in radians
//- - --------------------------------------------------------------
   public BigDecimalMath cos()  { 

  // cos(-x) = cos(x), so only the magnitude is reduced.
  BigDecimalMath sPart = new BigDecimalMath(this);  // Working copy of the argument
  sPart = sPart.abs();

  int sign = 1;
  int qr = sPart.reduceModHalfPi();
  // Quadrants 1 and 2 make the cosine negative; odd quadrants already had their angle reflected by
  // reduceModHalfPi.
  switch (qr){
               case 0:{
                        sign = 1;
                        break;
               }
                 case 1:{
                        sign = -1;
                        break;
               }
                case 2:{
                        sign = -1;
                        break;
               } 
                default:{  
                        sign = 1;
                        break;
             }
        }
                                
        // The series starts at 1 and adds x^(2i) × cosCoefficients[i] with alternating sign, entry
        // i being 1/(2i)!; i = 1 subtracts x^2/2.
        BigDecimalMath sum  = new BigDecimalMath(1);                              // Actual Value to be returned

        BigDecimalMath temp    = new BigDecimalMath();
         // Compute power series of cos(x)  where x is small
            
            int i = 1;
            while (i < maxIterations) {
                try { 
                    // Compute next term in Series 
                    temp  = sPart.powerLong(2*i);
                    if (i % 2 == 1){
                        temp.negate();
                   }
                    
                    if (i < cosCoefficients.length){
                            temp.multiply(new BigDecimalMath(cosCoefficients[i]));
                    }else{
                            // Past the table the term is divided by (2i)! through productRange(1,
                            // 1).
                            temp.divide(new BigDecimalMath(2*i).productRange (1, 1));
                    }
                    temp.stripTrailingZeros();
                    if ( temp.isZero()){
                              throw new ArithmeticException(); 
                    }
                   sum.add(temp);

                   i++;
                }catch(ArithmeticException e){
                   break;
                }
            }

            // sum is the cosine of the reduced angle, and the quadrant's sign is written over it.
            sum.sign = sign;
            return sum;
      
  }
  
  //- - --------------------------------------------------------------
  // Computes tan of a angle in radians
  //- - --------------------------------------------------------------
     public BigDecimalMath tan() {
       // A negative input is handled as -tan(|x|).
       BigDecimalMath aResult = new BigDecimalMath(this);
       int sign = 1;
       if (aResult.isNegative()){
           sign = -1;
           aResult.negate();
       }
       int resultSign;
       // For a positive input resultSign is + in quadrants 0 and 2 and - in 1 and 3, reversed for
       // a negative one; reduceModHalfPi also replaces aResult with the reduced angle.
       switch (aResult.reduceModHalfPi()){
           case 0:{
               resultSign = (sign == 1) ? 1 : -1;
               break;
           }
           case 1:{
               resultSign = (sign == 1) ? -1 : 1;
               break;
           }
           case 2:{
               resultSign = (sign == 1) ? 1 : -1;
               break;
           }
           default:{
               resultSign = (sign == 1) ? -1 : 1;
               break;
           }
       }
       
       // sin and cos are both taken of the reduced angle, and their quotient gets resultSign
       // written over whatever sign it has.
       BigDecimalMath reduced = new BigDecimalMath(aResult);
       BigDecimalMath denominator = new BigDecimalMath(aResult).cos();
       BigDecimalMath numerator = reduced.sin();
           numerator.divide(denominator); 
           numerator.sign = resultSign;
           return numerator;
     }      

  //- - --------------------------------------------------------------
  // exp
  // Taylor series of e^x
  //- - --------------------------------------------------------------
     public BigDecimalMath exp() {
       // An input whose magnitude exceeds e gives an error value; e - |x| going negative is the
       // test.
       if (new BigDecimalMath(eText).subtract(abs()).isNegative()){return new BigDecimalMath("Err");}
       // The series starts at 1 + x and adds x^i × expCoefficients[i], entry i being 1/i!; for x =
       // 1 the terms 1/2, 1/6, … are added until one drops below 10^minExponent or maxIterations
       // is reached.
       BigDecimalMath sum = new BigDecimalMath(1);
       sum.add(this);
       BigDecimalMath temp;
       int i = 2;
       while (i < maxIterations) {
           try {
               temp = powerLong(i);
               if (i < expCoefficients.length){
                   temp.multiply(new BigDecimalMath(expCoefficients[i]));
               }else{
                   // Past the table the term is divided by i! instead.
                   temp.divide(new BigDecimalMath(i).productRange(1, 1));
               }
               temp.stripTrailingZeros();
               if ( temp.isZero()){
                   throw new ArithmeticException();
               }
               sum.add(temp);
               i++;
           }catch(ArithmeticException e){
               break;
           }
       }
       return sum;
     }

  //- - --------------------------------------------------------------
  // lnWithTable
  // Natural log; when base is not -1 the result is divided by ln(base)
  //- - --------------------------------------------------------------
     public BigDecimalMath lnWithTable(int base) {
       // Zero or a negative input gives an error value.
       if (isZero() || isNegative()){return new BigDecimalMath("Err");}
       BigDecimalMath x = new BigDecimalMath(this);
       BigDecimalMath two = new BigDecimalMath(2);
       BigDecimalMath one = new BigDecimalMath(1);
       BigDecimalMath ln2 = new BigDecimalMath("0.69314718055994530941723212145818");
       BigDecimalMath sum = new BigDecimalMath();
       // Halve the argument below 2, adding ln(2) for each halving
       int halvings = 0;
       // Halving until x < 2 uses ln(x) = k·ln 2 + ln(x / 2^k): 10 takes three halvings to 1.25,
       // adding 3·ln 2; inputs below 2 pass through unchanged.
       while (!x.lessThan(two)){
           x.divide(two);
           halvings++;
       }
       // With no halvings multiplyLong(0) resets ln2 to zero, so nothing is added.
       sum.add(ln2.multiplyLong(halvings));
       // An exact power of two, or 1 itself, is finished here.
       if (new BigDecimalMath(x).subtract(one).isZero()){
           return sum;
       }
       // Series ln(1+y) = y - y^2/2 + y^3/3 - ...
       x.subtractLong(1);
       // x now holds y = x - 1, and the first series term y is added.
       sum.add(x);
       BigDecimalMath temp;
       int i = 2;
       while (i < maxIterations) {
           try {
               // Even powers are subtracted and odd ones added, each multiplied by 1/i from
               // reciprocals, or divided by i past the table; i runs from 2 to maxIterations - 1,
               // so the series ends there even while terms are still above the cut-off.
               temp = x.powerLong(i);
               if (i % 2 == 0){
                   temp.negate();
               }
               if (i < reciprocals.length){
                   temp.multiply(new BigDecimalMath(reciprocals[i]));
               }else{
                   temp.divide(new BigDecimalMath(i));
               }
               temp.stripTrailingZeros();
               if ( temp.isZero()){
                   throw new ArithmeticException();
               }
               sum.add(temp);
               i++;
           }catch(ArithmeticException e){
               break;
           }
       }
       // A base other than -1 converts the natural log by dividing by ln(base), taken from lnTable
       // for bases below its 16 entries and computed by a natural-log call otherwise.
       if (base != -1){
           sum.divide(base < lnTable.length ? new BigDecimalMath(lnTable[base]) : new BigDecimalMath(base).lnWithTable(-1));
       }
       return sum;
     }

  //- - --------------------------------------------------------------
  // toDegrees / toRadians
  //- - --------------------------------------------------------------
     public String toDegrees() {
       // multiply and divide work in place, so this is left holding the converted value and the
       // returned string is its 'F' form; angleMode records the unit.
       angleMode = 'D';
       return multiply(new BigDecimalMath(180)).divide(new BigDecimalMath(pi())).format('F');
     }

     /**
      * Inverse of toDegrees, times pi over 180, also changing this in place.
      */
     public String toRadians() {
       angleMode = 'R';
       return multiply(new BigDecimalMath(pi())).divide(new BigDecimalMath(180)).format('F');
     }

  //- - --------------------------------------------------------------
  // factorialQuotient: this! / other!
  //- - --------------------------------------------------------------
     public BigDecimalMath factorialQuotient(BigDecimalMath other) {
       // exponent >= 0 means no digits after the point in a normalized value, so only integers
       // pass; stepUntil multiplies other + 1 up to this, which is this! / other!, so 5 and 2 give
       // 3 × 4 × 5 = 60.
       if (exponent >= 0 && other.exponent >= 0){
           return new BigDecimalMath(this).stepUntil(other, 1);
       }
       return new BigDecimalMath("Err");
     }

  //- - --------------------------------------------------------------
  // combinations: this! / (r! * (this - r)!)
  //- - --------------------------------------------------------------
     public BigDecimalMath combinations(BigDecimalMath r) {
       if (exponent >= 0 && r.exponent >= 0){
           BigDecimalMath result = new BigDecimalMath(factorialQuotient(r));
           result.stripTrailingZeros();
           // subtract turns this into this - r in place and flips r's sign, and productRange(1, 1)
           // then gives (this - r)!; for 5 and 2 the result is 60 / 3! = 10.
           result.divide(subtract(r).productRange(1, 1));
           return result;
       }
       return new BigDecimalMath("Err");
     }

  //- - --------------------------------------------------------------
  // multiFactorial: 1 * (1+step) * (1+2*step) * ... up to this
  //- - --------------------------------------------------------------
     public BigDecimalMath multiFactorial(BigDecimalMath step) {
       if (exponent >= 0 && step.exponent >= 0 && !step.isZero() && !step.isNegative()){
           // productRange with start 1 and the step as interval multiplies 1, 1 + s, 1 + 2s, … up
           // to this: 7 with step 2 gives 1 × 3 × 5 × 7 = 105.
           return new BigDecimalMath(this).productRange(1, step.toLong());
       }
       return new BigDecimalMath("Err");
     }
     
  // - - --------------------------------------------------------------
  // cosh: (e^x + e^-x) / 2
  // - - --------------------------------------------------------------
      public BigDecimalMath cosh() {
          // Error regions 
          if (new BigDecimalMath(eText).subtract(abs()).isNegative()){return new BigDecimalMath("Err");}
          // Both exponentials stay within exp's own |x| <= e limit because of the guard above, the
          // second one being taken of a negated copy.
          BigDecimalMath result = new BigDecimalMath(this);
          BigDecimalMath P = new BigDecimalMath(result.exp());
          BigDecimalMath Q = new BigDecimalMath(this).negate(); // -this
          Q = new BigDecimalMath(Q.exp());
          // P receives the sum and then the halving in place, and is returned.
          return  P.add(Q).multiply(new BigDecimalMath("0.5"));
      }
   
      
      // sinh: (e^x - e^-x) / 2
      public BigDecimalMath sinh(){
             // Error regions 
             if (new BigDecimalMath(eText).subtract(abs()).isNegative()){return new BigDecimalMath("Err");}
              // Same construction as cosh, with e^-x subtracted instead of added.
              BigDecimalMath result = new BigDecimalMath(this);
             BigDecimalMath P = new BigDecimalMath(result.exp());
             BigDecimalMath Q = new BigDecimalMath(this).negate(); // -this
             Q = new BigDecimalMath(Q.exp());
             // P.subtract(Q) also negates Q, which is not used afterwards.
             return P.subtract(Q).multiply(new BigDecimalMath("0.5"));
      }
      
      // tanh: sinh / cosh
      public BigDecimalMath tanh(){
             // Error regions 
             if (new BigDecimalMath(eText).subtract(abs()).isNegative()){return new BigDecimalMath("Err");}
             BigDecimalMath result = new BigDecimalMath(this);
             // tanh is sinh / cosh, each built from its own pair of exp calls.
             BigDecimalMath Q = new BigDecimalMath(this).cosh();
             
             BigDecimalMath P = result.sinh();
             P.divide(Q);
             return P;
      }
      
//- - --------------------------------------------------------------
// divideByHundred
//- - --------------------------------------------------------------
         public BigDecimalMath divideByHundred(){
            BigDecimalMath result = new BigDecimalMath(this);
            // Moves the exponent of a copy down two places; a result below 10^minExponent is reset
            // to the plain zero.
            result.exponent -= 2;   
            if (result.isZero()){
                result.reset();
            }
            
            return result;
             
         } 
                 
// - - --------------------------------------------------------------
// power
// - - --------------------------------------------------------------
            public BigDecimalMath powerLong(long t){
                // Repeated multiplication, t products for power t: x^3 is 1 × x × x × x, and t = 0
                // gives 1 without using this; a negative t inverts the positive power.
                BigDecimalMath result = new BigDecimalMath(1);
                if (t != 0){
                    long t1 = Math.abs(t);
                    long i =0;
                    do {
                        result.multiply(this);                  
                      i++;                  
                     }while(i < t1);
                                
                  if (t < 0){
                       result.invert();
                  }
            }
            return result;
         }
                   
// - - --------------------------------------------------------------
// productRange
// start * (start+interval) * (start+2*interval) * ... up to this
// - - --------------------------------------------------------------
          public BigDecimalMath productRange(long start, long interval){ 
             // Only non-negative integers are accepted. The product is kept in a long until it
             // reaches overflowLimit, then the remaining factors are multiplied as BigDecimalMath;
             // with start 1 and interval 1 on n the result is n!.
             if (((exponent) >= 0) && (!isNegative())){
                 BigDecimalMath t = new BigDecimalMath(this);         
                 // With exponent 0 the copy's digits are the plain integer, which toLong reads
                 // back on every test of the loop.
                 t.alignExponent(0);
                 long result = 1;
                 long i;
                 for (i = start; i <= t.toLong(); i += interval) { 
                         result = result * i;
                         if (result >= BigDecimalMath.overflowLimit){
                                 break;
                         }
                 }
                 BigDecimalMath product = new BigDecimalMath(result);
                 // After a break, i is the last factor already in result, so the rest start at i +
                 // interval; when the loop runs to its end, i is past t and nothing more is
                 // multiplied.
                 if (i < t.toLong()){
                       for(long j = i + interval; j <= t.toLong(); j = j + interval){
                             product.multiplyLong(j);
                        }
                 }
                 return product;  
             }else{
                 return new BigDecimalMath("Err");
             }
         } 
               
       //- - ------------------------------------------------------------
       // stepUntil
       // (step+interval) * (step+2*interval) * ... up to this
       //- - ------------------------------------------------------------
         public BigDecimalMath stepUntil(BigDecimalMath step,int interval){       
            // Multiplies step + interval, step + 2·interval, … while they do not exceed this, all
            // in BigDecimalMath; if step + interval is already larger the result is 1.
            if (((exponent) >= 0) && (!isNegative())){         
               BigDecimalMath t = new BigDecimalMath(this);
               t.alignExponent(0);  
               BigDecimalMath n = new BigDecimalMath(step);
               BigDecimalMath aInc = new BigDecimalMath(interval);
               n.add(aInc);
               BigDecimalMath product = new BigDecimalMath(1);
               while(n.lessOrEqual(t)) {
                                 product.multiply(n);
                                 n.add(aInc);
               }
               return product;
           }else{
                return new BigDecimalMath("Err");
           }
         } 
    
 	//- - --------------------------------------------------------------
    //  toLong
 	//- - --------------------------------------------------------------              
    public long toLong(){
        // Long.parseLong needs plain integer text, which format('F') gives for a whole number with
        // fewer than precision - 2 places; an empty string is read as 0.
        String f = format('F');
        if (f.equals("")){
        	f = "0";
        }
         return Long.parseLong(f);
    }
    
// - - --------------------------------------------------------------
// sqrt
// Newton iteration
// - - --------------------------------------------------------------

public BigDecimalMath sqrt() {

  // Newton's method: x starts at this and each step replaces it with (x + this / x) / 2, so for 4
  // the steps are 2.5, 2.05, … toward 2; it stops when a step leaves x unchanged after
  // normalization, or after maxIterations steps.
  if (isNegative()){return new BigDecimalMath("Err");}
  BigDecimalMath x = new BigDecimalMath(this);
  // lastA starts at zero, so a zero input stops after the first step with x still 0.
  BigDecimalMath lastA = new BigDecimalMath();
  int i = 0;
  while(i < maxIterations) {
     BigDecimalMath t = new BigDecimalMath(this);
     t.divide(x);
     x.add(t);
     x.multiply(new BigDecimalMath("0.5"));
     // subtract negates x; the iteration only depends on its magnitude
     if (lastA.subtract(x).isZero()){
    	 break;
     }
     lastA = new BigDecimalMath(x);
     i++;
  }
  
  // The comparison in the loop can leave x negated, so abs returns the positive root.
  return x.abs();

}

/**
 * Replaces this by 1 / this through divide; a zero value gives an error-flagged result, since the
 * flag set on t is copied over.
 */
public BigDecimalMath invert(){
  BigDecimalMath t = new BigDecimalMath("1");
      t.divide(this);
  copyFrom(t);
  return this;
}


/**
 * Multiplies 1 × 2 × … × max in a long and ends as soon as the product passes overflowLimit,
 * returning that partial product; max below 2 gives 1.
 */
public long factorialLong(long max){ 
   long i =1;
   long r =1;
   do {
      r *= i;
      i++;   
   }while(i <=max && r <= BigDecimalMath.overflowLimit );
   return r;
}

// - - --------------------------------------------------------------
// arcsin
// - - --------------------------------------------------------------
public BigDecimalMath arcsin()  {
  // Throw Errors for Domains not in -1 to +1 //
  if (new BigDecimalMath(1).subtract(abs()).isNegative()){return new BigDecimalMath("Err");}
  // |x| = 1 returns ±pi/2 directly without summing the series.
  if (new BigDecimalMath(1).subtract(abs()).isZero()){
       if (sign == -1){
              return halfPi().negate();
      }else{
              return halfPi();
      }       
}
  // Zero returns a new zero.
  if (isZero()){ 
    return new BigDecimalMath();
   }
            
    BigDecimalMath sum;
            
    // The series is x + Σ asinCoefficients[i] · x^(2i+1), entry i being (1·3·…·(2i-1)) /
    // ((2·4·…·2i)(2i+1)), so i = 1 adds x^3/6 and i = 2 adds 3x^5/40.
    sum  = new BigDecimalMath(this);                              
    BigDecimalMath temp    = new BigDecimalMath();
    long tmp = 0;
    int i = 1;
    // Compute power series of arcsin(x)
    while (i < maxIterations) {
         try { 

             // Compute next term in Series 
				 if (i < asinCoefficients.length){
				      temp  = new BigDecimalMath(asinCoefficients[i]);
				 }else{
				 	  // Past the table the coefficient is built the same way: productRange(1, 2)
				 	  // on 2i - 1 gives the odd product, and productRange(2, 2) on 2i the even
				 	  // one, times 2i + 1.
				 	  temp  = new BigDecimalMath(2*i + 1 - 2).productRange(1,2);
				 	   tmp  = (2*i + 1 - 1);
   	                 BigDecimalMath t1 =   new BigDecimalMath(tmp).productRange(2,2).multiplyLong(2*i + 1);
                     temp.divide(t1);
                 }
                 temp.multiply(new BigDecimalMath(this).powerLong(2*i + 1));   
                 // A term below 10^minExponent ends the series, the exception being caught just
                 // below.
                 if ( temp.isZero()){
             	 	throw new ArithmeticException();
                 }else{
                    sum.add(temp);
                    i++;
                 }
            }catch(ArithmeticException e){
                 break;
               }
     }
      return sum;
    } 

            // - - --------------------------------------------------------------
            //arccos
            // - - --------------------------------------------------------------

       public BigDecimalMath arccos() {
           // Throw Errors for Domains not in -1 to +1 //
           if (new BigDecimalMath(1).subtract(abs()).isNegative()){ 
        	   return new BigDecimalMath("Err");
           }
           // arccos x = pi/2 - arcsin x; arcsin handles |x| = 1 and zero itself.
           return halfPi().subtract(arcsin());    
       }   


		// - - --------------------------------------------------------------
		// arcsinh
		// - - --------------------------------------------------------------
         public BigDecimalMath arcsinh()  {
            // Inputs are limited to |x| <= 1; the series uses the arcsin coefficients with odd i
            // subtracted: x - x^3/6 + 3x^5/40 - ….
            if (new BigDecimalMath(1).subtract(abs()).isNegative()){return new BigDecimalMath("Err");}
             BigDecimalMath sum;
             sum  = new BigDecimalMath(this);
             BigDecimalMath temp    = new BigDecimalMath();
             long tmp = 0;
             int i = 1;
             while (i < maxIterations) {
                 try { 

                 // Compute next term in Series 
                     if (i < asinCoefficients.length){
                         temp  = new BigDecimalMath(asinCoefficients[i]);
                     }else{
                     	temp  = new BigDecimalMath(2*i + 1 - 2).productRange(1,2);
                        tmp  = (2*i + 1 - 1);
                        BigDecimalMath t1 =   new BigDecimalMath(tmp).productRange(2,2).multiplyLong(2*i + 1);
                        temp.divide(t1);
                      }
                      temp.multiply(new BigDecimalMath(this).powerLong(2*i + 1));   
                		// The zero test comes before the sign flip, so a negligible term stops the
                		// loop whatever its sign.
                		if ( temp.isZero()) {      
                        	throw new ArithmeticException(); 
                		}
                		if (i %2 == 1){
                			temp.negate();
                		}    
                		sum.add(temp);
                        i++;
                    }catch(ArithmeticException e){
                        break;
                    }
                }
                return sum;
           } 

		// - - --------------------------------------------------------------
		// arctan
		// arctan( angle ) is the angle (in radians) whose tangent is 'angle'.
		// - - --------------------------------------------------------------
          public BigDecimalMath arctan() {
             // Limited to |x| <= 1; the series is x - x^3/3 + x^5/5 - …, using atanCoefficients.
             if (new BigDecimalMath(1).subtract(abs()).isNegative()){return new BigDecimalMath("Err");}
             BigDecimalMath sum  = new BigDecimalMath(this);
             BigDecimalMath temp    = new BigDecimalMath();
             
             int i = 1;
             while (i < maxIterations) {
                try { 
                
                    temp  = new BigDecimalMath(this).powerLong(2*i + 1);
                
                    if (i < atanCoefficients.length){
                        temp.multiply(new BigDecimalMath(atanCoefficients[i]));
                    }else{
                        temp.divide(new BigDecimalMath(2*i + 1));
                    }
                    temp.stripTrailingZeros();
                   
                    if ( temp.isZero()){
                       throw new ArithmeticException(); 
                    }else{
                       // The sign is applied after the zero test; terms with odd i are subtracted.
                       if (i % 2 == 1){
                          temp.negate();
                       } 
                    sum.add(temp);
                    i++;
                    }
                }catch(ArithmeticException e){
                       break;
                  }
             }
            return sum;
         }

		// - - --------------------------------------------------------------
        // arctanh
        //- - --------------------------------------------------------------
          public BigDecimalMath arctanh(){
            // Only |x| < 1 is accepted, since the series diverges at 1; it is x + x^3/3 + x^5/5 +
            // … with every term added.
            if (new BigDecimalMath(1).subtract(abs()).isZero() ||
                new BigDecimalMath(1).subtract(abs()).isNegative()){
                      return new BigDecimalMath("Err");
                    }
                  
                    BigDecimalMath sum  = new BigDecimalMath(this);
                    BigDecimalMath temp    = new BigDecimalMath();
                    int i = 1;
                    while (i < maxIterations) {
                      try { 
                          temp  = new BigDecimalMath(this).powerLong(2*i + 1);
                          if (i < atanCoefficients.length){
                             temp.multiply(new BigDecimalMath(atanCoefficients[i]));
                          }else{
                             temp.divide(new BigDecimalMath(2*i + 1));
                          }
                          temp.stripTrailingZeros();
                          if ( temp.isZero()){
                              throw new ArithmeticException(); 
                          }
                          sum.add(temp);
                          i++;
                      }catch(ArithmeticException e){
                         break;
                      }
                  }
                  return sum;
           }
            
   
	                              

// - - --------------------------------------------------------------
// Returns 2pi
// - - --------------------------------------------------------------
 public BigDecimalMath twoPi(){                        
 		// Each constant getter returns a new object parsed from its literal, so callers may change
 		// the result in place, as arcsin does with halfPi().negate(); the digits below
 		// 10^minExponent are dropped by the first add, multiply or divide.
 		return new BigDecimalMath("6.283185307179586476925286766559");
  }
	// - - --------------------------------------------------------------
	// Returns pi
	// - - --------------------------------------------------------------
	public BigDecimalMath pi(){                            
		return new BigDecimalMath("3.1415926535897932384626433832795");
   }

   // - - --------------------------------------------------------------
   // Returns 3pi/4 rad 
   // - - --------------------------------------------------------------
   public BigDecimalMath threePiOverFour(){                        
     return new BigDecimalMath("2.3561944901923449288469825374596");
   }
// - - --------------------------------------------------------------
// Returns pi/2
// - - --------------------------------------------------------------
   public BigDecimalMath halfPi(){ 
   	       
   	    // reduceModHalfPi divides by this value and multiplies the fraction back by it, and arcsin
   	    // returns it at |x| = 1.
   	    return new BigDecimalMath("1.5707963267948966192313216916398");
   }

                     
 // - - --------------------------------------------------------------
 // Returns pi/4 rad 
 // - - --------------------------------------------------------------
   public BigDecimalMath quarterPi(){ 
         return new BigDecimalMath("0.78539816339744830961566084581988");
   }
   
}
