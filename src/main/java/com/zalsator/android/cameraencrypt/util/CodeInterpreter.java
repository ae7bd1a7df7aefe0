/*
 * Maps rotation angles of 0, 90, 180 and 270 degrees to short random codes whose first digit marks
 * the angle, and reads an angle back from a string holding an underscore followed by such a digit.
 */
package com.zalsator.android.cameraencrypt.util;

public class CodeInterpreter {
	public static int identify(String subject) {
		int degree = 0;
		
		// Digits are tested in the order 1/5, 2/6/9, 3/7, 4/8, so a string holding both _1 and _3
		// gives 0, and one holding none also gives 0; img_312 gives 180.
		if (!subject.contains("_1") && !subject.contains("_5")) {
			if (!subject.contains("_2") && !subject.contains("_6") && !subject.contains("_9")) {
				if(!subject.contains("_3") && !subject.contains("_7"))
				{
					if(subject.contains("_4") || subject.contains("_8"))
					{
						degree = 270;
					}
				}else{
					degree = 180;
				}
			}else{
				degree = 90;
			}
		}else{
			degree = 0;
		}
		
		return degree;
	}
	
	public static String generate(int degree) {
		String degreeCode = "";

		// code runs from 0 to 99, e.g. generate(180) with 42 gives 342; angles other than the four
		// give an empty string.
		int code = (int) (Math.random() * 100);

		if (degree == 0) {
			if (code % 2 == 0)
				degreeCode = "1" + code;
			else
				degreeCode = "5" + code;
		} else if (degree == 90) {
			if (code > 7)
				degreeCode = "9" + code;
			else if (code % 2 == 0)
				degreeCode = "2" + code;
			else
				degreeCode = "6" + code;

		} else if (degree == 180) {
			if (code % 2 == 0)
				degreeCode = "3" + code;
			else
				degreeCode = "7" + code;
		} else if (degree == 270) {
			if (code % 2 == 0)
				degreeCode = "4" + code;
			else
				degreeCode = "8" + code;
		}

		return degreeCode;
	}
}
