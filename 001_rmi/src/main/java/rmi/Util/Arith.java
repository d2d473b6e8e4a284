/*
 * Multiplies, divides and rounds doubles through BigDecimal.valueOf, which starts from each
 * double's shortest decimal text, so mul(0.1, 3) gives 0.3 rather than 0.30000000000000004.
 */
package rmi.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精確的浮點數運算
 */
public class Arith {
	/** 除法預設精度 */
	private static final int DIV_SCALE = 10;

	public static double mul(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double div(double v1, double v2) {
		// Rounds half-up at 10 decimal places; v2 of 0 throws ArithmeticException.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
	}

	/** 四捨五入至小數第 scale 位 */
	public static double round(double v, int scale) {
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
